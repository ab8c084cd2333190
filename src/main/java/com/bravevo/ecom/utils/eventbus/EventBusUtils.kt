/*
 * Wraps the default EventBus so that double registration and posting failures become log entries
 * instead of crashes. Sticky posts also keep the last event of each class until removeSticky
 * clears it.
 */
package com.bravevo.ecom.utils.eventbus

import org.greenrobot.eventbus.EventBus
import timber.log.Timber

object EventBusUtils {
    private val bus: EventBus get() = EventBus.getDefault()

    // registering twice throws, so both screens and their bases may call this
    @JvmStatic
    fun safeRegister(subscriber: Any) {
        // register also throws when the subscriber has no @Subscribe methods, and that failure is
        // logged too.
        if (!bus.isRegistered(subscriber)) runCatching { bus.register(subscriber) }.onFailure { Timber.e(it) }
    }

    @JvmStatic
    fun safeUnregister(subscriber: Any) {
        // Unregisters only a known subscriber, so calling it twice does nothing the second time.
        if (bus.isRegistered(subscriber)) bus.unregister(subscriber)
    }

    @JvmStatic
    fun safePost(event: Any) {
        runCatching { bus.post(event) }.onFailure { Timber.e(it) }
    }

    @JvmStatic
    fun safePostStikcy(event: Any) {
        runCatching { bus.postSticky(event) }.onFailure { Timber.e(it) }
    }

    @JvmStatic
    fun removeSticky(event: Any) {
        // Removes the stored sticky event only if it equals the one given.
        bus.removeStickyEvent(event)
    }
}
