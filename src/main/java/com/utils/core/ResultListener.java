/*
 * Callback that takes an integer result code and a string payload, as ResultReporter calls it.
 */
package com.utils.core;

public interface ResultListener
{
	abstract void onResult(int code, String result);
}
