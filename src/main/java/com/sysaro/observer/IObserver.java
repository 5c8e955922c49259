/*
 * Receives bus events; ObserverManager calls notify with each Event posted under a name the
 * observer registered for.
 */
package com.sysaro.observer;

public interface IObserver {
    void notify(Event event);
}
