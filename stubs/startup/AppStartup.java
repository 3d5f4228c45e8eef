// Stand-in for the "startup" app-initialisation library that the Application hands itself to at start.
// Nothing further is set up here; the call is logged.
package startup;

import android.app.Application;
import android.util.Log;

public class AppStartup {
    public static void install(Application application) {
        Log.d("AppStartup", "install: " + application.getPackageName());
    }
}
