package com.bravevo.ecom.activities.cart

import androidx.lifecycle.MutableLiveData
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.activities.base.BaseVM
import com.bravevo.ecom.db.model.*
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.*
import org.greenrobot.eventbus.*
import timber.log.Timber

class CartFragmentVM : BaseVM() {
    val cart = MutableLiveData<UserCart?>()
    val discounts = MutableLiveData<List<CartDiscounts>>()

    init {
        EventBusUtils.safeRegister(this)
        cart.value = GlobalCart.instance.userCart
    }

    fun loadDiscounts() {
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getCartDiscounts()).subscribe({
            discounts.value = it.data ?: emptyList()
        }, { Timber.e(it) }))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdatedEvent(event: EBCartMessage) {
        cart.value = GlobalCart.instance.userCart
        loadDiscounts()
    }

    override fun onCleared() {
        super.onCleared()
        EventBusUtils.safeUnregister(this)
    }
}
