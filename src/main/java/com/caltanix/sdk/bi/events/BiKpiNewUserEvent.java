/*
 * A Core new_user event carrying only the device properties BiEvent adds.
 */
package com.caltanix.sdk.bi.events;

import bievent.BiEvent;

public class BiKpiNewUserEvent extends BiEvent {

    public BiKpiNewUserEvent() {
        super("new_user", EventTag.Core, null);
    }
}
