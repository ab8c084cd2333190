/*
 * Retrofit description of the shop's REST service, built by WSClient.ws with a Gson converter and
 * the RxJava2 adapter. Every method returns an Observable of RestResult, so callers read success,
 * data and errors from one envelope, and a request is sent only once its Observable is subscribed.
 * Auth and shop headers are not declared here, because WSClient's interceptor adds them to each
 * call. Retrofit URL-encodes path values before they fill the braces.
 */
package com.bravevo.ecom.network;

import com.bravevo.ecom.db.model.*;
import com.bravevo.ecom.db.model.core.CAddress;
import com.bravevo.ecom.db.model.jet.JetProductNoteRequest;
import com.bravevo.ecom.db.model.requests.*;
import com.bravevo.ecom.db.model.responses.*;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.*;

public interface BravevoWS {
    /**
     * Data holds a token string; WSClient sends whatever EasySharedPref.getToken returns as the
     * bearer header, so a token counts only once it is stored there.
     */
    @POST("auth/guest")
    Observable<RestResult<String>> getGuestToken();

    /**
     * Sent as a form body with username and password fields, not as JSON; data is a String, as for
     * the guest call.
     */
    @FormUrlEncoded
    @POST("auth/login")
    Observable<RestResult<String>> login(@Field("username") String username, @Field("password") String password);

    @POST("auth/register")
    Observable<RestResult<String>> register(@Body User user);

    @FormUrlEncoded
    @POST("auth/forgot-password")
    Observable<RestResult<Boolean>> forgotPassword(@Field("email") String email);

    @POST("auth/logout")
    Observable<RestResult<Boolean>> logout();

    @GET("user")
    Observable<RestResult<User>> getUser();

    /**
     * The whole User goes as the JSON body, and Gson leaves out its null fields.
     */
    @PUT("user/password")
    Observable<RestResult<String>> updateUserPassword(@Body User user);

    @PUT("user/preferences")
    Observable<RestResult<User>> updateCommunicationPreferences(@Body UserPreferences preferences);

    @GET("shops")
    Observable<RestResult<List<Shop>>> getShops();

    @GET("shops/{shopId}/exists")
    Observable<RestResult<Boolean>> shopExists(@Path("shopId") String shopId);

    @GET("config")
    Observable<RestResult<AppConfig>> getConfig();

    @GET("categories")
    Observable<RestResult<List<Category>>> getCategories();

    @GET("categories/{categoryId}/products")
    Observable<RestResult<List<Product>>> getCategoryProducts(@Path("categoryId") String categoryId, @Query("sort") String sort, @Query("brand") String brand);

    /**
     * Data is a list of plain strings for the category.
     */
    @GET("categories/{categoryId}/filters")
    Observable<RestResult<List<String>>> getFilters(@Path("categoryId") String categoryId);

    @GET("promotions/{promotionId}/products")
    Observable<RestResult<List<Product>>> getPromotionProducts(@Path("promotionId") String promotionId);

    @GET("products/{productId}")
    Observable<RestResult<Product>> GetProductDetails(@Path("productId") String productId);

    @GET("products/{productId}/related")
    Observable<RestResult<List<Product>>> relatedProducts(@Path("productId") String productId);

    @POST("search")
    Observable<RestResult<SearchResult>> Search(@Body SearchRequest request);

    /**
     * Returns only a Boolean; LogRequest fields left null are not sent.
     */
    @POST("search/logs")
    Observable<RestResult<Boolean>> LogRequest(@Body LogRequest request);

    @GET("favorites")
    Observable<RestResult<List<Product>>> getFavorites();

    /**
     * Adding and removing use the same path and differ only by verb, POST versus DELETE.
     */
    @POST("favorites/{productId}")
    Observable<RestResult<Boolean>> addToFavorite(@Path("productId") String productId);

    @DELETE("favorites/{productId}")
    Observable<RestResult<Boolean>> deleteFromFavorite(@Path("productId") String productId);

    @GET("cart")
    Observable<RestResult<UserCart>> getUserCart();

