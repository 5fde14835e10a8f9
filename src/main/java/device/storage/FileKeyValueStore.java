/*
 * Keeps a string map in memory and persists it as one DES-encrypted, Base64-encoded JSON object in
 * a file under the given directory. loadValue fills the map lazily by reading and decrypting the
 * file under an exclusive file lock. Once the map exists, get answers non-empty keys from memory.
 * put edits the map and, when autoSave is on, schedules a single SaveRunnable. After a second,
 * that SaveRunnable runs a FileWriteTask, which serializes the map, encrypts it and rewrites the
 * file under the same lock. Two static one-entry caches let encrypt and decryptBytes skip the
 * cipher when the same text or bytes recur.
 */
package device.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import app.apm.util.ApmUtils;
import app.network.util.NetworkUtils;
import install.RostrumAction;
import sytetia.Tasks;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

public class FileKeyValueStore extends BaseStore {

    /**
     * Last successful decryption, bytes to text. It is static, so every instance shares it.
     * encrypt reads it in reverse, so re-saving unchanged text reuses the exact bytes read from
     * the file.
     */
    public static volatile Pair<byte[], String> decrypt;
    /**
     * Last successful encryption, text to bytes. It is also static, and decryptBytes checks it in
     * reverse, so reading back a just-written file skips the cipher.
     */
    public static volatile Pair<String, byte[]> encryptCache;

    public volatile Map<String, String> values;

    /**
     * True from the moment put schedules a save until FileWriteTask starts, so a burst of puts
     * inside that window produces one write.
     */
    public AtomicBoolean saveScheduled = new AtomicBoolean(false);

    public final boolean autoSave;
    public final String secretKey;
    public final String fileName;
    public String directory;
    /**
     * Captured once here, so a later mount or unmount is not seen. Any state other than
     * MEDIA_MOUNTED skips every file read and write.
     */
    public final String storageState;

    public FileKeyValueStore(Context context, boolean autoSave, String directory, String fileName, String secretKey) {
        this.storageState = Environment.getExternalStorageState();
        this.directory = directory;
        this.autoSave = autoSave;
        this.fileName = fileName;
        this.secretKey = secretKey;
    }

    /**
     * Returns the plaintext, or null when desDecrypt throws or yields null. Only non-null results
     * are cached, so a failed decryption is retried on the next call.
     */
    public final String decryptBytes(byte[] bytes) {
        if (decrypt != null && Arrays.equals(bytes, decrypt.first)) {
            return decrypt.second;
        }

        if (encryptCache != null && Arrays.equals(bytes, encryptCache.second)) {
            return encryptCache.first;
        }

        String decrypted = null;
        try {
            decrypted = NetworkUtils.desDecrypt(bytes, secretKey);
        } catch (Throwable ignored) {
            // Ignore
        }

        if (decrypted != null) {
            decrypt = new Pair<>(bytes, decrypted);
        }
        return decrypted;
    }

    @Override
    public void put(String key, String value) {
        if (values == null) {
            // use latest persistence data
            loadValue(null);
            // When storage is not mounted, loadValue returns before its finally block and leaves
            // the map null, so the map is created here.
            if (values == null) {
                values = new ConcurrentHashMap<>();
            }
        }
        // An unchanged value saves nothing. An empty or null value deletes the key rather than
        // being stored, which keeps nulls out of the ConcurrentHashMap. A null key makes that map
        // throw.
        if (!ApmUtils.equalsOrBothEmpty(values.get(key), value)) {
            if (TextUtils.isEmpty(value) && values.containsKey(key)) {
                values.remove(key);
            } else if (!TextUtils.isEmpty(value)) {
                values.put(key, value);
            }

            // compareAndSet lets only the first change since the last write start the one-second
            // delay; later changes ride on that same save.
            if (autoSave && saveScheduled.compareAndSet(false, true)) {
                Tasks.worker.getHandler().postDelayed(new SaveRunnable(this), 1000);
            }
        }
    }

    @Override
    public String get(String key) {
        return loadValue(key);
    }

    @Override
    public void putArray(String key, String[] values) {
        if (values != null) {
            put(key, TextUtils.join("\n", values));
        }
    }

    @Override
    public String[] getArray(String key) {
        // Elements are joined with newlines, so an element containing a newline comes back split.
        // split also drops trailing empty elements: {"a", ""} is stored as "a\n" and read back as
        // {"a"}.
        String valString = loadValue(key);
        if (TextUtils.isEmpty(valString)) {
            return null;
        }
        return valString.split("\n");
    }


