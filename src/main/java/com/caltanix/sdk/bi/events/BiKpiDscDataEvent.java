/*
 * A Core dsc_data event whose properties are the given org.json object, converted to a Gson object
 * by reparsing its text.
 */
package com.caltanix.sdk.bi.events;

import com.google.gson.JsonParser;

import org.json.JSONObject;

import bievent.BiEvent;

public class BiKpiDscDataEvent extends BiEvent {

    public BiKpiDscDataEvent(JSONObject params) {
        super("dsc_data", EventTag.Core, JsonParser.parseString(params.toString()).getAsJsonObject());
    }
}