    /**
     * This call and the other cart changes below answer with the whole UserCart, so the caller can
     * replace its copy rather than patch it.
     */
    @POST("cart/products")
    Observable<RestResult<UserCart>> UpdateProduct(@Body UpdateProductRequest request);

    @POST("cart/note")
    Observable<RestResult<UserCart>> updateProductNote(@Body JetProductNoteRequest request);

    @GET("cart/discounts")
    Observable<RestResult<List<CartDiscounts>>> getCartDiscounts();

    @POST("cart/discounts/{discountId}")
    Observable<RestResult<UserCart>> applySubtotalDiscount(@Path("discountId") String discountId);

    @POST("cart/coupons/{couponId}")
    Observable<RestResult<UserCart>> applyCoupon(@Path("couponId") String couponId);

    @PUT("cart/address/{addressId}")
    Observable<RestResult<UserCart>> setCartAddress(@Path("addressId") String addressId);

    @GET("coupons")
    Observable<RestResult<List<CouponItem>>> getCoupons();

    /**
     * The code goes in the query string of a POST that has no body; the reply is the updated
     * coupon list, not the cart.
     */
    @POST("coupons")
    Observable<RestResult<List<CouponItem>>> setCouponCode(@Query("code") String code);

    @GET("addresses")
    Observable<RestResult<List<CAddress>>> getUserAddresses();

    @POST("addresses")
    Observable<RestResult<CAddress>> addAddress(@Body CAddress address);

    /**
     * The id travels in the path and the full address in the body, so both are needed.
     */
    @PUT("addresses/{addressId}")
    Observable<RestResult<CAddress>> updateAddress(@Path("addressId") String addressId, @Body CAddress address);

    @DELETE("addresses/{addressId}")
    Observable<RestResult<Boolean>> deleteAddress(@Path("addressId") String addressId);

    @GET("orders")
    Observable<RestResult<List<Order>>> getOrders();

    @GET("orders/{orderId}")
    Observable<RestResult<Order>> getOrderDetails(@Path("orderId") String orderId);

    /**
     * Cancel details go in the OrderCancelRequest body, and the reply is the changed Order.
     */
    @POST("orders/{orderId}/cancel")
    Observable<RestResult<Order>> cancelOrder(@Path("orderId") String orderId, @Body OrderCancelRequest request);

    /**
     * Repeating an order fills the cart, so the reply is a UserCart rather than an Order.
     */
    @POST("orders/{orderId}/repeat")
    Observable<RestResult<UserCart>> repeatOrder(@Path("orderId") String orderId);

    @POST("orders/{orderId}/rating")
    Observable<RestResult<Boolean>> updateOrderRating(@Path("orderId") String orderId, @Body OrderRateRequestNew request);

    @GET("orders/{orderId}/timeslots")
    Observable<RestResult<List<Timeslot>>> getTimeSlots(@Path("orderId") String orderId);

    /**
     * Both ids fill the path and there is no body; the reply is the changed Order.
     */
    @PUT("orders/{orderId}/timeslots/{slotId}")
    Observable<RestResult<Order>> changeTimeSlot(@Path("orderId") String orderId, @Path("slotId") String slotId);

    @GET("contact")
    Observable<RestResult<ContactInfo>> contactInfo();

    /**
     * Each policies call returns one Policy whose content is HTML; the calls differ only in path.
     */
    @GET("policies/faq")
    Observable<RestResult<Policy>> PolicyFaq();

    @GET("policies/personal-data-protection")
    Observable<RestResult<Policy>> policyPersonalDataProtection();

    @GET("policies/privacy-agreement")
    Observable<RestResult<Policy>> policyPrivacyAgreement();

    @GET("policies/clear-consent")
    Observable<RestResult<Policy>> clearConsentText();

    @GET("policies/online-selling-contract")
    Observable<RestResult<Policy>> OnlineSellingContract();

    @GET("policies/terms-of-use")
    Observable<RestResult<Policy>> policyTermsOfUse();

    @GET("policies/etk")
    Observable<RestResult<Policy>> etkContract();
}
