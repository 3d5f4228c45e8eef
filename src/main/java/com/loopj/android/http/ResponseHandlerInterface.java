/*
 * Declares the calls an HTTP response handler takes: the response itself, retry counts, byte
 * progress, a failure with status, headers and body, and the request's URI and headers.
 */
package com.loopj.android.http;

import java.io.FileNotFoundException;
import java.net.URI;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;

/**
 * Only sendResponseMessage declares a checked exception, FileNotFoundException; callers of the
 * other methods need not catch any.
 */
public interface ResponseHandlerInterface {
   boolean a();

   void b();

   void sendRetryMessage(int count);

   boolean d();

   void e(ResponseHandlerInterface handler, HttpResponse response);

   void setRequestHeaders(Header[] headers);

   void sendResponseMessage(HttpResponse response) throws FileNotFoundException;

   void h(ResponseHandlerInterface handler, HttpResponse response);

   void sendProgressMessage(long bytesWritten, long totalSize);

   void setRequestURI(URI uri);

   void k();

   void l();

   void sendFailureMessage(int statusCode, Header[] headers, byte[] body, Throwable error);
}
