/*
 * Holds app-wide settings: the web service address, client and language keys, feature switches, a
 * debounce delay, the currently chosen shop, and the colors and sizes used to draw categories.
 */
package com.bravevo.ecom

import android.graphics.Color

object Constants {
    // the web service; tests and the start command set the property
    val WS_BASE_URL: String get() = System.getProperty("bravevo.ws.url") ?: "http://localhost:8080/"

    const val CLIENT_KEY = "bildirici"
    const val CURRENT_LANGUAGE = "tr"
    const val NETMERA_ENABLED = true
    const val SHOW_LOYALTY_IN_MENU = false
    const val IS_LOYALTY_YUNUS = false
    const val DEF_DEBOUNCE_DELAY = 500L

    /**
     * Starts empty. SelectRegionActivity sets it to the saved shop's id, or to empty when that id
     * is null.
     */
    var CURRENT_SHOP_ID = ""

    val CATEGORY_TEXT = Color.DKGRAY
    val CATEGORY_TEXT_SELECTED = Color.BLACK
    val CATEGORY_BG = Color.WHITE
    val CATEGORY_BG_SELECTED = Color.LTGRAY
    val CATEGORY_RADIUS = 8f
    val CATEGORY_ELEVATION = 4f
    const val CATEGORY_IMAGE_AS_ICON = false
    const val TREE_MAIN_CATEGORY_BORDERED = true
    const val IS_MAIN_CATEGORY_FILLED = false
    const val ADS_PRODUCT_BANNER_SCALE = 2.0
}
