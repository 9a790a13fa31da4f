package com.xh.business_module.cache;

import com.xh.common.util.Utils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Text kept on disk by key (one file per key in the app's cache folder), so it can be read back
 * offline or after a restart.
 */
public class DiskLruCacheHelper {

    private static final DiskLruCacheHelper INSTANCE = new DiskLruCacheHelper();

    public static DiskLruCacheHelper getInstance() {
        return INSTANCE;
    }

    private DiskLruCacheHelper() {
    }

    private File file(String key) {
        File dir = new File(Utils.getContext().getCacheDir(), "disk_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void put(String key, String value) {
        try {
            Files.write(file(key).toPath(), (value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // a value that can't be written is just not cached
        }
    }

    public void put(String key, JSONObject value) {
        put(key, value == null ? null : value.toString());
    }

    /** The text kept under the key; null when there is none. */
    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }
}
