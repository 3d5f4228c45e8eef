// Stand-in for the Facebook SDK's AppEventsLogger: logs each event and keeps it
// in the events list.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    public static final List<Pair<String, Bundle>> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle params) {
        Log.d("AppEventsLogger", "logEvent: " + eventName + " " + params);
        synchronized (events) {
            events.add(new Pair<>(eventName, params == null ? null : new Bundle(params)));
        }
    }
}
