/*
 * Wraps the default EventBus so that each call checks isRegistered first: registering a subscriber
 * twice, or unregistering one never registered, does nothing.
 */
package com.brinono.util;

import org.greenrobot.eventbus.EventBus;

/**
 * Guarded EventBus registration: EventBus throws when a subscriber registers twice.
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
