package com.loopj.android.http;

import android.os.SystemClock;

import cz.msebera.android.httpclient.NoHttpResponseException;
import cz.msebera.android.httpclient.client.HttpRequestRetryHandler;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

/**
 * Retry rule shared by every instance, because both class sets are static and addClassToWhitelist
 * changes them for all handlers.
 */
class RetryHandler implements HttpRequestRetryHandler {
   private static final HashSet<Class<?>> exceptionWhitelist = new HashSet();
   private static final HashSet<Class<?>> exceptionBlacklist = new HashSet();
   private final int maxRetries;
   private final int retrySleepTimeMS;

   public RetryHandler(int maxRetries, int retrySleepTimeMS) {
      this.maxRetries = maxRetries;
      this.retrySleepTimeMS = retrySleepTimeMS;
   }

   @Override
   public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
      Boolean requestSent = (Boolean)context.getAttribute("http.request_sent");
      boolean sent;
      if (Boolean.TRUE.equals(requestSent)) {
         sent = true;
      } else {
         sent = false;
      }

      boolean retry;
      // Retries while executionCount is at most maxRetries, so with 5 the sixth execution stops. A
      // whitelist match wins over the blacklist, and exceptions in neither set are retried too.
      if (executionCount <= this.maxRetries
            && (this.isInList(exceptionWhitelist, exception) || !this.isInList(exceptionBlacklist, exception))) {
         retry = true;
      } else {
         retry = false;
      }

      // A missing request attribute vetoes the retry, and then no sleep happens.
      if (retry && (HttpUriRequest)context.getAttribute("http.request") == null) {
         return false;
      } else {
         if (retry) {
            // Blocks the calling thread for retrySleepTimeMS milliseconds before the next attempt.
            SystemClock.sleep(this.retrySleepTimeMS);
         } else {
            exception.printStackTrace();
         }

         return retry;
      }
   }

   /**
    * True when error is an instance of any class in set, subclasses included; an empty set gives
    * false.
    */
   protected boolean isInList(HashSet<Class<?>> set, Throwable error) {
      Iterator iterator = set.iterator();
      boolean matches;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         Class candidate = (Class)iterator.next();
         matches = candidate.isInstance(error);
      } while(!matches);

      return true;
   }

   /**
    * Adds to the always-retry set for every instance, which then overrides a blacklist match.
    */
   static void addClassToWhitelist(Class<?> exceptionClass) {
      exceptionWhitelist.add(exceptionClass);
   }

   static {
      // By default these network failures retry, while interrupted IO and SSL failures do not
      // unless also whitelisted.
      exceptionWhitelist.add(NoHttpResponseException.class);
      exceptionWhitelist.add(UnknownHostException.class);
      exceptionWhitelist.add(SocketException.class);
      exceptionBlacklist.add(InterruptedIOException.class);
      exceptionBlacklist.add(SSLException.class);
   }
}
