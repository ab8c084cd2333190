/*
 * Null-safe empty check: true for null or zero length, false for whitespace.
 */
package com.bravevo.ecom.utils

object StringUtils {
    fun isEmpty(s: CharSequence?) = s.isNullOrEmpty()
}
