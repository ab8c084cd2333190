package com.bravevo.ecom.db.model

/**
 * Plain model of a timeslot whose date and times stay raw strings.
 */
class Timeslot {
    var id: String? = null
    var date: String? = null
    var timeStart: String? = null
    var timeEnd: String? = null
}
