package com.loopj.android.http;

import android.os.SystemClock;

import cz.msebera.android.httpclient.NoHttpResponseException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import t6.h_2;
import u7.e_2;
import w6.i_2;

/**
 * Retry rule shared by every instance, because both class sets are static and b changes them for
 * all handlers.
 */
class u_2 implements h_2 {
   private static final HashSet<Class<?>> c = new HashSet();
   private static final HashSet<Class<?>> d = new HashSet();
   private final int a;
   private final int b;

   public u_2(int maxRetries, int retrySleepTimeMS) {
      this.a = maxRetries;
      this.b = retrySleepTimeMS;
   }

   @Override
   public boolean a(IOException exception, int executionCount, e_2 context) {
      Boolean requestSent = (Boolean)context.getAttribute("http.request_sent");
      boolean sent;
      if (Boolean.TRUE.equals(requestSent)) {
         sent = true;
      } else {
         sent = false;
      }

      boolean retry;
      // Retries while executionCount is at most a, so with a = 5 the sixth execution stops. A
      // match in c wins over d, and exceptions in neither set are retried too.
      if (executionCount <= this.a && (this.c(c, exception) || !this.c(d, exception))) {
         retry = true;
      } else {
         retry = false;
      }

      // A missing request attribute vetoes the retry, and then no sleep happens.
      if (retry && (i_2)context.getAttribute("http.request") == null) {
         return false;
      } else {
         if (retry) {
            // Blocks the calling thread for b milliseconds before the next attempt.
            SystemClock.sleep((long)this.b);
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
   protected boolean c(HashSet<Class<?>> set, Throwable error) {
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
    * Adds to the always-retry set for every instance, which then overrides a match in d.
    */
   static void b(Class<?> exceptionClass) {
      c.add(exceptionClass);
   }

   static {
      // By default these network failures retry, while interrupted IO and SSL failures do not
      // unless also listed in c.
      c.add(NoHttpResponseException.class);
      c.add(UnknownHostException.class);
      c.add(SocketException.class);
      d.add(InterruptedIOException.class);
      d.add(SSLException.class);
   }
}
