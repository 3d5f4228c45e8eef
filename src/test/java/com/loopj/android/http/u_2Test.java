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

import u7.e_2;
import w6.i_2;

@RunWith(RobolectricTestRunner.class)
public class u_2Test {
    static class Context extends BasicHttpContext implements e_2 {}

    static class Request extends HttpGet implements i_2 {}

    static class PinnedSslFailure extends SSLException {
        PinnedSslFailure() {
            super("pinned");
        }
    }

    private final u_2 rule = new u_2(2, 1500);
    private final Context context = new Context();

    @Before
    public void setUp() {
        context.setAttribute("http.request", new Request());
    }

    @Test
    public void retriesUpToTheCountUnlessTheExceptionIsNeverRetried() {
        assertTrue(rule.a(new IOException(), 1, context));
        assertTrue(rule.a(new UnknownHostException(), 2, context));
        assertFalse(rule.a(new UnknownHostException(), 3, context));
        assertFalse(rule.a(new IOException(), 3, context));
        assertTrue(rule.a(new NoHttpResponseException("none"), 1, context));
        assertTrue(rule.a(new ConnectException(), 1, context));
        assertFalse(rule.a(new InterruptedIOException(), 1, context));
        assertFalse(rule.a(new SocketTimeoutException(), 1, context));
        assertFalse(rule.a(new SSLException("bad"), 1, context));
    }

    @Test
    public void anAddedClassIsRetriedEvenWhenItIsAlsoNeverRetried() {
        assertFalse(rule.a(new PinnedSslFailure(), 1, context));
        u_2.b(PinnedSslFailure.class);
        assertTrue(rule.a(new PinnedSslFailure(), 1, context));
        assertFalse(rule.a(new SSLException("other"), 1, context));
    }

    @Test
    public void aMissingRequestVetoesTheRetryWithoutSleepingWhileARetrySleeps() {
        long start = SystemClock.uptimeMillis();
        assertFalse(rule.a(new IOException(), 1, new Context()));
        assertEquals(start, SystemClock.uptimeMillis());
        assertTrue(rule.a(new IOException(), 1, context));
        assertEquals(start + 1500, SystemClock.uptimeMillis());
    }
}
