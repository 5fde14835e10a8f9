/*
 * Holds a process-wide, size-bounded LRU map from message uuid to Message2, built lazily as one
 * shared instance sized from the IM config. checkUpdate replaces only entries whose uuid is
 * already cached, while getMsg looks entries up by uuid and logs whether one was found.
 */
package im.link;

import android.text.TextUtils;
import android.util.LruCache;

import app.im.model.Message2;
import app.util.CommonUtils;
import im.session.base.ImContext;

import java.util.Objects;

public class SendMsgCache {
    public static volatile SendMsgCache instance;
    public LruCache<String, Message2> cache;

    public SendMsgCache() {
        // 未配置缓存大小时默认取 20
        int cacheSize = ImContext.getInstance().getConfig().sendMsgCacheSize;
        // Zero or negative sizes also fall back, since LruCache rejects a max size below one.
        if (cacheSize <= 0) {
            cacheSize = 20;
        }
        cache = new LruCache<>(cacheSize);
    }

    public static SendMsgCache getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a partly
        // built instance.
        if (instance == null) {
            synchronized (SendMsgCache.class) {
                if (instance == null) {
                    instance = new SendMsgCache();
                }
            }
        }
        return instance;
    }

    public static boolean isEnabled() {
        // Throws NullPointerException when the config is null; otherwise the result is always
        // false.
        Objects.requireNonNull(ImContext.getInstance().getConfig());
        return false;
    }

    public void checkUpdate(Message2 message) {
        // Null or empty uuids are skipped, since they cannot key the cache.
        if (TextUtils.isEmpty(message.getUuid())) {
            return;
        }
        if (this.cache.get(message.getUuid()) != null) {
            LinkLog.logDebug(CommonUtils
                    .newBuilderWithText("SendMsgCache checkUpdate, uuid:")
                    .append(message.getUuid())
                    .toString());
            this.cache.put(message.getUuid(), message);
        }
    }

    public Message2 getMsg(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        // A hit also marks the entry most recently used, delaying its eviction.
        Message2 result = this.cache.get(uuid);
        LinkLog.logDebug(CommonUtils
                .builderOfThree("SendMsgCache getMsg, uuid:", uuid, ", result:")
                .append(result != null)
                .toString());
        return result;
    }
}
