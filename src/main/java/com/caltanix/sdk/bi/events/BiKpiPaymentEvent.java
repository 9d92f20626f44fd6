/*
 * A Core payment event; BiEvent adds its device fields into the caller's own properties object.
 */
package com.caltanix.sdk.bi.events;

import com.google.gson.JsonObject;

import bievent.BiEvent;

public class BiKpiPaymentEvent extends BiEvent {

    public BiKpiPaymentEvent(JsonObject properties) {
        super("payment", EventTag.Core, properties);
    }
}
