package com.utils.core;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {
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
    public void activityHandsTheAssetManagerToTheEngineLibraryWhichAnswersCrashMessages() {
        assertEquals("3:lua error (assets kept)", SDKUtils.onCrashExtMessageNotifyToC(3, "lua error"));
    }
}