    /**
     * Encrypt
     */
    public final byte[] encrypt(String text) {
        // Either cache may hold the answer: the text just encrypted, or the text last decrypted,
        // whose original file bytes are returned unchanged.
        if (encryptCache != null && ApmUtils.equalsOrBothEmpty(text, encryptCache.first)) {
            return encryptCache.second;
        }

        if (decrypt != null && ApmUtils.equalsOrBothEmpty(text, decrypt.second)) {
            return decrypt.first;
        }

        byte[] result = null;
        try {
            String seed = secretKey;
            SecureRandom sr = new SecureRandom();
            byte[] rawKey = seed.getBytes();
            // DESKeySpec takes the first 8 bytes of the key string in the default charset and
            // throws if there are fewer. Like any failure here, that ends in a null result.
            DESKeySpec dks = new DESKeySpec(rawKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key, sr);
            result = Base64.encode(cipher.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Throwable ignored) {
            // Ignore
        }

        if (result != null) {
            encryptCache = new Pair<>(text, result);
        }
        return result;
    }

    public final String getFilePath() {
        return directory + "/" + fileName;
    }

    @SuppressWarnings({"ResultOfMethodCallIgnored", "TryFinallyCanBeTryWithResources"})
    public final String loadValue(String key) {
        // With a key and a loaded map the file is not read again, so changes written by another
        // process go unseen. An empty key, or no map yet, forces a file read.
        if (!TextUtils.isEmpty(key) && values != null) {
            String value = values.get(key);
            if (RostrumAction.debug) {
                RostrumAction.log("get key = " + key
                        + " value = " + value
                        + " way = memory dir = " + getFilePath());
            }
            return value;
        }

        if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
            return null;
        }

        RandomAccessFile raf = null;
        FileLock fLock = null;
        try {
            File dir = new File(directory);
            if (dir.exists()) {
                File file = new File(getFilePath());
                // Mode "rwd" creates the file when it is absent. lock() blocks until it holds an
                // exclusive lock on the whole file, which serializes this read with FileWriteTask,
                // also across processes. The directory itself is never created here.
                raf = new RandomAccessFile(file, "rwd");
                fLock = raf.getChannel().lock();
                if (file.isFile()) {
                    // One spare byte shows whether the whole file was read. A 120-byte file gives
                    // a 121-byte buffer and a len of 120, which is accepted. An empty file gives
                    // -1, and a file that grew after length() fills the buffer; both cases are
                    // skipped.
                    byte[] buffer = new byte[(int) raf.length() + 1];
                    int len = raf.read(buffer, 0, buffer.length);

                    if (len > 0 && len < buffer.length) {
                        String jsonString = decryptBytes(Arrays.copyOf(buffer, len));

                        final Map<String, String> jsonCache;

                        // An empty or undecryptable file replaces the map with an empty one rather
                        // than keeping the old map.
                        if (TextUtils.isEmpty(jsonString)) {
                            jsonCache = new ConcurrentHashMap<>();
                        } else {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            final Iterator<String> keys = jsonObject.keys();
                            jsonCache = new ConcurrentHashMap<>();
                            while (keys.hasNext()) {
                                final String k = keys.next();
                                // Every JSON value must be a string. Any other type throws
                                // ClassCastException, which is swallowed, so values keeps its
                                // previous map.
                                jsonCache.put(k, (String) jsonObject.get(k));
                            }
                        }
                        values = jsonCache;
                        if (!TextUtils.isEmpty(key)) {
                            String value = values.get(key);
                            if (RostrumAction.debug) {
                                RostrumAction.log("get key = " + key
                                        + " value = " + value
                                        + " way = file dir = " + getFilePath());
                            }
                            return value;
                        }
                        return null;
                    }
                }
            }
        } catch (Throwable ignored) {
            // Ignore
        } finally {
            // After any path through the try, failures included, the map is non-null, so later
            // gets for non-empty keys skip the file.
            if (values == null) {
                values = new ConcurrentHashMap<>();
            }
            if (fLock != null) {
                try {
                    fLock.release();
                } catch (Exception ignored) {
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    public class FileWriteTask implements Runnable {

        @Override
        @SuppressWarnings({"resource", "ResultOfMethodCallIgnored"})
        public void run() {
            // Cleared first so that a put arriving during this write schedules another save
            // instead of being lost.
            saveScheduled.set(false);
            asyncGetJson();
            if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
                return;
            }
            RandomAccessFile raf = null;
            FileLock fLock = null;
            try {
                File dir = new File(directory);
                if (dir.exists() || dir.mkdirs()) {
                    File file = new File(getFilePath());
                    raf = new RandomAccessFile(file, "rwd");
                    fLock = raf.getChannel().lock();
                    byte[] bytesToWrite = encrypt(json);
                    // Truncating first removes the tail of a longer previous file. The lock keeps
                    // loadValue from reading between the truncate and the write.
                    raf.setLength(0);
                    raf.write(bytesToWrite);
                }
            } catch (Exception e) {
                // IO errors are dropped silently; other exceptions are printed.
                if (!(e instanceof IOException)) {
                    e.printStackTrace();
                }
            } finally {
                if (fLock != null) {
                    try {
                        fLock.release();
                    } catch (Exception ignored) {
                    }
                }
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        private String json = "";

        @SuppressWarnings("TryFinallyCanBeTryWithResources")
        private void asyncGetJson() {
            try {
                if (values != null) {
                    // The volatile reference is read once, so a map swapped in by loadValue cannot
                    // change mid-iteration. ConcurrentHashMap iteration tolerates concurrent puts.
                    Map<String, String> buildJson = values;
                    if (buildJson != null) {
                        JSONObject jsonObject = new JSONObject();
                        for (Map.Entry<String, String> entry : buildJson.entrySet()) {
                            jsonObject.put(entry.getKey(), entry.getValue());
                        }
                        json = jsonObject.toString();
                    }
                }
            } catch (Throwable e) {
                // Ignore.
            }
        }
    }

}
