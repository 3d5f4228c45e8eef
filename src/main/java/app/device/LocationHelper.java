/*
 * Requests location updates from one provider and sends each fix, or a prompt when no provider is
 * usable, to a BasicSDKLocationListener as a JSON object. start picks the network provider when
 * the device is connected and that provider is enabled, and otherwise GPS. It then registers a
 * listener that writes latitude and longitude into the shared result object. stop removes that
 * listener and drops the manager.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.meldelix.basic.interfaces.BasicSDKLocationListener;

import java.util.List;

import org.json.JSONObject;

/**
 * All state is static, so every instance shares one manager, listener and callback, and a second
 * start stops the first one's updates and replaces what it set.
 */
public class LocationHelper {
    private static LocationListenerStub listener;
    private static LocationManager locationManager;
    private static Context context;
    private static JSONObject result;
    private static BasicSDKLocationListener callback;

    static {
        // Replaced on each start, so a "tip" put on one call is not passed on with later locations.
        result = new JSONObject();
    }

    /**
     * A null manager means nothing is registered, so repeated calls simply return.
     */
    public void stop() {
        if (locationManager != null) {
            if (listener != null) {
                locationManager.removeUpdates(listener);
            }
            locationManager = null;
        }
    }

    /**
     * stop runs before the statics are replaced, so the previous listener is removed from the old
     * manager before the new one is set up. When neither location permission is granted, it
     * returns without registering and without calling back. minTime is passed before minDistance,
     * the order requestLocationUpdates takes.
     */
    public void start(Context ctx, BasicSDKLocationListener cb, long minDistance, long minTime) {
        stop();
        context = ctx;
        callback = cb;
        result = new JSONObject();
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        listener = new LocationListenerStub();
        try{
            String provider = getProvider();
            if (provider==null||provider.equals("")||provider.isEmpty()){
                // With no usable provider, the callback receives only the tip and no updates are
                // requested.
                result.put("tip","请手动打开定位");
                callback.locationFinish(result);
                return;
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)||
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                int result1 = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION);
                int result2 = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (result1 != PackageManager.PERMISSION_GRANTED&&
                        result2 != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                locationManager.requestLocationUpdates(LocationHelper.getProvider(), minTime,  minDistance, listener);
            }
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the context set by start, and returns true only for an active network that is
     * connected and in the CONNECTED state.
     */
    private static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected()&&networkInfo.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    /**
     * Network is chosen when connected, listed and enabled; GPS only
     * when enabled; otherwise an empty string. Reads the static manager and context that start
     * sets.
     */
    private static String getProvider() {
        List<String> list = locationManager.getAllProviders();
        return isNetworkConnected()&&list.contains(LocationManager.NETWORK_PROVIDER)&&locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)?LocationManager.NETWORK_PROVIDER:
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)?LocationManager.GPS_PROVIDER:
                        "";
    }

    /**
     * This non-static inner class reads the static result and callback, so it reports to whichever
     * callback the latest start set.
     */
    class LocationListenerStub implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            try {
                // The same result object is reused and passed on every fix, so each call
                // overwrites the previous coordinates in place.
                result.put("latitude", location.getLatitude());
                result.put("longitude", location.getLongitude());
                callback.locationFinish(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
