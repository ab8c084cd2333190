package com.bravevo.ecom.db.model.responses

/** A policy or contract page; content is HTML. */
class Policy {
    var title: String? = null
    var content: String? = null
}
