package com.utils.core;

/**
 * Forwards each event to the one static listener with a fixed integer code. Every call
 * dereferences listener, so it must be assigned before any report method runs.
 */
public class ResultReporter
{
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
	
	public static void reportSkip(String msg) 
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
		// The message is always an empty JSON object.
		listener.onResult(1004, "{}");
	}
	
	static void reportInfo(String msg)
	{
		listener.onResult(1003, msg);
	}
	
	public static void reportNotice(String msg) {
		listener.onResult(20005, msg);
	}
	
	public static void reportWarning(String msg)
	{
		listener.onResult(0, msg);
	}
	
	public static void reportError(String msg)
	{
		listener.onResult(7, msg);
	}
	
	static void reportFailure(String msg)
	{
		listener.onResult(1002, msg);
	}
	
	static void reportDetail(String msg)
	{
		listener.onResult(1006, msg);
	}
	
	public static void reportStopped(String msg)
	{
		listener.onResult(20208, msg);
	}
	
	public static void reportReset(String msg)
	{
		listener.onResult(20207, msg);
	}
	
	public static void reportPending(String msg)
	{
		listener.onResult(20205, msg);
	}
}
