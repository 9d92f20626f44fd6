/*
 * A Core session_start event carrying only the device properties BiEvent adds.
 */
package com.caltanix.sdk.bi.events;

import bievent.BiEvent;

public class BiKpiSessionStartEvent extends BiEvent {

    public BiKpiSessionStartEvent() {
        super("session_start", EventTag.Core, null);
    }
}
