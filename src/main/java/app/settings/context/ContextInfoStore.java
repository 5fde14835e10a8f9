/*
 * Lazily created singleton over a private preferences file that exposes one stored string,
 * returning an empty string when the string has never been written.
 */
package app.settings.context;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 上下文信息存储类
 * <p>
 * 用于读取已存储的上下文信息
 * </p>
 *
 */
public class ContextInfoStore {

    public final SharedPreferences preferences;
    public static volatile ContextInfoStore instance;

    /**
     * 构造函数
     *
     * @param application 应用上下文
     */
    public ContextInfoStore(Context application) {
        // 初始化SharedPreferences
        preferences = application.getSharedPreferences("__ctx_info.sp", Context.MODE_PRIVATE);
    }

    /**
     * 获取单例实例
     *
     * @param application 应用上下文
     * @return ContextInfoStore实例
     */
    public static ContextInfoStore getInstance(Context application) {
        // Double-checked locking means only the first caller's context opens the file; later
        // callers get the same instance regardless of the context they pass.
        if (instance == null) {
            synchronized (ContextInfoStore.class) {
                if (instance == null) {
                    instance = new ContextInfoStore(application);
                }
            }
        }
        return instance;
    }


    /**
     * 获取上下文信息
     *
     * @return 上下文信息，不存在时返回空字符串
     */
    public String getContextInfo() {
        if (preferences == null) {
            return "";
        }
        return preferences.getString("key_ctx_info", "");
    }
}
