/*
 * A BI event with the caller's name and properties: the two-argument constructor tags it Custom,
 * and the three-argument one takes any tag.
 */
package com.caltanix.sdk.bi.events;

import com.google.gson.JsonObject;

import bievent.BiEvent;

public class BiCustomEvent extends BiEvent {

    public BiCustomEvent(String eventName, JsonObject properties) {
        this(eventName, EventTag.Custom, properties);
    }

    public BiCustomEvent(String eventName, EventTag eventTag, JsonObject properties) {
        super(eventName, eventTag, properties);
    }
}
