/*
 * Forwards each report to the single static listener as a fixed integer code plus the message, so
 * the receiver can tell report kinds apart by code alone. Some methods are public and others
 * package-private. Example: reportEmpty sends code 1004 with the text {}.
 */
package com.utils.core;

public class ResultReporter
{
	/**
	 * Static and package-private; every method calls it directly, so it must be assigned before
	 * the first report, or a NullPointerException is thrown.
	 */
	static ResultListener listener;
	public static void reportResult(String msg)
	{
		listener.onResult(1, msg);
	}
	static void reportProgress(String msg) 
	{
		listener.onResult(102, msg);
	}
	
	static void reportNetwork(String msg) 
	{
		listener.onResult(101, msg);
	}
	
	static void reportCancel(String msg) 
	{
		listener.onResult(100, msg);
	}
	
	public static void reportPushToken(String msg) 
	{
		listener.onResult(99999, msg);
	}
	
	static void reportAbort(String msg) 
	{
		listener.onResult(1001, msg);
	}
	
	public static void reportTimeout(String msg)
	{
		listener.onResult(20202, msg);
	}
	
	public static void reportSuccess(String msg)
	{
		listener.onResult(20008, msg);
	}
	
	public static void reportRetry(String msg)
	{
		listener.onResult(20206, msg);
	}
	
	static void reportEmpty()
	{
		listener.onResult(1004, "{}");
	}
	
	static void reportInfo(String msg)
	{
		listener.onResult(1003, msg);
	}
	
	public static void reportBatteryState(String msg) {
		listener.onResult(20005, msg);
	}
	
	public static void reportAssetPackError(String msg)
	{
		listener.onResult(0, msg);
	}
	
	public static void reportAssetPackComplete(String msg)
	{
		listener.onResult(7, msg);
	}
	
	static void reportAssetPackProgress(String msg)
	{
		listener.onResult(1002, msg);
	}
	
	static void reportPermissionsResult(String msg)
	{
		listener.onResult(1006, msg);
	}
	
	public static void reportNetworkState(String msg)
	{
		listener.onResult(20208, msg);
	}
	
	public static void reportDialogClosed(String msg)
	{
		listener.onResult(20207, msg);
	}
	
	public static void reportCountryCode(String msg)
	{
		listener.onResult(20205, msg);
	}
}
