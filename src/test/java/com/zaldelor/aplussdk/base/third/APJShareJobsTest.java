/*
 * Checks image sharing and photo picking from the game's side: Facebook sharing through
 * ShareDialog, native sharing through a chooser, and the APJAlphaUtil helper activity that asks
 * for storage permission and starts the gallery picker. Share outcomes are read back from the game
 * results as the value after "shareResult". Tests grant or withhold the two storage permissions to
 * choose whether the helper activity is started first. setUp reuses APJThirdJobsTest.freshInstall
 * so that stored preferences and SDK statics start empty before the SDK is initialized.
 */
package com.zaldelor.aplussdk.base.third;

import static com.utils.core.TestApp.args;
import static com.utils.core.TestApp.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.share.widget.ShareDialog;
import com.utils.core.SDKUtils;
import com.utils.core.TestApp;
import com.zaldelor.aplussdk.base.APJSDK;
import com.zaldelor.aplussdk.base.common.APJAlphaUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class APJShareJobsTest {
    /**
     * The two permissions the SDK requests, in the order the permission request lists them.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private TestApp app;

    @Before
    public void setUp() throws Exception {
        APJThirdJobsTest.freshInstall();
        app = new TestApp();
        app.initSDK();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private String image(String name) throws Exception {
        File file = new File(app.activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 4x4 PNG is written whatever the name's extension, so only the extension
            // decides whether an image is accepted.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private List<String> shareResults() {
        // The greedy pattern removes everything up to the last "shareResult": key, leaving the
        // value and closing brace, such as "0}".
        return app.results.stream().filter(r -> r.contains("onApjSDKShareResult"))
                .map(r -> r.replaceAll(".*\"shareResult\":", "")).collect(Collectors.toList());
    }

    @Test
    public void facebookShareOfTheGamesImageReportsEachOutcome() throws Exception {
        shadowOf(app.activity.getApplication()).grantPermissions(STORAGE);
        SDKUtils.share(args("imagePath", image("shot.png"), "shareType", "Facebook"));
        settle();
        IntentForResult shown = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(ShareDialog.ACTION_SHARE, shown.intent.getAction());
        assertEquals(1, shown.intent.getParcelableArrayListExtra("photos").size());

        // The three outcomes map to codes: OK is 0, cancelled is 1, and OK with an "error" extra
        // is 2.
        shadowOf(app.activity).receiveResult(shown.intent, Activity.RESULT_OK, new Intent());
        // Results can also come through the game's onActivityResult call, keyed by ShareDialog's
        // request code.
        SDKUtils.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        SDKUtils.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("error", "no app"));
        settle();
        assertEquals(Arrays.asList("0}", "1}", "2}"), shareResults());
    }

    @Test
    public void onlyUpToSixPngOrJpegImagesAreShared() throws Exception {
        shadowOf(app.activity.getApplication()).grantPermissions(STORAGE);
        String png = image("a.PNG"), jpeg = image("b.jpeg");
        // Seven images, a gif among pngs, seven native images, a URL with a query, and an empty
        // path are each turned away, so no activity starts.
        APJSDK.shareFacebookImageList(Collections.nCopies(7, png));
        APJSDK.shareFacebookImageList(Arrays.asList(png, image("c.gif")));
        APJSDK.shareNativeList(Collections.nCopies(7, png));
        APJSDK.shareNativeList(Collections.singletonList("https://apj.test/d.jpg?v=1"));
        APJSDK.shareFacebookPathOrUrl("");
        settle();
        assertNull(shadowOf(app.activity).getNextStartedActivity());

        // Six images are accepted, with the extension case ignored (".PNG") and ".jpeg" allowed.
        APJSDK.shareFacebookImageList(Arrays.asList(png, png, png, png, png, jpeg));
        settle();
        assertEquals(6, shadowOf(app.activity).getNextStartedActivityForResult().intent.getParcelableArrayListExtra("photos").size());
        APJSDK.shareFacebookPathOrUrl("https://apj.test/news");
        settle();
        assertEquals("https://apj.test/news", shadowOf(app.activity).getNextStartedActivityForResult().intent.getStringExtra("link"));
    }

    @Test
    public void nativeShareAsksForStorageThenReportsTheChoosersReturn() throws Exception {
        // No storage permission is granted yet, so the helper activity opens before any chooser.
        SDKUtils.share(args("imagePath", image("shot.jpg")));
        settle();
        Intent ask = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(APJAlphaUtil.class.getName(), ask.getComponent().getClassName());
        ActivityController<APJAlphaUtil> alpha = Robolectric.buildActivity(APJAlphaUtil.class, ask).setup();
        assertArrayEquals(STORAGE, shadowOf(alpha.get()).getLastRequestedPermission().requestedPermissions);

        shadowOf(app.activity.getApplication()).grantPermissions(STORAGE);
        // Request code 200 with both results 0, which is PERMISSION_GRANTED, lets the helper
        // finish and start the chooser from the game activity.
        alpha.get().onRequestPermissionsResult(200, STORAGE, new int[]{0, 0});
        settle();
        assertTrue(alpha.get().isFinishing());
        IntentForResult chooser = shadowOf(app.activity).getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The image is shared as a content URI from the app's file provider, not as a file path.
        assertEquals("com.utils.core.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        shadowOf(app.activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        settle();
        // A chooser returning cancelled reports 3.
        assertEquals(Collections.singletonList("3}"), shareResults());
    }

    @Test
    public void selectPhotoHandsThePickedImagesFilePath() {
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[]{"/sdcard/DCIM/p" + uri.getLastPathSegment() + ".png"});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        List<String> picked = new ArrayList<>();
        // Storage is not requested here; selectPhoto starts the helper activity, which starts the
        // gallery pick.
        APJAlphaUtil.selectPhoto(picked::add);
        ActivityController<APJAlphaUtil> alpha = Robolectric.buildActivity(APJAlphaUtil.class,
                shadowOf(app.activity).getNextStartedActivity()).setup();
        IntentForResult pick = shadowOf(alpha.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(alpha.get()).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        assertEquals(Collections.singletonList("/sdcard/DCIM/p5.png"), picked);
        // After handing over the path the helper finishes.
        assertTrue(alpha.get().isFinishing());

        // picked once storage is granted: the asking helper closes after the picking helper opened
        APJAlphaUtil.requestStoragePermission(() -> APJAlphaUtil.selectPhoto(picked::add));
        // The asking helper's grant starts a second, picking helper; destroying the asker
        // afterwards must not stop the picked path from reaching the callback.
        ActivityController<APJAlphaUtil> ask = Robolectric.buildActivity(APJAlphaUtil.class,
                shadowOf(app.activity).getNextStartedActivity()).setup();
        shadowOf(app.activity.getApplication()).grantPermissions(STORAGE);
        ask.get().onRequestPermissionsResult(200, STORAGE, new int[]{0, 0});
        alpha = Robolectric.buildActivity(APJAlphaUtil.class, shadowOf(app.activity).getNextStartedActivity()).setup();
        ask.pause().stop().destroy();
        shadowOf(alpha.get()).receiveResult(shadowOf(alpha.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/6")));
        assertEquals(Arrays.asList("/sdcard/DCIM/p5.png", "/sdcard/DCIM/p6.png"), picked);
    }
}
