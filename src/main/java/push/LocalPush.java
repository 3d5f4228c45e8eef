package push;

import android.app.Activity;

/**
 * One scheduled local notification, as BasicSDK.setLocalPush fills it.
 */
public class LocalPush {
	public int id;
	/**
	 * How it repeats: 1 every day, 2 every week, anything else shown once.
	 */
	public int type;
	public String title;
	public String content;
	/**
	 * When it is first shown, in epoch milliseconds.
	 */
	public long time;
	/**
	 * Opened on tap, with url and data as the "url" and "data" extras.
	 */
	public Class<? extends Activity> activityClass;
	public String url;
	public String data;
}
