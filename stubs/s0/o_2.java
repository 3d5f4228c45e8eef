// Stand-in for the Facebook SDK's AppEventsLogger (shortened name s0.o_2): logs each event and keeps it
// in the events list.
package s0;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class o_2 {
    public static final List<Pair<String, Bundle>> events = new ArrayList<>();

    /** newLogger */
    public static o_2 c(Context context) {
        return new o_2();
    }

    /** logEvent */
    public void b(String eventName, Bundle params) {
        Log.d("AppEventsLogger", "logEvent: " + eventName + " " + params);
        synchronized (events) {
            events.add(new Pair<>(eventName, params == null ? null : new Bundle(params)));
        }
    }
}
