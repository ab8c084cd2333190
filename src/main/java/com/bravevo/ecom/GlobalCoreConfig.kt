/*
 * Fetches the app configuration from the web service and keeps it in a companion property that any
 * code can read. updateNow replaces it only on a successful answer. An unsuccessful answer or a
 * failed request leaves the previous value, possibly null, and failures are only logged.
 */
package com.bravevo.ecom

import com.bravevo.ecom.db.model.AppConfig
import com.bravevo.ecom.network.WSClient
import com.bravevo.ecom.utils.RxUtils
import timber.log.Timber

class GlobalCoreConfig private constructor() {

    fun updateNow() {
        RxUtils.androidDefaults(WSClient.ws.getConfig()).subscribe({
            if (it.isSuccess) appConfig = it.data
        }, { Timber.e(it) })
    }

    companion object {
        private val instance = GlobalCoreConfig()

        var appConfig: AppConfig? = null

        @JvmStatic
        fun getInstance() = instance
    }
}
