// Stand-in for the "pokeball" launch-parameter library: it keeps the key/value pairs the launch intent
// carries (its extras and the query of its data URI) and hands them back. It decodes nothing; the salt
// callers pass is accepted and not used.
package pokeball;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Pokeball {
    private static final String TAG = "Pokeball";
    private static final Pokeball instance = new Pokeball();

    private final Map<String, String> values = new HashMap<>();

    public static Pokeball getInstance() {
        return instance;
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                values.put(key, String.valueOf(extras.get(key)));
            }
        }
        Uri uri = intent.getData();
        if (uri != null && uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                values.put(key, uri.getQueryParameter(key));
            }
        }
        Log.d(TAG, "handleIntent: " + values);
    }

    /** The value the launch intent carried under key, or "" when it carried none. */
    public String getValue(String key, String salt) {
        String value = values.get(key);
        Log.d(TAG, "getValue: " + key + " = " + value);
        return value == null ? "" : value;
    }

    public String getMapJson(String salt) {
        return new JSONObject(values).toString();
    }
}
