/*
 * Stand-in for the Adjust SDK's listener (see Adjust).
 */
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {
    void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData);
}
