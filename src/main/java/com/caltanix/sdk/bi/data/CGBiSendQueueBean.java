package com.caltanix.sdk.bi.data;

import java.io.Serializable;

/**
 * One entry of BiSendManager's stored queue: the tagged event, its enqueue time (signed with the
 * request) and the user id at that time.
 */
public class CGBiSendQueueBean implements Serializable {

    /**
     * Fixed so that queue entries stored earlier still deserialize; changing it makes the stored
     * entries unreadable.
     */
    private static final long serialVersionUID = 1L;

    public String timeStamp;
    public String element;
    public String uid;
}
