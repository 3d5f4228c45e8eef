/*
 * Starts the app through TestApp and checks what the game sees through SDKUtils: a guest sign-in
 * that succeeds, the native library's answer to a crash message, and a sign-in refused because
 * requests are signed with the wrong secret. Results arrive as named callbacks read back with
 * app.result.
 */
package com.utils.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.common.APJInitParam;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;
import com.zaldelor.aplussdk.base.ui.APJLoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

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
        // Robolectric built the manifest's application class, SDKApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SDKApplication);
        assertEquals("1.0.0", SDKUtils.getVersionText(TestApp.args()));
        app.guestLogin();
        assertEquals("true", SDKUtils.isSDKInitialized(TestApp.args()));
        assertNotNull(app.results.toString(), app.result("onApjSDKLoginSuccess"));
    }

    @Test
    public void activityHandsTheAssetManagerToTheEngineLibraryWhichAnswersCrashMessages() {
        // The answer has the form "code:message (assets kept)"; here code 3 and "lua error".
        assertEquals("3:lua error (assets kept)", SDKUtils.onCrashExtMessageNotifyToC(3, "lua error"));
    }

    @Test
    public void aRequestSignedWithTheWrongSecretIsRefusedAndTheGameHearsIt() throws Exception {
        app.initSDK();
        Field secret = APJInitParam.class.getDeclaredField("appChannelSecret");
        secret.setAccessible(true);
        // Replaces the secret in the live init parameters after initSDK, so every request signed
        // from here on carries a wrong signature.
        secret.set(APJHttp.getSdkParam(), "not-the-secret");
        SDKUtils.login(TestApp.args());
        app.click(app.screenView(APJLoginFragment.class), R.id.guest_img);
        // The failure reports code 1001, and the success callback never arrives.
        assertTrue(app.results.toString(), app.result("onApjSDKLoginFail").contains("\"code\":1001"));
        assertNull(app.result("onApjSDKLoginSuccess"));
    }
}
