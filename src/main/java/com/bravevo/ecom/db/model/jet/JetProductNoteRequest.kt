/*
 * Body of BravevoWS.updateProductNote; Gson leaves null fields out of the JSON.
 */
package com.bravevo.ecom.db.model.jet

data class JetProductNoteRequest(val productId: String? = null, val note: String? = null)
