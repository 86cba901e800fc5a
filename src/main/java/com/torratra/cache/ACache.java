package com.torratra.cache;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file cache of serializable objects, one file per key in the app's cache folder. It
 * outlives the process, so a screen can restore what it kept after being recreated.
 */
public class ACache {
    private static final String TAG = "ACache";
    private static final String DIR_NAME = "ACache";

    private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    /**
     * The cache in the app's cache folder; one instance per folder.
     */
    public static ACache get(Context context) {
        return get(new File(context.getApplicationContext().getCacheDir(), DIR_NAME));
    }

    private static ACache get(File dir) {
        synchronized (INSTANCES) {
            String path = dir.getAbsolutePath();
            ACache cache = INSTANCES.get(path);
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(path, cache);
            }
            return cache;
        }
    }

    private File fileFor(String key) {
        // The key's hash names the file, so any key is a valid file name.
        return new File(dir, "k" + Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    /**
     * Stores value under key, replacing what was there. A null value removes the key. A value
     * that cannot be serialized is not stored, and the key is then left empty.
     */
    public synchronized void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return;
        }
        File file = fileFor(key);
        File tmp = new File(dir, file.getName() + ".tmp");
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(tmp));
            out.writeObject(new Entry(key, value));
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                file.delete();
                if (!tmp.renameTo(file)) {
                    tmp.delete();
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot store " + key, e);
            tmp.delete();
            file.delete();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * The object stored under key, or null when there is none or it cannot be read back.
     */
    public synchronized Object getAsObject(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            Object read = in.readObject();
            if (read instanceof Entry && key.equals(((Entry) read).key)) {
                return ((Entry) read).value;
            }
            return null;
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + key, e);
            return null;
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "cannot read " + key, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public synchronized boolean remove(String key) {
        return fileFor(key).delete();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // Nothing left to do.
            }
        }
    }

    /**
     * The stored form: the key is kept with the value so that two keys with the same file name
     * cannot read each other's value.
     */
    private static class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        final String key;
        final Serializable value;

        Entry(String key, Serializable value) {
            this.key = key;
            this.value = value;
        }
    }
}
