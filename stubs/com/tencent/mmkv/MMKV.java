/*
 * Replacement for MMKV (com.tencent:mmkv): the real store lives in a native library that has no
 * JVM build. This keeps each store (the default one, or one per id) as a typed key-value file under
 * <files dir>/mmkv/, rewritten on each change, with the members the SDK calls.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    /** Loads MMKV's native library; the replacement has none, so it is never called. */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static final String DEFAULT_ID = "mmkv.default";
    private static final Map<String, MMKV> instances = new HashMap<>();
    private static File rootDir;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    public static String initialize(Context context) {
        synchronized (instances) {
            rootDir = new File(context.getFilesDir(), "mmkv");
            rootDir.mkdirs();
            instances.clear();
            return rootDir.getAbsolutePath();
        }
    }

    public static String initialize(Context context, LibLoader loader) {
        return initialize(context);
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static MMKV mmkvWithID(String mmapID) {
        synchronized (instances) {
            if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
            MMKV kv = instances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(new File(rootDir, mmapID));
                instances.put(mmapID, kv);
            }
            return kv;
        }
    }

    public synchronized boolean encode(String key, String value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return put(key, "s:" + value);
    }

    public synchronized boolean encode(String key, int value) {
        return put(key, "i:" + value);
    }

    public synchronized boolean encode(String key, float value) {
        return put(key, "f:" + value);
    }

    public synchronized String decodeString(String key, String defaultValue) {
        String v = values.getProperty(key);
        return v != null && v.startsWith("s:") ? v.substring(2) : defaultValue;
    }

    public synchronized int getInt(String key, int defValue) {
        String v = values.getProperty(key);
        return v != null && v.startsWith("i:") ? Integer.parseInt(v.substring(2)) : defValue;
    }

    public synchronized float getFloat(String key, float defValue) {
        String v = values.getProperty(key);
        return v != null && v.startsWith("f:") ? Float.parseFloat(v.substring(2)) : defValue;
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public synchronized String[] allKeys() {
        return values.stringPropertyNames().toArray(new String[0]);
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) save();
    }

    private boolean put(String key, String typedValue) {
        values.setProperty(key, typedValue);
        return save();
    }

    private boolean save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            values.store(out, null);
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file);
    }
}
