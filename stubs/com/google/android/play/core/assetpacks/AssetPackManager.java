// Stand-in for Play Core's AssetPackManager. Packs are delivered from
// a local folder: the system property "assetpacks.dir", or else the folder "asset_pack_source"
// under the app's files dir; each sub-folder is a pack of that name. fetch copies a pack's files
// into the app's private "assetpacks" dir (that copy is the pack's location), reporting PENDING (1),
// DOWNLOADING (2, bytes copied / total), TRANSFERRING (3) and COMPLETED (4) to the registered
// listeners on the main looper; a pack the folder lacks is FAILED (5) with PACK_UNAVAILABLE (-2).
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AssetPackManager {
    private static final String TAG = "AssetPackStub";
    private static final int PENDING = 1, DOWNLOADING = 2, TRANSFERRING = 3, COMPLETED = 4, FAILED = 5,
            NOT_INSTALLED = 8;
    private static final int NO_ERROR = 0, PACK_UNAVAILABLE = -2, INTERNAL_ERROR = -100;

    final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
    private final Set<String> fetching = new HashSet<>();

    AssetPackManager(Context context) {
        this.context = context;
    }

    private File sourceDir() {
        String dir = System.getProperty("assetpacks.dir");
        return dir != null && !dir.isEmpty() ? new File(dir) : new File(context.getFilesDir(), "asset_pack_source");
    }

    private File installDir() {
        return context.getDir("assetpacks", Context.MODE_PRIVATE);
    }

    private File location(String name) {
        return new File(installDir(), name);
    }

    private static long size(File f) {
        if (f.isFile()) return f.length();
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) total += size(c);
        return total;
    }

    private static void listFiles(File dir, String prefix, List<String> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File c : children) {
            if (c.isDirectory()) listFiles(c, prefix + c.getName() + "/", out);
            else out.add(prefix + c.getName());
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    private void report(AssetPackState state) {
        Log.d(TAG, "state " + state);
        for (AssetPackStateUpdateListener l : new ArrayList<>(listeners)) l.onStateUpdate(state);
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        Log.d(TAG, "registerListener");
        listeners.add(listener);
    }

    /** the listeners registered so far stop hearing updates */
    public void clearListeners() {
        Log.d(TAG, "clearListeners");
        listeners.clear();
    }

    /** no pack here ever waits for Wi-Fi, so there is nothing to confirm */
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        Log.d(TAG, "showCellularDataConfirmation");
        return Tasks.forException(new IllegalStateException("No asset pack is waiting for Wi-Fi"));
    }

    /** COMPLETED when delivered, NOT_INSTALLED otherwise (PACK_UNAVAILABLE when the folder lacks it) */
    public Task<AssetPackStates> getPackStates(List<String> names) {
        Log.d(TAG, "getPackStates " + names + " from " + sourceDir());
        Map<String, AssetPackState> states = new LinkedHashMap<>();
        for (String name : names) {
            File location = location(name);
            File source = new File(sourceDir(), name);
            if (location.isDirectory()) {
                long total = size(location);
                states.put(name, new AssetPackState(name, COMPLETED, NO_ERROR, total, total, 100));
            } else if (source.isDirectory()) {
                states.put(name, new AssetPackState(name, NOT_INSTALLED, NO_ERROR, 0, size(source), 0));
            } else {
                states.put(name, new AssetPackState(name, NOT_INSTALLED, PACK_UNAVAILABLE, 0, 0, 0));
            }
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    /** delivers each pack not yet delivered nor being delivered, one after another */
    public void fetch(List<String> names) {
        Log.d(TAG, "fetch " + names + " from " + sourceDir());
        List<String> queue = new ArrayList<>();
        for (String name : names) {
            if (location(name).isDirectory()) Log.d(TAG, name + " is already delivered");
            else if (fetching.add(name)) queue.add(name);
        }
        main.post(() -> deliverNext(queue));
    }

    private void deliverNext(List<String> queue) {
        if (queue.isEmpty()) return;
        String name = queue.remove(0);
        File source = new File(sourceDir(), name);
        if (!source.isDirectory()) {
            fetching.remove(name);
            report(new AssetPackState(name, FAILED, PACK_UNAVAILABLE, 0, 0, 0));
            main.post(() -> deliverNext(queue));
            return;
        }
        List<String> files = new ArrayList<>();
        listFiles(source, "", files);
        long total = size(source);
        File staging = new File(context.getDir("assetpacks_download", Context.MODE_PRIVATE), name);
        delete(staging);
        staging.mkdirs();
        report(new AssetPackState(name, PENDING, NO_ERROR, 0, total, 0));
        main.post(() -> copyNext(name, source, staging, files, 0, 0, total, queue));
    }

    private void copyNext(String name, File source, File staging, List<String> files, int index, long done,
                          long total, List<String> queue) {
        try {
            if (index < files.size()) {
                String rel = files.get(index);
                File target = new File(staging, rel);
                target.getParentFile().mkdirs();
                long copied = copy(new File(source, rel), target);
                long now = done + copied;
                if (total > 0) report(new AssetPackState(name, DOWNLOADING, NO_ERROR, now, total, 0));
                main.post(() -> copyNext(name, source, staging, files, index + 1, now, total, queue));
                return;
            }
            report(new AssetPackState(name, TRANSFERRING, NO_ERROR, total, total, 0));
            File location = location(name);
            delete(location);
            if (!staging.renameTo(location)) throw new IOException("cannot move " + staging + " to " + location);
            report(new AssetPackState(name, TRANSFERRING, NO_ERROR, total, total, 100));
            fetching.remove(name);
            report(new AssetPackState(name, COMPLETED, NO_ERROR, total, total, 100));
        } catch (IOException e) {
            Log.e(TAG, "delivery of " + name + " failed: " + e);
            fetching.remove(name);
            delete(staging);
            report(new AssetPackState(name, FAILED, INTERNAL_ERROR, done, total, 0));
        }
        main.post(() -> deliverNext(queue));
    }

    private static long copy(File from, File to) throws IOException {
        long n = 0;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int r;
            while ((r = in.read(buf)) != -1) {
                out.write(buf, 0, r);
                n += r;
            }
        }
        return n;
    }

    /** every delivered pack */
    public Map<String, AssetPackLocation> getPackLocations() {
        Map<String, AssetPackLocation> locations = new LinkedHashMap<>();
        File[] packs = installDir().listFiles();
        if (packs != null) {
            for (File p : packs) if (p.isDirectory()) locations.put(p.getName(), new AssetPackLocation(p.getAbsolutePath()));
        }
        return locations;
    }

    /** null when the pack is not delivered */
    public AssetPackLocation getPackLocation(String name) {
        File location = location(name);
        return location.isDirectory() ? new AssetPackLocation(location.getAbsolutePath()) : null;
    }

    /**
     * Returns nothing, unlike Play Core's Task; the folder is deleted at once, and a pack still
     * being fetched is not stopped, so its finished copy is moved in afterwards.
     */
    public void removePack(String name) {
        Log.d(TAG, "removePack " + name);
        delete(location(name));
    }
}
