package com.utils.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private TestApp app;

    @Before
    public void setUp() throws Exception {
        app = new TestApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void appStartsWithItsActivityAndTheGameCanSignInAsGuest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SDKApplication);
        assertEquals("1.0.0", SDKUtils.getVersionText(TestApp.args()));
        app.guestLogin();
        assertEquals("true", SDKUtils.isSDKInitialized(TestApp.args()));
        assertNotNull(app.results.toString(), app.result("onApjSDKLoginSuccess"));
    }
}
