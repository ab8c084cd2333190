/*
 * Titled group whose items list keeps InfoItem entries in the order addItem receives them.
 */
package com.bravevo.ecom.db.model.infoexpandablelist

class InfoGroupItem(val title: String) {
    val items: MutableList<InfoItem> = ArrayList()

    fun addItem(item: InfoItem) {
        items.add(item)
    }
}
