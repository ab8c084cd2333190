// Stand-in for Firebase Crashlytics (not the real one).
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    val reports = ArrayList<Throwable>()

    fun recordException(throwable: Throwable) = reports.add(throwable)

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
