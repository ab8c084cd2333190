package com.bravevo.ecom.db.model

/**
 * Immutable contact permissions for email, text message and phone call, each null by default.
 */
data class UserPreferences(
    val emailCommunicationPermission: Boolean? = null,
    val textMessageCommunicationPermission: Boolean? = null,
    val phoneCallCommunicationPermission: Boolean? = null
)
