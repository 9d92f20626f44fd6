/*
 * A Core session_end event carrying only the device properties BiEvent adds.
 */
package com.caltanix.sdk.bi.events;

import bievent.BiEvent;

public class BiKpiSessionEndEvent extends BiEvent {

    public BiKpiSessionEndEvent() {
        super("session_end", EventTag.Core, null);
    }
}
