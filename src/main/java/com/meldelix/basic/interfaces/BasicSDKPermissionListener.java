/*
 * Told through finish with an integer result code.
 */
package com.meldelix.basic.interfaces;

public interface BasicSDKPermissionListener {
	void finish(int resultCode);
}
