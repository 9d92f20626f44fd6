package bievent;

import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.bi.CGBi;
import com.caltanix.sdk.bi.data.CGBiDataMsg;
import com.caltanix.sdk.bi.events.EventTag;
import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.DeviceUtils;
import com.caltanix.sdk.utils.SystemUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;

import java.util.Map;

/**
 * A BI event: its attributes (filled in by toString with the app, time, session and user) and
 * its properties (the caller's, plus the device's). trace() hands it to CGBi, which queues the
 * tag name followed by toString().
 */
public class BiEvent implements Proguard {

    private final String eventName;
    private final EventTag eventTag;
    private final long ts;
    private final JsonObject attributes = new JsonObject();
    private final JsonObject properties;

    public BiEvent(String eventName, EventTag eventTag, JsonObject properties) {
        this.eventName = eventName;
        this.eventTag = eventTag;
        // The time is fixed when the event is built, not when toString later runs.
        this.ts = SystemUtil.getAppLiveTime();
        // A caller's object is changed in place, and the device fields below replace any
        // same-named keys it already had.
        this.properties = properties == null ? new JsonObject() : properties;
        this.properties.addProperty("os", DeviceUtils.getOsName());
        this.properties.addProperty("os_version", DeviceUtils.getOsVersion());
        this.properties.addProperty("app_version", DeviceUtils.getGameVersionName(ActivityProvider.getContext()));
        this.properties.addProperty("sdk_version", ActivityProvider.getSdkVersion());
        this.properties.addProperty("sdk_distinct_id", DeviceUtils.getDistinctId(ActivityProvider.getContext()));
        this.properties.addProperty("install_source", CGBi.getInstance().getInstallSource());
    }

    public JsonObject getAttributes() {
        return attributes;
    }

    public JsonObject getProperties() {
        return properties;
    }

    public EventTag getEventTag() {
        return eventTag;
    }

    public void trace() {
        CGBi.getInstance().traceEvent(this);
    }

    /**
     * Rebuilt on each call, so the session and user are the ones current at that moment, while ts
     * stays the construction time.
     */
    @Override
    public String toString() {
        try {
            // The same app, time, session and user fields as the SDK's own single events.
            JsonObject base = JsonParser.parseString(CGBiDataMsg.getBiAttributionData(eventName, ts).toString()).getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : base.entrySet()) {
                attributes.add(field.getKey(), field.getValue());
            }
        } catch (JSONException e) {
            // Wrapped as unchecked so that toString keeps its signature.
            throw new IllegalStateException(e);
        }
        // Added last, so a "properties" key in the base fields is replaced by this event's
        // properties.
        attributes.add("properties", properties);
        return attributes.toString();
    }
}
