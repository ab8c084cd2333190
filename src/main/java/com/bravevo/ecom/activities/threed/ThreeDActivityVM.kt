/*
 * Bridges a 3D shop web page and the cart. The page posts JSON commands to
 * handleMessageFromThreedMarket. Replies leave as JSON strings on sendThreeDMessage, and a
 * checkout request fires goToCheckout. Cart replies serialize GlobalCart.instance.userCart, and a
 * product update goes through the web service and, on success, updates the global cart before the
 * new cart is sent back.
 */
package com.bravevo.ecom.activities.threed

import com.bravevo.ecom.*
import com.bravevo.ecom.activities.base.BaseVM
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.requests.UpdateProductRequest
import com.bravevo.ecom.utils.RxUtils
import com.google.gson.*
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * The 3D page sends {"action": "getCart" | "updateProduct" (productId, quantity) | "checkout"};
 * it gets back {"type": "cart", "cart": ...} or {"type": "error", "errors": [...]}.
 */
class ThreeDActivityVM : BaseVM() {

    val threeDFunctionName = "BravevoThreeD"
    /**
     * The page URL is built from the service base URL and the current shop id.
     */
    val urlToLoad = "${Constants.WS_BASE_URL}threed/?shopId=${Constants.CURRENT_SHOP_ID}"

    val sendThreeDMessage: PublishSubject<String> = PublishSubject.create()
    val goToCheckout: PublishSubject<Unit> = PublishSubject.create()

    private val gson = Gson()

    // runs on the WebView bridge thread; the subjects hand results to the main thread
    fun handleMessageFromThreedMarket(message: String) {
        // A parse failure is logged and the message dropped, and so is a null parse result.
        val json = try {
            gson.fromJson(message, JsonObject::class.java)
        } catch (e: Exception) {
            Timber.e(e)
            null
        } ?: return
        // An unknown or missing action is ignored. For updateProduct, a missing productId drops
        // the message and a missing quantity is sent as 0.
        when (json.get("action")?.asString) {
            "getCart" -> sendThreeDMessage.onNext(cartJson())
            "updateProduct" -> updateProduct(json.get("productId")?.asString ?: return, json.get("quantity")?.asFloat ?: 0f)
            "checkout" -> goToCheckout.onNext(Unit)
        }
    }

    private fun updateProduct(productId: String, quantity: Float) {
        // Only id and quantity are set; every other field keeps the Product default.
        val product = Product().also {
            it.id = productId
            it.quantity = quantity
        }
        addDisposable(
            RxUtils.androidDefaults(mBravevoWS.UpdateProduct(UpdateProductRequest.fromProduct(product)))
                .subscribe({
                    if (it.isSuccess) {
                        GlobalCart.instance.updateCart(it.data)
                        sendThreeDMessage.onNext(cartJson())
                    } else {
                        // A refused update sends the response's errors back to the page, while a
                        // network error is only logged, and the page then gets no reply.
                        sendThreeDMessage.onNext(gson.toJson(mapOf("type" to "error", "errors" to it.errors)))
                    }
                }, { Timber.e(it) })
        )
    }

    private fun cartJson() = gson.toJson(mapOf("type" to "cart", "cart" to GlobalCart.instance.userCart))
}
