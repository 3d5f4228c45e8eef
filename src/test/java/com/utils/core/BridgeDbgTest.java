package com.utils.core;
import static org.robolectric.Shadows.shadowOf;
import android.content.res.Configuration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class BridgeDbgTest {
    @Test @org.robolectric.annotation.Config(qualifiers = "land") public void t() throws Exception {
        TestApp app = new TestApp();
        System.out.println("DBG configChanges=" + Integer.toHexString(app.activity.getPackageManager().getActivityInfo(app.activity.getComponentName(), 0).configChanges) + " orient0=" + app.activity.getRequestedOrientation() + " cfg=" + app.activity.getResources().getConfiguration().orientation);
        Configuration portrait = new Configuration(app.activity.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        RuntimeEnvironment.setQualifiers("port");
        app.controller.configurationChange(portrait);
        System.out.println("DBG same=" + (app.controller.get() == app.activity) + " orient=" + app.activity.getRequestedOrientation() + " new=" + app.controller.get().getRequestedOrientation());
        app.stop();
    }
}
