/*
 * Thin wrapper over the default EventBus. register and unregister check isRegistered first, so
 * repeated or unmatched calls never reach EventBus. send posts to every subscriber of the event
 * type.
 */
package com.renralin.aerodrum_base.utils

import org.greenrobot.eventbus.EventBus

object Bus {
    @JvmStatic
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    @JvmStatic
    fun send(event: Any) {
        EventBus.getDefault().post(event)
    }

}
