/*
 * Runs storage-permission requests and gallery image picks from a short-lived helper activity. The
 * static entry points store the caller's callback in a static field and then start this activity
 * with an extra named code. onCreate reads that code and either asks for the permissions or opens
 * the picker, and the matching result handler runs the stored callback and finishes. onDestroy
 * then clears the callback for its own code, so a finished request leaves no callback behind.
 */
package com.zaldelor.aplussdk.base.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zaldelor.aplussdk.base.ui.APJBaseFragment;

public class APJAlphaUtil  extends AppCompatActivity {
    public static int NotifyRequestCode = 300;
    /**
     * Each request code is also the value of the code extra, so one number picks the action in
     * onCreate and identifies the result that comes back.
     */
    private static int PhotoCode = 201;
    private static int StorageCode = 200;
    private static int currentCode = 0;
    /**
     * Only one pending request of each kind is kept. A new request overwrites the callback, and
     * the helper that hosted it clears it in onDestroy.
     */
    private static VCallback permissionCallback;
    private static Callback<String> photoCallback;

    /**
     * Needs a current activity from APJDeviceUtil, and without one it returns without ever running
     * the callback. When both permissions are already held, the callback runs at once on the
     * calling thread and no helper is started.
     */
    public static void requestStoragePermission(VCallback callback){
        Activity activity = APJDeviceUtil.getActivity();
        if(activity == null){
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            callback.callback();
        }else{
            permissionCallback = callback;
            Intent intent = new Intent(activity,APJAlphaUtil.class);
            intent.putExtra("code",StorageCode);
            activity.startActivity(intent);
        }
    }

    /**
     * The callback fires only when the picker returns data, so after a cancelled pick it stays
     * uncalled until the helper is destroyed and clears it.
     */
    public static void selectPhoto(Callback<String> callback){
        Activity activity = APJDeviceUtil.getActivity();
        if(activity == null){
            return;
        }
        photoCallback = callback;
        Intent intent = new Intent(activity, APJAlphaUtil.class);
        intent.putExtra("code",PhotoCode);
        activity.startActivity(intent);
    }

    /**
     * Reads the MediaStore DATA column of the first row, and returns null when the query finds no
     * rows.
     */
    public String getPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        String result = null;
        if(cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(column_index);
        }
        cursor.close();
        return  result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        APJDeviceUtil.print( "APJAlphaUtil onActivityResult() requestCode = " + requestCode);
        // Only data.getData() is read, so a single path reaches the callback even though onCreate
        // asks for up to six picks.
        if (requestCode == PhotoCode) {
            if (data != null && data.getData() != null) {
                String file = getPathFromURI(data.getData());
                if(photoCallback != null ){
                    photoCallback.callback(file);
                }
            }
        }
        // Finishes for every result, including unrelated request codes, so the helper never stays
        // open once its child activity returns.
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A start with no extras, no code key or an unknown code closes at once, and onDestroy
        // then handles any stored callback.
        if(getIntent() == null || getIntent().getExtras() == null ){
            finish();return;
        }
        Bundle bundle = getIntent().getExtras();
        if(bundle.containsKey("code")){
            currentCode = bundle.getInt("code");
            if(currentCode == StorageCode){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, StorageCode);
            }else if(currentCode == PhotoCode){
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 6);
                startActivityForResult(intent, PhotoCode);
            }else{
                finish();
            }
        }else{
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing this helper's own callback means a later helper cannot fire one left over from
        // an earlier request, while a request made from its callback keeps its own.
        int code = getIntent() == null ? 0 : getIntent().getIntExtra("code", 0);
        currentCode = 0;
        if (code == StorageCode) permissionCallback = null;
        if (code == PhotoCode) photoCallback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not inspected, so the callback runs for any result of the storage
        // request, whether or not the user granted the permissions.
        if(requestCode == StorageCode && permissionCallback != null){
            permissionCallback.callback();
        }
        finish();
    }
    @Override
    public void onStart(){
        super.onStart();
        if( getWindow() != null){
            // Applied on every start, once the window exists, through
            // APJBaseFragment.resetCenterWindow.
            APJBaseFragment.resetCenterWindow(getWindow());
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the helper's own window closes it, and onDestroy then drops that
        // request's callback without running it.
        finish();
        return super.onTouchEvent(event);
    }
}
