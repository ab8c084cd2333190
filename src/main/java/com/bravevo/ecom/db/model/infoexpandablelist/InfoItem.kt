/*
 * Entry with an id, a title, a drawable icon and the listener it is handed to on click; the
 * callback's item parameter is nullable.
 */
package com.bravevo.ecom.db.model.infoexpandablelist

import androidx.annotation.DrawableRes

class InfoItem(val id: Int, val title: String, @DrawableRes val icon: Int, val listener: InfoItemClickListener) {

    interface InfoItemClickListener {
        fun onInfoItemClicked(item: InfoItem?)
    }
}
