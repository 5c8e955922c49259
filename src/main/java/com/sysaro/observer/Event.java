/*
 * Named event posted on the bus, carrying an optional sender and data. The one-argument
 * constructor leaves both null, and toString prints all three for logging.
 */
package com.sysaro.observer;

public class Event {

    public final String name;
    public final Object sender;
    public final Object data;

    public Event(String name) {
        this(name, null, null);
    }

    public Event(String name, Object sender, Object data) {
        this.name = name;
        this.sender = sender;
        this.data = data;
    }

    @Override
    public String toString() {
        return "Event{" +
                "name='" + name + '\'' +
                ", sender=" + sender +
                ", data=" + data +
                '}';
    }
}
