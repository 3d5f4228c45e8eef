/*
 * Receives a finished location result as a JSON object.
 */
package com.meldelix.basic.interfaces;

import org.json.JSONObject;

public interface BasicSDKLocationListener {
	void locationFinish(JSONObject result);
}
