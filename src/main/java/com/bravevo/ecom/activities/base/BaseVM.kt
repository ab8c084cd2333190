package com.bravevo.ecom.activities.base

import androidx.lifecycle.*
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.network.*
import io.reactivex.disposables.*

/** Screens show these through prepareWithBaseVM (checkForErrWarMes is observed by the screen itself). */
abstract class BaseVM : ViewModel() {
    val mBravevoWS: BravevoWS get() = WSClient.ws
    val loadingHUD = MutableLiveData<Boolean>()
    val checkForErrWarMes = MutableLiveData<RestResult<*>>()
    val finishActivity = MutableLiveData<Boolean>()
    val showToastRes = MutableLiveData<Int>()

    private val disposables = CompositeDisposable()

    fun addDisposable(d: Disposable) {
        disposables.add(d)
    }

    override fun onCleared() {
        disposables.clear()
    }
}
