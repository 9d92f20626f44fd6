package com.caltanix.sdk.bi.events;

import bievent.BiEvent;

/**
 * Sent beside each session start and end: the game and device the session ran on.
 */
public class BiGameInfoEvent extends BiEvent {

    public BiGameInfoEvent() {
        // No caller properties: only the device fields are sent.
        super("game_info", EventTag.Core, null);
    }
}
