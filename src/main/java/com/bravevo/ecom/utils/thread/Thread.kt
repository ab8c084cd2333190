/*
 * Runs a block on the main thread after a delay; the Boolean result is false when the message
 * could not be queued.
 */
package com.bravevo.ecom.utils.thread

import android.os.Handler
import android.os.Looper

fun doAfter(delayMs: Long, block: () -> Unit) = Handler(Looper.getMainLooper()).postDelayed({ block() }, delayMs)
