package com.loopj.android.http;

import java.io.FileNotFoundException;
import java.net.URI;

import cz.msebera.android.httpclient.d_2;
import cz.msebera.android.httpclient.q_2;

/**
 * Only g declares a checked exception, FileNotFoundException; callers of the other methods need
 * not catch any.
 */
public interface t_2 {
   boolean a();

   void b();

   void c(int count);

   boolean d();

   void e(t_2 handler, q_2 response);

   void f(d_2[] headers);

   void g(q_2 response) throws FileNotFoundException;

   void h(t_2 handler, q_2 response);

   void i(long bytesWritten, long totalSize);

   void j(URI uri);

   void k();

   void l();

   void m(int statusCode, d_2[] headers, byte[] body, Throwable error);
}
