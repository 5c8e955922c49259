/*
 * Keeps one Callback wrapper per observer and registers that same wrapper under every requested
 * name, so unregistering the observer can pass the bus the exact object it was given. Events are
 * posted by name with a sender and data.
 */
package com.sysaro.observer;

import com.sysaro.observer.callback.Callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;

/** Static front over RxBus: observers get the events of their names on the main thread. */
public class ObserverManager {
    private static final Map<IObserver, Callback<Event>> callbacks = new ConcurrentHashMap<>();

    public static void registerObserver(final IObserver observer, String... names) {
        if (observer == null) return;
        // Reusing the stored wrapper means that registering an observer again for more names adds
        // names to the same callback instead of creating a new one.
        Callback<Event> callback = callbacks.get(observer);
        if (callback == null) {
            callback = new Callback<Event>() {
                @Override
                public void notify(Event event) {
                    observer.notify(event);
                }
            };
            callbacks.put(observer, callback);
        }
        for (String name : names)
            RxBus.getInstance().register(name, callback, AndroidSchedulers.mainThread());
    }

    public static void unRegisterObserver(IObserver observer) {
        if (observer == null) return;
        Callback<Event> callback = callbacks.remove(observer);
        if (callback != null) RxBus.getInstance().unregister(callback);
    }

    /**
     * Works only on the bus, so the callbacks map still holds the observer's wrapper until
     * unRegisterObserver(observer) is called.
     */
    public static void unRegisterObserver(String name) {
        RxBus.getInstance().unregister(name);
    }

    public static void notify(String name, Object sender, Object data) {
        RxBus.getInstance().post(name, sender, data);
    }
}
