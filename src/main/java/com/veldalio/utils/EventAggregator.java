package com.veldalio.utils;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Simple publish/subscribe hub that passes an object to the subscribed
 * callbacks when an event is triggered.
 */
public final class EventAggregator {

    /**
     * The callback interface when the event occurs.
     */
    public interface Callback {
        void eventOccured(Object param);
    }

    /**
     * A private instance variable of mEventMap, associating the Event with a
     * bunch of callbacks.
     */
    private static Hashtable<Integer, ArrayList<EventAggregator.Callback>> mEventMap = new Hashtable<Integer, ArrayList<Callback>>();

    /**
     * Call this to subscribe to certain event.
     *
     * @param event
     *            Event to subscribe.
     * @param callback
     *            Callback to get notification.
     */
    public static void subscribe(final int event, final EventAggregator.Callback callback) {
        if (!mEventMap.containsKey(event)) {
            mEventMap.put(event, new ArrayList<Callback>());
        }
        ArrayList<EventAggregator.Callback> callbacks = mEventMap.get(event);
        // The same callback is added once per event, so subscribing twice does not cause double
        // notification.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Call this to unsubscribe the callback from certain event.
     *
     * @param event
     *            the event you want to unsubscribe
     * @param callback
     *            the callback to unsubscribe
     */
    public static void unsubscribe(final int event, final EventAggregator.Callback callback) {
        if (mEventMap.containsKey(event)) {
            ArrayList<EventAggregator.Callback> callbacks = mEventMap.get(event);
            if (callbacks.contains(callback)) {
                callbacks.remove(callback);
            }
        }
    }

    /**
     * Notify observers with a parameter that describes the state of the event.
     *
     * @param event
     *            Event that occurred.
     */
    public static void notify(final int event, final Object param) {
        if (mEventMap.containsKey(event)) {
            ArrayList<EventAggregator.Callback> callbacks = mEventMap.get(event);
            // Callbacks run in the order they subscribed. The loop runs over a copy, so a callback
            // may subscribe or unsubscribe for the same event while this runs.
            for (EventAggregator.Callback callback : new ArrayList<EventAggregator.Callback>(callbacks)) {
                callback.eventOccured(param);
            }
        }
    }
}
