/*
 * Receives one SDK result as a single string.
 */
package com.meldelix.basic.interfaces;

public interface BasicSDKCallback {
	void callback(String result);
}
