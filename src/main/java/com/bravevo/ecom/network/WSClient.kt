/*
 * Builds the single Retrofit client for BravevoWS and passes every request through one OkHttp
 * interceptor. The interceptor adds the bearer token and shop id to each request, then reports any
 * network failure or non-2xx reply to analytics and as a sticky EBShowServiceError event.
 * Reporting is only a side effect: the exception or failed response still reaches the caller.
 */
package com.bravevo.ecom.network

import com.bravevo.ecom.*
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.eventbus.*
import java.io.IOException
import okhttp3.*
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object WSClient {
    @JvmStatic
    val ws: BravevoWS by lazy {
        Retrofit.Builder()
            .baseUrl(Constants.WS_BASE_URL)
            .client(OkHttpClient.Builder().addInterceptor { intercept(it) }.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(BravevoWS::class.java)
    }

    private fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        // The token and shop id are read per request, so a login or shop switch applies to the
        // next call without rebuilding the client; an empty value sends no header.
        val token = EasySharedPref.getToken()
        if (!token.isNullOrEmpty()) request.header("Authorization", "Bearer $token")
        if (Constants.CURRENT_SHOP_ID.isNotEmpty()) request.header("Shop-Id", Constants.CURRENT_SHOP_ID)
        val response = try {
            chain.proceed(request.build())
        } catch (e: IOException) {
            // a disposed request is cancelled on purpose, not a service error
            if (!chain.call().isCanceled) report(e.javaClass.simpleName, App.instance.getString(R.string.connection_error))
            // Rethrown so the call still fails and the subscriber's error path runs.
            throw e
        }
        // A 500, for example, is reported with code "500", yet the response is still returned, so
        // Retrofit's Rx adapter emits an HttpException to the caller.
        if (!response.isSuccessful) report(response.code().toString(), App.instance.getString(R.string.service_error, response.code()))
        return response
    }

    private fun report(code: String, message: String) {
        FBAnalytics.logServiceErrorEvent(code)
        // Posted sticky, so a screen that registers after the failure still receives the last
        // error.
        EventBusUtils.safePostStikcy(EBShowServiceError(code, message))
    }
}
