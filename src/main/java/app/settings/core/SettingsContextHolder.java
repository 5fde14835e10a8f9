/*
 * Holds the application context in a static volatile field that must be assigned elsewhere;
 * getAppContext throws IllegalStateException until then.
 */
package app.settings.core;

import android.content.Context;

/**
 * 设置上下文持有者
 * <p>
 * 管理Settings模块的应用上下文，提供全局访问点
 * </p>
 *
 */
public class SettingsContextHolder {

    /**
     * 应用上下文实例
     */
    public static volatile Context appContext;

    /**
     * 获取应用上下文
     *
     * @return 应用上下文
     * @throws IllegalStateException 如果上下文尚未设置
     */
    public static Context getAppContext() {
        if (appContext == null) {
            synchronized (SettingsContextHolder.class) {
                if (appContext == null) {
                    throw new IllegalStateException("SettingsManager尚未被配置");
                }
            }
        }
        return appContext;
    }

}
