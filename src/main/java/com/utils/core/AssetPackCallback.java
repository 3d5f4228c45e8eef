/*
 * Receives JSON text for the progress, completion and error reports that AssetPackManager sends.
 */
package com.utils.core;

interface AssetPackCallback {

    void onProgress(String params);

    void onComplete(String params);

    void onError(String error);
}
