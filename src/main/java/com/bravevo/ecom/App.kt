/*
 * Sets up process-wide services when the application starts and exposes shared analytics handles.
 * onCreate stores the instance first, because the companion's analytics getters read it and only
 * work after onCreate has run. Logging comes next, then the default event bus with its index, the
 * Once store and MSegmentify. Netmera is set up last, and only when Constants enables it.
 * Analytics trackers are created on demand and cached per tracker name.
 */
package com.bravevo.ecom

import android.app.Application
import com.bravevo.ecom.utils.MSegmentify
import com.bravevo.ecom.utils.eventbus.MyEventBusIndex
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.analytics.*
import com.google.firebase.analytics.FirebaseAnalytics
import com.netmera.Netmera
import jonathanfinerty.once.Once
import org.greenrobot.eventbus.*
import timber.log.Timber

class App : Application() {
    enum class TrackerName { GLOBAL_TRACKER, ECOMMERCE_TRACKER }

    private val trackers = HashMap<TrackerName, Tracker>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Planting only when no tree exists keeps a second onCreate in the same process from
        // doubling every log line.
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
        try {
            EventBus.builder().addIndex(MyEventBusIndex()).installDefaultEventBus()
        } catch (e: EventBusException) {
            // another App in the same process (tests) already installed it
            Timber.w(e)
        }
        Once.initialise(this)
        MSegmentify.initialize(this)
        if (Constants.NETMERA_ENABLED) {
            Netmera.init(this, getString(R.string.netmera_sender_id), getString(R.string.netmera_api_key))
        }
    }

    /**
     * Synchronized so two threads asking for the same name cannot each build a tracker. The first
     * call per name creates one from the enum constant's name, and later calls return the cached
     * one.
     */
    @Synchronized
    fun getDefaultTracker(name: TrackerName): Tracker =
        trackers.getOrPut(name) { GoogleAnalytics.getInstance(this).newTracker(name.name) }

    companion object {
        private const val FLAVOR = "bildirici"
        /**
         * With FLAVOR fixed at its value above, both of these flags are false.
         */
        val IsYunusFlavor = FLAVOR == "yunus"
        val IsOliFlavor = FLAVOR == "oli"

        lateinit var instance: App

        @JvmStatic
        fun fbAnalytics(): FirebaseAnalytics = FirebaseAnalytics.getInstance(instance)

        @JvmStatic
        fun facebookAnalytics(): AppEventsLogger = AppEventsLogger.newLogger(instance)
    }
}
