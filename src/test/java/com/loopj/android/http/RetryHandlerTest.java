/*
 * Checks RetryHandler's decisions for a handler allowing two retries with a 1500 ms pause. The
 * tests cover the retry count limit and the exception types that are always refused. They check
 * that a class added to the whitelist wins over its refused parent type, that a context without a
 * request vetoes the retry, and that only an accepted retry pauses.
 */
package com.loopj.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import cz.msebera.android.httpclient.NoHttpResponseException;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryHandlerTest {
    /**
     * A subclass of SSLException, so it is refused like its parent until it is whitelisted.
     */
    static class PinnedSslFailure extends SSLException {
        PinnedSslFailure() {
            super("pinned");
        }
    }

    /**
     * At most 2 retries, with a 1500 ms pause before each one.
     */
    private final RetryHandler rule = new RetryHandler(2, 1500);
    private final BasicHttpContext context = new BasicHttpContext();

    @Before
    public void setUp() {
        // The handler reads the request from the "http.request" attribute; without it every retry
        // is vetoed.
        context.setAttribute("http.request", new HttpGet());
    }

    @Test
    public void retriesUpToTheCountUnlessTheExceptionIsNeverRetried() {
        assertTrue(rule.retryRequest(new IOException(), 1, context));
        assertTrue(rule.retryRequest(new UnknownHostException(), 2, context));
        // Execution count 3 is past the limit of 2, so even a type retried at count 2 is refused.
        assertFalse(rule.retryRequest(new UnknownHostException(), 3, context));
        assertFalse(rule.retryRequest(new IOException(), 3, context));
        assertTrue(rule.retryRequest(new NoHttpResponseException("none"), 1, context));
        assertTrue(rule.retryRequest(new ConnectException(), 1, context));
        assertFalse(rule.retryRequest(new InterruptedIOException(), 1, context));
        // SocketTimeoutException is an InterruptedIOException and is refused the same way at the
        // first attempt.
        assertFalse(rule.retryRequest(new SocketTimeoutException(), 1, context));
        assertFalse(rule.retryRequest(new SSLException("bad"), 1, context));
    }

    @Test
    public void anAddedClassIsRetriedEvenWhenItIsAlsoNeverRetried() {
        assertFalse(rule.retryRequest(new PinnedSslFailure(), 1, context));
        // Registered on the class, not on this handler instance.
        RetryHandler.addClassToWhitelist(PinnedSslFailure.class);
        assertTrue(rule.retryRequest(new PinnedSslFailure(), 1, context));
        // Whitelisting the subclass does not whitelist its parent.
        assertFalse(rule.retryRequest(new SSLException("other"), 1, context));
    }

    @Test
    public void aMissingRequestVetoesTheRetryWithoutSleepingWhileARetrySleeps() {
        // Under Robolectric the clock only moves when code sleeps on it. Equal readings prove no
        // pause happened, and a gap of exactly 1500 proves one pause of the configured length.
        long start = SystemClock.uptimeMillis();
        assertFalse(rule.retryRequest(new IOException(), 1, new BasicHttpContext()));
        assertEquals(start, SystemClock.uptimeMillis());
        assertTrue(rule.retryRequest(new IOException(), 1, context));
        assertEquals(start + 1500, SystemClock.uptimeMillis());
    }
}
