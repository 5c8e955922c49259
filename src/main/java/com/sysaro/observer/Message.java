/*
 * Envelope pairing a name with its Event so that bus subscribers can filter by name. isSameName
 * uses TextUtils.equals, so two null names count as equal.
 */
package com.sysaro.observer;

import android.text.TextUtils;

public class Message {

    String name;
    Event event;

    public Message(String name, Event event) {
        this.name = name;
        this.event = event;
    }

    boolean isSameName(String name) {
        return TextUtils.equals(this.name, name);
    }

    @Override
    public String toString() {
        return "Message{" +
                "name='" + name + '\'' +
                ", event=" + event +
                '}';
    }
}
