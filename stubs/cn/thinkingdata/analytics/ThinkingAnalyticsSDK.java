// Stand-in for ThinkingData's ThinkingAnalyticsSDK, the client of an analytics service that cannot be reached here.
// One instance per app id keeps the visitor (distinct) id, the account id, super properties and timed events,
// builds each event as the service would receive it and logs it instead of sending it.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import cn.thinkingdata.analytics.model.TDFirstEventModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    private final String appId;
    private final SharedPreferences prefs;
    private JSONObject superProperties = new JSONObject();
    private final Map<String, Long> timedEvents = new HashMap<>();
    private String distinctId;
    private String accountId;

    /**
     * The serverUrl argument is only logged, so no event ever reaches it; the real SDK reports
     * events to that server.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK sdk = instances.get(appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(context, appId);
            instances.put(appId, sdk);
            Log.d(TAG, "sharedInstance: appId=" + appId + ", serverUrl=" + serverUrl + ", distinctId=" + sdk.distinctId);
        }
        return sdk;
    }

    private ThinkingAnalyticsSDK(Context context, String appId) {
        this.appId = appId;
        this.prefs = context.getApplicationContext().getSharedPreferences("thinkingdata_" + appId, Context.MODE_PRIVATE);
        distinctId = prefs.getString("distinct_id", null);
        if (distinctId == null) {
            distinctId = UUID.randomUUID().toString();
            prefs.edit().putString("distinct_id", distinctId).apply();
        }
        accountId = prefs.getString("account_id", null);
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void identify(String id) {
        Log.d(TAG, appId + " identify: " + id);
        distinctId = id;
        prefs.edit().putString("distinct_id", id).apply();
    }

    public void login(String id) {
        Log.d(TAG, appId + " login: " + id);
        accountId = id;
        prefs.edit().putString("account_id", id).apply();
    }

    public void logout() {
        Log.d(TAG, appId + " logout");
        accountId = null;
        prefs.edit().remove("account_id").apply();
    }

    public void setSuperProperties(JSONObject properties) {
        Log.d(TAG, appId + " setSuperProperties: " + properties);
        putAll(superProperties, properties);
    }

    public void unsetSuperProperty(String key) {
        Log.d(TAG, appId + " unsetSuperProperty: " + key);
        superProperties.remove(key);
    }

    public void clearSuperProperties() {
        Log.d(TAG, appId + " clearSuperProperties");
        superProperties = new JSONObject();
    }

    /** The next track of this event carries #duration, the seconds since this call. */
    public void timeEvent(String eventName) {
        Log.d(TAG, appId + " timeEvent: " + eventName);
        timedEvents.put(eventName, SystemClock.elapsedRealtime());
    }

    public void user_set(JSONObject properties) {
        userOperation("user_set", properties);
    }

    public void user_setOnce(JSONObject properties) {
        userOperation("user_setOnce", properties);
    }

    public void user_add(JSONObject properties) {
        userOperation("user_add", properties);
    }

    public void user_delete() {
        userOperation("user_del", new JSONObject());
    }

    public void track(String eventName, JSONObject properties) {
        send("track", eventName, properties);
    }

    /** A first event is recorded once per install; later calls are only logged as skipped. */
    public void track(TDFirstEventModel event) {
        String key = "first_" + event.getEventName();
        if (prefs.getBoolean(key, false)) {
            Log.d(TAG, appId + " track_first skipped, already recorded: " + event.getEventName());
            return;
        }
        prefs.edit().putBoolean(key, true).apply();
        send("track_first", event.getEventName(), event.getProperties());
    }

    private void send(String type, String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        putAll(merged, superProperties);
        putAll(merged, properties);
        try {
            Long start = timedEvents.remove(eventName);
            if (start != null) {
                merged.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
            }
            JSONObject data = record(type, merged);
            data.put("#event_name", eventName);
            Log.d(TAG, appId + " " + data);
        } catch (JSONException e) {
            Log.e(TAG, appId + " " + type + " " + eventName + " failed", e);
        }
    }

    private void userOperation(String type, JSONObject properties) {
        try {
            Log.d(TAG, appId + " " + record(type, properties));
        } catch (JSONException e) {
            Log.e(TAG, appId + " " + type + " failed", e);
        }
    }

    private JSONObject record(String type, JSONObject properties) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("#type", type);
        data.put("#time", System.currentTimeMillis());
        data.put("#distinct_id", distinctId);
        data.put("#account_id", accountId);
        data.put("properties", properties);
        return data;
    }

    private static void putAll(JSONObject target, JSONObject source) {
        if (source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                target.put(key, source.get(key));
            } catch (JSONException e) {
                Log.e(TAG, "property " + key + " skipped", e);
            }
        }
    }
}
