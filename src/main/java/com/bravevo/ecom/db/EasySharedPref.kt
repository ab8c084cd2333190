/*
 * Stores the selected shop, location names, user name and token as strings in one private
 * SharedPreferences file. Each access goes through App.instance, so it needs the application to
 * exist first. Writes use apply, so reads see them at once while the disk write happens in the
 * background.
 */
package com.bravevo.ecom.db

import android.content.*
import com.bravevo.ecom.App

object EasySharedPref {
    private const val SHOP = "shop"
    private const val SHOP_NAME = "shopName"
    private const val CITY = "city"
    private const val DIST = "dist"
    private const val NEIGHB = "neighb"
    private const val USER_NAME = "userName"
    private const val TOKEN = "token"

    private val prefs: SharedPreferences get() = App.instance.getSharedPreferences("easy_shared_pref", Context.MODE_PRIVATE)

    private fun get(key: String) = prefs.getString(key, null)

    private fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    /**
     * Only the shop id falls back to an empty string; every other getter returns null when nothing
     * is stored.
     */
    fun getShop(): String = get(SHOP) ?: ""

    fun getShopName() = get(SHOP_NAME)

    /**
     * Id and name are written in one edit, so both change together; passing null for either
     * removes that key.
     */
    fun setShop(id: String?, name: String?) = prefs.edit().putString(SHOP, id).putString(SHOP_NAME, name).apply()

    fun getCityName() = get(CITY)

    fun setCityName(name: String?) = put(CITY, name)

    fun getDistName() = get(DIST)

    fun setDistName(name: String?) = put(DIST, name)

    fun getNeighbName() = get(NEIGHB)

    fun setNeighbName(name: String?) = put(NEIGHB, name)

    fun getUserName() = get(USER_NAME)

    fun setUserName(name: String?) = put(USER_NAME, name)

    fun getToken() = get(TOKEN)

    fun setToken(token: String?) = put(TOKEN, token)
}
