/*
 * View model that checks whether the stored shop still exists and loads the list of shops. It
 * reports results, loading state and errors through LiveData for the activity to observe.
 */
package com.bravevo.ecom.activities.address

import androidx.lifecycle.MutableLiveData
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseVM
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.Shop
import com.bravevo.ecom.utils.RxUtils
import timber.log.Timber

class AddressVm : BaseVM() {
    val shopExists = MutableLiveData<Boolean>()
    val openErrorDialog = MutableLiveData<Boolean>()
    val shops = MutableLiveData<List<Shop>>()

    fun shopExists() {
        val shopId = EasySharedPref.getShop()
        // With no stored shop, no request is made and the answer is false at once.
        if (shopId.isEmpty()) {
            shopExists.value = false
            return
        }
        loadingHUD.value = true
        addDisposable(RxUtils.androidDefaults(mBravevoWS.shopExists(shopId)).subscribe({
            loadingHUD.value = false
            // Only an explicit true counts; false and null data both give false.
            shopExists.value = it.data == true
        }, {
            Timber.e(it)
            loadingHUD.value = false
            // A failed request leaves shopExists unchanged and asks for the retry dialog instead.
            openErrorDialog.value = true
        }))
    }

    fun loadShops() {
        loadingHUD.value = true
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getShops()).subscribe({
            loadingHUD.value = false
            // A null list becomes empty, so observers never get null.
            shops.value = it.data ?: emptyList()
        }, {
            Timber.e(it)
            loadingHUD.value = false
            showToastRes.value = R.string.error
        }))
    }
}
