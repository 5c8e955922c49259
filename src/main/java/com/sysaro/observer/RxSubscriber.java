/*
 * Adapts two Consumers into a disposable subscriber. An exception thrown by the event consumer
 * goes to the error consumer instead of ending the subscription, and exceptions thrown by the
 * error consumer are dropped.
 */
package com.sysaro.observer;

import io.reactivex.functions.Consumer;
import io.reactivex.subscribers.DisposableSubscriber;

/** Subscription of one callback on the bus; disposing it ends the delivery. */
public class RxSubscriber extends DisposableSubscriber<Event> {
    private final Consumer<Event> onNext;
    private final Consumer<Throwable> onError;

    public RxSubscriber(Consumer<Event> onNext, Consumer<Throwable> onError) {
        this.onNext = onNext;
        this.onError = onError;
    }

    @Override
    public void onNext(Event event) {
        try {
            onNext.accept(event);
        } catch (Throwable t) {
            onError(t);
        }
    }

    @Override
    public void onError(Throwable t) {
        try {
            onError.accept(t);
        } catch (Exception ignored) {
        }
    }

    /**
     * Completion is ignored.
     */
    @Override
    public void onComplete() {
    }
}
