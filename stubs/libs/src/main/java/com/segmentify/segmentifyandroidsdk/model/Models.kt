// Stand-in for the Segmentify Android SDK (not the real one).
package com.segmentify.segmentifyandroidsdk.model

open class SegmentifyObject {
    var region: String? = null
    var lang: String? = null
    var currency: String? = null
}
class PageModel : SegmentifyObject() { var category: String? = null }
class SearchPageModel : SegmentifyObject() { var query: String? = null }
class ProductModel : SegmentifyObject() {
    var productId: String? = null
    var title: String? = null
    var brand: String? = null
    var category: String? = null
    var url: String? = null
    var image: String? = null
    var price: Double? = null
    var oldPrice: Double? = null
    var quantity: Int? = null
}
class BasketModel : SegmentifyObject() {
    var step: String? = null
    var productId: String? = null
    var quantity: Int? = null
    var price: Double? = null
}
class CheckoutModel : SegmentifyObject() {
    var productList: ArrayList<ProductModel>? = null
    var totalPrice: Double? = null
}
class RecommendationModel {
    var actionId: String? = null
    var instanceId: String? = null
    var notificationTitle: String? = null
    var products: ArrayList<ProductRecommendationModel>? = null
}
class SearchResponseModel { var products: ArrayList<ProductRecommendationModel>? = null }
class ProductRecommendationModel {
    var productId: String? = null
    var name: String? = null
    var image: String? = null
    var category: ArrayList<String>? = null
    var price: Double? = null
    var params: Map<String, Any>? = null
}
