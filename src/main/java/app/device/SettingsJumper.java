package app.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The constructor keeps the context in a static field, so the static jump needs one instance
 * first.
 */
public class SettingsJumper {
    private static Context context;

    public SettingsJumper(Context context) {
        SettingsJumper.context = context;
    }

    /**
     * Opens this app's page in the system settings, e.g. "package:com.example.game".
     */
    public static void jump() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
