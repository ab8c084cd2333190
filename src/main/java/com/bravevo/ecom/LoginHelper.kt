/*
 * Tracks sign-in state in shared preferences and keeps a token available. Whenever no token is
 * stored, a guest token is fetched in the background. Login and logout rewrite the stored user
 * name and token, then post an event so observers can refresh.
 */
package com.bravevo.ecom

import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.GlobalUser
import com.bravevo.ecom.network.WSClient
import com.bravevo.ecom.utils.eventbus.*
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

object LoginHelper {
    private var isFetchingGuestToken = false

    // a stored user name marks a signed-in user; a guest only has a token
    val isUserLoggedIn: Boolean
        get() = !EasySharedPref.getUserName().isNullOrEmpty() && !EasySharedPref.getToken().isNullOrEmpty()

    fun token(): String? {
        val token = EasySharedPref.getToken()
        // The flag lets only one guest-token request run at a time. It is cleared on success and
        // on failure alike.
        if (token.isNullOrEmpty() && !isFetchingGuestToken) {
            isFetchingGuestToken = true
            WSClient.ws.getGuestToken().subscribeOn(Schedulers.io()).subscribe({
                if (it.isSuccess) EasySharedPref.setToken(it.data)
                isFetchingGuestToken = false
            }, {
                Timber.e(it)
                isFetchingGuestToken = false
            })
        }
        // Returns the stored value at once, which is null or empty when a fetch has just started.
        // A later call sees the token once the request has saved it.
        return token
    }

    fun login(userName: String?, password: String, token: String?) {
        EasySharedPref.setUserName(userName)
        EasySharedPref.setToken(token)
        EventBusUtils.safePost(EBLoginLogoutUpdate(true))
    }

    fun logout() {
        EasySharedPref.setUserName(null)
        EasySharedPref.setToken(null)
        GlobalUser.setUser(null)
        GlobalFavorite.instance.favs = null
        EventBusUtils.safePost(EBLoginLogoutUpdate(false))
        // The token was cleared above, so this call starts fetching a guest token.
        token()
    }
}
