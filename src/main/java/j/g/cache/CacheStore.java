/*
 * Reads integer settings by key from a named store. getInt calls load before each read. The first
 * load that has a context opens the preferences and, when both flag bits are set, parses a saved
 * whole-store JSON string into memory. Reads check memory first and then fall back to preferences.
 * load is synchronized, and the read-write lock guards data.
 */
package j.g.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings store. Flag bit 1 keeps the values in an in-memory JSON object,
 * flag bit 2 backs them with SharedPreferences.
 */
public class CacheStore {
    public final int flags;
    /**
     * getInt passes this field back into load, so reads stay unloaded until load is first called
     * with a non-null context.
     */
    public Context context = null;
    public JSONObject data = null;

    public SharedPreferences prefs = null;
    public final String name;

    /**
     * 0 means not loaded, 1 loading, 2 loaded. load returns at once on 2 and resets to 0 when the
     * saved JSON fails to parse.
     */
    public int state = 0;

    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public CacheStore(String instename, int flags) {
        this.name = instename;
        this.flags = flags;
    }

    /**
     * An empty or null key returns def without loading.
     */
    public int getInt(String sz, int def) {
        int l = 0;
        if (TextUtils.isEmpty(sz)) {
            return def;
        }
        load(this.context);
        int ans = def;
        if ((this.flags & 1) > 0) {
            this.lock.readLock().lock();
            if (this.data == null || this.data.isNull(sz)) {
                this.lock.readLock().unlock();
            } else {
                // optInt yields 0, not def, when the stored value isn't numeric.
                ans = this.data.optInt(sz);
                l = this.data.length();
                this.lock.readLock().unlock();
            }
        }
        // l stays 0 only when memory lacks the key. For example, with flags 3 and "x" missing from
        // data, the result comes from prefs.getInt("x", def).
        if (l == 0 && (this.flags & 2) > 0 && ans == def && this.prefs != null) {
            return this.prefs.getInt(sz, def);
        }
        return ans;
    }

    public synchronized boolean load(Context ctx) {
        if (this.state == 2) {
            return true;
        }
        this.context = ctx;
        if (this.context == null) {
            return false;
        }
        this.state = 1;
        if ((this.flags & 2) > 0) {
            this.prefs = this.context.getSharedPreferences("com.bd.vod.ST.settings." + this.name, Context.MODE_PRIVATE);
            // Preferences-only stores, or a null prefs, still get an empty memory object.
            if ((this.flags & 1) <= 0 || this.prefs == null) {
                this.lock.writeLock().lock();
                if (this.data == null) {
                    this.data = new JSONObject();
                }
                this.lock.writeLock().unlock();
            } else {
                // The saved blob key is the store name plus "_whole", for example "vod_whole". An
                // empty value leaves data unchanged.
                String dat = this.prefs.getString(this.name + "_whole", "");
                if (!TextUtils.isEmpty(dat)) {
                    this.lock.writeLock().lock();
                    try {
                        this.data = new JSONObject(dat);
                    } catch (JSONException e) {
                        e.toString();
                        // Resetting state lets a later load retry, and finally still releases the
                        // write lock.
                        this.state = 0;
                        return false;
                    } finally {
                        this.lock.writeLock().unlock();
                    }
                }
            }
        } else {
            this.lock.writeLock().lock();
            if (this.data == null) {
                this.data = new JSONObject();
            }
            this.lock.writeLock().unlock();
        }
        this.state = 2;
        return true;
    }
}
