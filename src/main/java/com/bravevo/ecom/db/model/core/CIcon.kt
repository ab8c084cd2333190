/*
 * Adds no members to CBaseAd, so only its type sets it apart.
 */
package com.bravevo.ecom.db.model.core

class CIcon : CBaseAd()
