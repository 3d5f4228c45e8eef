package app.device;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Keeps key/value strings in one file on the device's shared storage rather than in the app's own
 * data, which is why the store needs no context. Every call reads the file again, so separate
 * instances see the same values.
 */
public class DataStore {
    private static final String FILE_NAME = ".device_data";

    public void put(String key, String value) {
        Properties props = load();
        props.setProperty(key, value);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getFile());
            props.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Returns null for a key never saved, or when the file cannot be read.
     */
    public String get(String key) {
        return load().getProperty(key);
    }

    private static Properties load() {
        Properties props = new Properties();
        File file = getFile();
        if (!file.exists()) {
            return props;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            props.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
        return props;
    }

    private static File getFile() {
        return new File(Environment.getExternalStorageDirectory(), FILE_NAME);
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
