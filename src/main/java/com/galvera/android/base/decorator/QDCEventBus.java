package com.galvera.android.base.decorator;

import org.greenrobot.eventbus.EventBus;

/**
 * The base library's event bus, over greenrobot's default bus. Unregistering an object that was
 * never registered is allowed.
 */
public class QDCEventBus {
    private static final QDCEventBus instance = new QDCEventBus();

    public static QDCEventBus getDefault() {
        return instance;
    }

    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
