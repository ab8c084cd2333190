/*
 * Process-wide holder of the current user, whose setter is private, so it changes only through
 * setUser, which also posts the display name on the event bus. updateUserWS fetches, stores, then
 * calls onNext.
 */
package com.bravevo.ecom.db.model

import com.bravevo.ecom.network.WSClient
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.*
import io.reactivex.disposables.Disposable

object GlobalUser {
    var user: User? = null
        private set

    fun setUser(user: User?) {
        this.user = user
        // Names joined with nulls dropped: "Ada" and null give "Ada", and both null give an empty
        // string.
        EventBusUtils.safePost(EBChangeUsername(listOfNotNull(user?.firstName, user?.lastName).joinToString(" ")))
    }

    fun updateUserWS(onNext: (User?) -> Unit, onError: (Throwable) -> Unit): Disposable =
        RxUtils.androidDefaults(WSClient.ws.getUser()).subscribe({
            setUser(it.data)
            onNext(it.data)
        }, { onError(it) })
}
