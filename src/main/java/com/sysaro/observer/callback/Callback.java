/*
 * Generic one-method receiver; ObserverManager wraps each IObserver in one to register it with the
 * bus.
 */
package com.sysaro.observer.callback;

public interface Callback<T> {
    void notify(T t);
}
