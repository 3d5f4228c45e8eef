/*
 * Downloads Play Asset Delivery packs, copies each finished pack into the app's files directory,
 * and reports every step to an AssetPackCallback as JSON text. startDownload fills the shared
 * state (activity, pack list, index, callback) and asks Play for the current pack states. It then
 * copies packs that are already complete but not yet recorded for this app version, and fetches
 * the rest. A single state listener routes each update by status to the downloading, transfer,
 * completed, error and Wi-Fi handlers, which all read the same index, currentPack and packsJson
 * fields. Copy flags live in private SharedPreferences, and the listener is cleared after the
 * final result or any error.
 */
package com.utils.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetPackManager {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static AssetPackManager instance;
    /**
     * Set by startDownload; every preference read and write, the version lookup and the Wi-Fi
     * dialog go through it, so nothing here works before startDownload runs.
     */
    private Activity activity;
    /**
     * Names still expected to arrive through the listener; startDownload removes packs that were
     * already complete, and the resulting size decides which completion is the last.
     */
    private List<String> packNames;
    /**
     * One-based position of the next completion, compared with packNames.size() to pick the final
     * report.
     */
    private int index;
    private AssetPackCallback callback;
    private com.google.android.play.core.assetpacks.AssetPackManager packManager;
    /**
     * Also used as the SharedPreferences file name, so changing it loses every stored copy flag.
     */
    private String logTag = "AssetPackTools";
    /**
     * Non-null exactly while a listener is registered; registerStateListener checks it to avoid
     * registering twice.
     */
    private AssetPackStateUpdateListener listener;
    /**
     * Name of the pack last seen downloading, reused in transfer reports, which have no state of
     * their own to take a name from.
     */
    private String currentPack;
    /**
     * Keeps repeated Wi-Fi waiting updates from opening the cellular-data dialog again before the
     * dialog returns a result.
     */
    private boolean wifiDialogShown = false;
    /**
     * Name and total size of each pack that was not complete when startDownload ran, attached to
     * progress and error reports.
     */
    private JSONArray packsJson;

    /**
     * Streams source into target through a 5120-byte buffer, overwriting target;
     * try-with-resources closes all four streams even when a read or write throws.
     */
    private void copyFile(File source, File target)
            throws IOException {
        try (FileInputStream fis = new FileInputStream(source);
             BufferedInputStream bis = new BufferedInputStream(fis);
             FileOutputStream fos = new FileOutputStream(target);
             BufferedOutputStream bos = new BufferedOutputStream(fos)) {
            byte[] buffer = new byte[5120];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
        }
    }

    /**
     * Copies the tree under sourceCatalog, skips any entry whose name contains _metadata, and
     * drops every /assets/ segment from the target path of files. Traced from
     * onPackDownloadCompleted: pack/assets/img/a.png goes to files/img/a.png. A file directly in
     * pack/assets goes to files/assets, because that target path has no trailing slash to match.
     */
    private void copyDirectory(String sourceCatalog, String targetCatalog)
            throws IOException {
        File sourceDir = new File(sourceCatalog);
        File[] files = sourceDir.listFiles();
        // listFiles returns null when the path is not a readable directory, so an absent folder
        // copies nothing.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().contains("_metadata")){
                continue;
            }

            if (files[i].isFile()) {
                File sourceFile = files[i];
                // Target directories are created only where a file lands, so a source folder with
                // no files is not recreated.
                File targetDir = new File(targetCatalog.replace("/assets/", "/"));
                File targetFile = new File(
                        targetDir.getAbsolutePath()
                                + File.separator + files[i].getName());
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                copyFile(sourceFile, targetFile);
            }
            if (files[i].isDirectory()) {
                String sourceSubDir = sourceCatalog + "/" + files[i].getName();
                String targetSubDir = targetCatalog + "/" + files[i].getName();
                copyDirectory(sourceSubDir, targetSubDir);
                // Maps the position in this level's listing onto 30 to 90, after that subdirectory
                // is copied. Example: entry 2 of 4 gives 30 + floor(0.5 * 60) = 60. Entry 0 sends
                // nothing, and each recursion level reports against its own listing.
                if (i > 0) {
                    int percent = 30 + (int) Math.floor((float) i / files.length * 60f);
                    sendTransferPercent(percent);
                }
            }
        }

    }

    /**
     * Deletes the children before the directory itself, because File.delete does not remove a
     * directory that still has entries.
     */
    private void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Synchronized, so concurrent first calls still end up with one shared instance.
     */
    public static synchronized AssetPackManager getInstance() {
        if (null == instance) {
            instance = new AssetPackManager();
        }
        return instance;
    }

    /**
     * Returns the installed versionCode, or 0 when the package lookup fails. It forms part of each
     * pack's copy flag key, so a pack named tex under version 12 is recorded as tex12_downloaded,
     * and a new version copies packs again.
     */
    private int getVersionCode() {
        int version = 0;
        PackageManager manager = activity.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Writes to the same private file that readPref reads; commit stores the value synchronously
     * before returning.
     */
    private void savePref(String key, String val) {
        SharedPreferences prefs = activity.getSharedPreferences(logTag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * Sends the final result with status 4 and isFinish true, then clears the listener so later
     * updates for these packs are not handled.
     */
    private void notifyCompleted(Map<String, AssetPackLocation> packStates) {

        JSONObject json = new JSONObject();
        try {
            json.put("status", 4);
            json.put("isFinish", true);
            callback.onComplete(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        unregisterStateListener();
    }

    /**
     * Handles a pack in the state logged as Completed. It copies the pack's files into the app's
     * files directory, removes the pack's assets folder, records the pack as copied, and then
     * sends either the final or a per-pack result. A failed copy goes to the error path instead.
     */
    private void onPackDownloadCompleted(AssetPackState state) {

        Log.d(logTag, "assetPackDownloadCompleted status：   " + state.status());
        try {
            // The pack location can be null; then nothing is copied, but the pack is still
            // recorded as copied below.
            AssetPackLocation assetsPackPath = packManager.getPackLocation(state.name());
            if (assetsPackPath != null) {
                String fromPath = assetsPackPath.path();

                //copy assets
                String savePath = activity.getFilesDir().getAbsolutePath();
                // Copy progress fills 30 to 90, after the 0 to 30 transfer stage reported by the
                // listener.
                copyDirectory(fromPath, savePath);
                sendTransferPercent(90);
                //delete AssetPack resource
                deleteRecursively(new File(assetsPackPath.path() + "/assets"));
                sendTransferPercent(100);

            } else {
                Log.e(logTag, "assetPackDownloadCompleted location is null ");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Reported as an error and not recorded as copied, so the next download copies it again.
            onPackDownloadError(state);
            return;
        }

        // isDownloaded is app-wide and carries no version: once it is set, startDownload stops
        // removing packs unless isCover is true. The second key marks only this pack for this
        // version code.
        savePref("isDownloaded", "true");
        savePref(state.name() + getVersionCode() + "_downloaded", "true");
        // Checked before the increment: with two packs to fetch, the first completion (index 1)
        // sends a per-pack result and the second (index 2) sends the final one.
        if (index == packNames.size()) {
            Log.d(logTag, "assetPackDownloadCompleted Completed");
            notifyCompleted(packManager.getPackLocations());
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("status", state.status());
                json.put("name", state.name());
                json.put("isFinish", false);
                callback.onComplete(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Incremented after either report, so index is the number of completions handled plus one.
        index = index + 1;
    }

    /**
     * Reports a failed, canceled, not-installed or failed-copy pack with its errorCode and the
     * current index. It then clears the listener, so other packs still downloading are no longer
     * reported.
     */
    private void onPackDownloadError(AssetPackState state) {
        int status = state.status();
        String name = state.name();
        int errorCode = state.errorCode();
        Log.d(logTag, "assetPackDownloadError status：   " + status);
        JSONObject json = new JSONObject();

        try {
            json.put("status", status);
            json.put("name", name);
            json.put("errorCode", errorCode);
            json.put("packages", packsJson);
            json.put("index", index);
            callback.onError(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        unregisterStateListener();
    }

    private void onPackDownloading(AssetPackState state) {
        int status = state.status();
        long downloaded = state.bytesDownloaded();
        long total = state.totalBytesToDownload();
        // Long division already floors: 250 of 1000 bytes gives 25. An update with nothing
        // downloaded only records currentPack.
        int percent = (int) Math.floor(100 * downloaded / total);
        currentPack = state.name();
        if (downloaded > 0) {
            Log.d(logTag, "assetPackDownloading percent：   " + downloaded + " / " + total + "   " + percent);
            JSONObject json = new JSONObject();
            try {
                json.put("status", status);
                json.put("name", currentPack);
                json.put("downloaded", downloaded);
                json.put("percent", percent);
                json.put("index", index);
                json.put("packages", packsJson);
                callback.onProgress(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers at most one listener and dispatches each update on its numeric status.
     */
    private void registerStateListener() {
        if (listener != null) {
            // Listener has already been registered.
            return;
        }
        listener =
                new AssetPackStateUpdateListener() {
                    @Override
                    public void onStateUpdate(AssetPackState state) {
                        // The numeric cases match the labels logged or handled below: 1 Pending, 2
                        // downloading, 3 transferring, 4 Completed, 5 failed, 6 Canceled, 7
                        // Waiting for Wi-Fi, 8 Not installed.
                        switch (state.status()) {
                            case 1:
                                Log.d(logTag, "Pending");
                                break;
                            case 2:
                                onPackDownloading(state);
                                break;
                            case 3:
                                // Transfer progress is reported scaled by 3/10.
                                int percent = (int) Math.floor(state.transferProgressPercentage() / 10 * 3);
                                sendTransferPercent(percent);
                                break;
                            case 4:
                                Log.d(logTag, "Completed");
                                onPackDownloadCompleted(state);
                                break;
                            case 5:
                                Log.e(logTag, String.valueOf(state.errorCode()));
                                onPackDownloadError(state);
                                break;
                            case 6:
                                Log.d(logTag, "Canceled");
                                onPackDownloadError(state);
                                break;
                            case 7:
                                // The dialog is requested once per waiting period. Either dialog
                                // result resets the flag so a later wait can ask again; the result
                                // arrives asynchronously, after the flag below has been set.
                                if (!wifiDialogShown) {
                                    packManager
                                            .showCellularDataConfirmation(activity)
                                            .addOnSuccessListener(
                                                    new OnSuccessListener<Integer>() {
                                                        @Override
                                                        public void onSuccess(Integer resultCode) {
                                                            if (resultCode == Activity.RESULT_OK) {
                                                                wifiDialogShown = false;
                                                                Log.d(logTag, "Confirmation dialog has been accepted.");
                                                            } else if (resultCode == Activity.RESULT_CANCELED) {
                                                                wifiDialogShown = false;
                                                                Log.d(logTag, "Confirmation dialog has been denied by the user.");
                                                            }
                                                        }
                                                    });
                                    // The waiting report goes out only when the dialog is
                                    // requested, not on every waiting update.
                                    onWaitingForWifi(state);
                                    wifiDialogShown = true;
                                }
                                Log.d(logTag, "Waiting for Wi-Fi");
                                break;
                            case 8:
                                Log.d(logTag, "Not installed");
                                onPackDownloadError(state);
                                break;
                        }
                    }
                };
        Log.d(logTag, "new AssetPackStateUpdateListener");
        packManager.registerListener(listener);
    }

    /**
     * Both transfer and copy progress are sent with status 3 and the name of the pack last seen
     * downloading.
     */
    private void sendTransferPercent(int percent) {
        Log.d(logTag, "assetPackTransferring percent：   " + percent);
        JSONObject json = new JSONObject();
        try {
            json.put("status", 3);
            json.put("name", currentPack);
            json.put("percent", percent);
            json.put("index", index);
            json.put("packages", packsJson);
            callback.onProgress(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * clearListeners removes every listener on packManager; nulling the field lets the next
     * startDownload register again.
     */
    private void unregisterStateListener() {
        if (listener != null) {
            Log.d(logTag, "assetPackUnRegisterListener");
            packManager.clearListeners();
            listener = null;
        }
    }

    /**
     * Sent through onProgress rather than onError, with the percent computed as in
     * onPackDownloading and a fixed errorMsg text.
     */
    private void onWaitingForWifi(AssetPackState state) {
        int status = state.status();
        long downloaded = state.bytesDownloaded();
        long total = state.totalBytesToDownload();
        int percent = (int) Math.floor(100 * downloaded / total);
        String name = state.name();
        int errorCode = state.errorCode();

        Log.d(logTag, "assetPackWaitingForWiFi status：   " + status);
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("name", name);
            json.put("percent", percent);
            json.put("errorCode", errorCode);
            json.put("packages", packsJson);
            json.put("index", index);
            json.put("errorMsg", "Waiting for Wi-Fi");
            callback.onProgress(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts downloading every pack named in packNamesJson, and entries that are not strings are
     * logged and skipped. When no pack was copied before, or isCover is true, each name is first
     * passed to packManager.removePack.
     */
    public void startDownload(final Activity act, final JSONArray packNamesJson, boolean isCover, AssetPackCallback call) {
        // Assigned first because readPref below and every handler reach preferences and package
        // info through the activity.
        this.activity = act;
        this.packManager = com.google.android.play.core.assetpacks.AssetPackManagerFactory.getInstance(act.getApplicationContext());
        // Reset on each call; the state check below can set it to 0 while it copies packs it finds
        // already complete.
        this.index = 1;
        this.callback = call;
        packNames = new ArrayList<String>();
        packsJson = new JSONArray();
        for (int i = 0; i < packNamesJson.length(); i++) {
            try {
                packNames.add(packNamesJson.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //全量安装
        if (this.readPref("isDownloaded", "false").equals("false") || isCover) {
            for (String name : packNames) {
                packManager.removePack(name);
            }
        }
        // The states arrive asynchronously, and all further work happens in these two listeners.
        packManager
                .getPackStates(packNames)
                .addOnSuccessListener(
                        new OnSuccessListener<AssetPackStates>() {
                            @Override
                            public void onSuccess(AssetPackStates assetPackStates) {
                                Log.d(logTag, "AssetPackStates addOnSuccessListener");
                                // A pack already in the state logged as Completed is copied now if
                                // its versioned flag is missing, and is dropped from the list
                                // either way. It is copied with index 0, so it is never taken for
                                // the last pack, and index is 1 again for the packs still to fetch.
                                // Every other pack goes into packsJson with its size for progress
                                // reports.
                                Map<String, AssetPackState> packStates = assetPackStates.packStates();
                                for (AssetPackState state : packStates.values()) {
                                    if (state.status() == 4) {
                                        if (readPref(state.name() + getVersionCode() + "_downloaded", "false").equals("false")) {
                                            index = 0;
                                            onPackDownloadCompleted(state);
                                            packNames.remove(state.name());
                                        } else {
                                            packNames.remove(state.name());
                                        }
                                    } else {
                                        // Record packs that still need downloading
                                        try {
                                            JSONObject data = new JSONObject();
                                            data.put("name", state.name());
                                            data.put("size", state.totalBytesToDownload());
                                            packsJson.put(data);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // An empty list means every pack was already complete, so the
                                // final result is sent without registering a listener.
                                if (packNames.size() != 0) {
                                    registerStateListener();
                                    packManager.fetch(packNames);
                                } else {
                                    notifyCompleted(null);
                                }
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                // A failed state query is reported with status and errorCode set
                                // to -1; no listener has been registered at this point.
                                String msg = exception.getMessage();
                                Log.e(logTag, "AssetPackStates addOnFailureListener  " + msg);
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("status", -1);
                                    json.put("errorMsg", msg);
                                    json.put("errorCode", -1);
                                    callback.onError(json.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

    }

    /**
     * Keys that were never written return defaultVal, so the string false stands for an unset
     * flag.
     */
    private String readPref(String key, String defaultVal) {
        SharedPreferences prefs = activity.getSharedPreferences(logTag, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultVal);
    }
}
