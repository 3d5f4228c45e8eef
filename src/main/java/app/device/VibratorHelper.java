package app.device;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.json.JSONArray;

public class VibratorHelper {
    Vibrator vibrator;
    public VibratorHelper(Context context){
        vibrator=(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * The array is the pattern in ms, off and on in turn starting with a delay, e.g. [0,200,100,300];
     * it plays once. An empty or unreadable pattern does nothing.
     */
    public void vibrate(JSONArray pattern){
        if (vibrator == null || pattern == null || pattern.length() == 0) {
            return;
        }
        long[] timings = new long[pattern.length()];
        for (int i = 0; i < timings.length; i++) {
            timings[i] = pattern.optLong(i, 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(timings, -1));
        } else {
            vibrator.vibrate(timings, -1);
        }
    }
}
