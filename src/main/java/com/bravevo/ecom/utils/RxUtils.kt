package com.bravevo.ecom.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtils {
    // work on io, results on the main thread (callers touch views and LiveData)
    @JvmStatic
    fun <T> androidDefaults(source: Observable<T>): Observable<T> =
        source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
