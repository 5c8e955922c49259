/*
 * Named publish/subscribe bus built on one serialized RxJava PublishProcessor. post wraps an Event
 * in a Message under the event's name and emits it. register builds, per name and callback, a
 * Flowable that keeps only Messages with that name, unwraps the Event and notifies the callback,
 * optionally on a scheduler. Live subscriptions sit in a two-level map from name to callback to
 * RxSubscriber, which both unregister methods walk to dispose them. The processor replays nothing,
 * so a callback sees only events posted after it registered.
 */
package com.sysaro.observer;

import com.sysaro.observer.callback.Callback;
import com.sysaro.observer.uilt.LogUtil;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {

    private static boolean debug;

    public static final String TAG = "RxBus";
    /**
     * toSerialized lets post run on several threads at once without breaking the processor's
     * onNext contract.
     */
    private final FlowableProcessor<Object> mBus;
    /**
     * Maps name to (callback to subscriber). One callback may appear under several names, but at
     * most once per name.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<Callback, RxSubscriber>> mSubscriptionsByName;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RxBus defaultBus;

    /**
     * Shared error consumer for every subscription; errors are only logged.
     */
    private final Consumer<Throwable> mOnError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            LogUtil.e(throwable.toString());
        }
    };

    private RxBus() {
        mBus = PublishProcessor.create().toSerialized();
        mSubscriptionsByName = new ConcurrentHashMap<>();
    }

    public static RxBus getInstance() {
        if (defaultBus == null) {
            synchronized (RxBus.class) {
                if (defaultBus == null) {
                    defaultBus = new RxBus();
                }
            }
        }
        return defaultBus;
    }


    /**
     * Without a scheduler, the callback runs synchronously on the thread that calls post.
     */
    public void register(String name, Callback<Event> callback) {
        register(name, callback, null);
    }

    public void register(final String name, final Callback<Event> callback, Scheduler scheduler) {
        if (name == null || callback == null) {
            LogUtil.w("register(), name or callback is null.");
            return;
        }

        // putIfAbsent settles two threads creating a map for the same name: the loser adopts the
        // winner's map, so both registrations end up in one place.
        ConcurrentHashMap<Callback, RxSubscriber> map = this.mSubscriptionsByName.get(name);
        if (map == null) {
            LogUtil.d("register(), create " + name + " -> ConcurrentHashMap.");
            map = new ConcurrentHashMap<>();
            ConcurrentHashMap<Callback, RxSubscriber> existing = this.mSubscriptionsByName.putIfAbsent(name, map);
            if (existing != null) {
                map = existing;
            }
        }

        // Registering the same callback again under the same name is only logged, so it is never
        // notified twice for one event.
        if (!map.containsKey(callback)) {
            Consumer<Event> consumer = new Consumer<Event>() {
                @Override
                public void accept(Event event) throws Exception {
                    callback.notify(event);
                }
            };
            Flowable<Event> flowable = this.toFlowable(name, scheduler);
            RxSubscriber subscriber = new RxSubscriber(consumer, this.mOnError);
            flowable.subscribe(subscriber);
            map.put(callback, subscriber);
            LogUtil.d("register(), name = " + name + "," + callback + " success.");
        } else {
            LogUtil.w("register(), " + callback + " already exist.");
        }
    }

    private Flowable<Event> toFlowable(final String name, Scheduler scheduler) {
        // ofType drops anything that is not a Message. e.g. post("login") reaches only flowables
        // built for "login".
        Flowable<Event> flowable = this.mBus.ofType(Message.class).filter(new Predicate<Message>() {
            @Override
            public boolean test(Message event) throws Exception {
                return event.isSameName(name);
            }
        }).map(new Function<Message, Event>() {
            @Override
            public Event apply(Message messageEvent) throws Exception {
                return messageEvent.event;
            }
        });
        // observeOn moves delivery onto the given scheduler instead of the posting thread.
        if (scheduler != null) {
            flowable = flowable.observeOn(scheduler);
        }

        return flowable;
    }

    public void unregister(String name) {
        if (name == null) {
            LogUtil.w("unregister(), name is null.");
            return;
        }

        // Removing the name's whole entry first means a later register for that name starts with a
        // fresh map.
        ConcurrentHashMap<Callback, RxSubscriber> map = this.mSubscriptionsByName.remove(name);
        if (map != null) {
            LogUtil.d("unregister() start unregister " + name + " event.");
            Iterator<Entry<Callback, RxSubscriber>> i = map.entrySet().iterator();

            while (i.hasNext()) {
                Entry<Callback, RxSubscriber> subscriberEntry = i.next();
                RxSubscriber subscriber = subscriberEntry.getValue();
                // Subscribers that are already disposed are skipped.
                if (subscriber != null && !subscriber.isDisposed()) {
                    LogUtil.d("Name is " + subscriberEntry.getKey() + ". dispose " + subscriber);
                    subscriber.dispose();
                    LogUtil.d("" + subscriber);
                }
            }
            LogUtil.d(name + " event clear.");
            map.clear();
        }
    }

    public void unregister(Callback<Event> callback) {
        if (callback == null) {
            LogUtil.w("unregister(), callback is null.");
            return;
        }
        // Scans every name and disposes this callback's subscription wherever it is found. Inner
        // maps left empty stay in place.
        Iterator<Entry<String, ConcurrentHashMap<Callback, RxSubscriber>>> i = this.mSubscriptionsByName.entrySet().iterator();
        while (i.hasNext()) {
            Entry<String, ConcurrentHashMap<Callback, RxSubscriber>> entry = i.next();
            ConcurrentHashMap<Callback, RxSubscriber> map = entry.getValue();
            if (map != null && map.containsKey(callback)) {
                LogUtil.d("unregister(), map remove " + callback);
                RxSubscriber subscriber = map.remove(callback);
                if (subscriber != null && !subscriber.isDisposed()) {
                    LogUtil.d("unregister(), name is " + entry.getKey() + ". dispose " + subscriber);
                    subscriber.dispose();
                    LogUtil.d("" + subscriber);
                }
            }
        }
    }

    public void post(String name) {
        this.post(new Event(name));
    }

    public void post(String name, Object sender, Object data) {
        this.post(new Event(name, sender, data));
    }

    public void post(Event event) {
        // A null event or null name is only logged, and nothing is emitted.
        if (event != null && event.name != null) {
            Message messageEvent = new Message(event.name, event);
            this.mBus.onNext(messageEvent);
            LogUtil.d("post(), " + messageEvent);
        } else {
            LogUtil.w("post(), event or event.getName() is null.");
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        RxBus.debug = debug;
    }
}
