/*
 * Keeps the signed-in user's favorite products in memory. updateFavs reloads the list from the web
 * service, and changedIsFav edits it locally after one product is marked or unmarked.
 */
package com.bravevo.ecom

import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.network.WSClient
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.*
import io.reactivex.disposables.*
import timber.log.Timber

class GlobalFavorite private constructor() {
    var favs: List<Product>? = null

    fun updateFavs(notify: Boolean): Disposable {
        // Guests get no request and no event, and the returned disposable is already disposed.
        if (!LoginHelper.isUserLoggedIn) return Disposables.disposed()
        return RxUtils.androidDefaults(WSClient.ws.getFavorites()).subscribe({
            if (it.isSuccess) favs = it.data
            // Posted whenever notify is set, even if the answer was not a success and favs kept
            // its old value.
            if (notify) EventBusUtils.safePost(EBFavChangedMessage())
        }, { Timber.e(it) })
    }

    fun changedIsFav(productId: String, isFav: Boolean) {
        // Example: with favs [A, B], changedIsFav("A", true) gives [B, A] and keeps A's original
        // object. changedIsFav("C", true) appends a bare product holding only the id and the fav
        // flag. Passing false just drops the id, and a null list counts as empty.
        val others = favs.orEmpty().filter { it.id != productId }
        favs = if (isFav) others + (favs?.firstOrNull { it.id == productId } ?: Product().apply { id = productId; this.isFav = true }) else others
    }

    companion object {
        val instance = GlobalFavorite()
    }
}
