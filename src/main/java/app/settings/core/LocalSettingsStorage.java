/*
 * Opens a private preferences file and creates a single editor for it at construction; this class
 * itself reads or writes nothing.
 */
package app.settings.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置存储类
 * <p>
 * 使用SharedPreferences存储设置数据
 * </p>
 *
 */
public class LocalSettingsStorage {

    public static volatile LocalSettingsStorage instance;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public LocalSettingsStorage(Context context) {
        // 创建SharedPreferences实例
        preferences = context.getSharedPreferences("all_local_settings_storage", Context.MODE_PRIVATE);
        // 创建SharedPreferences编辑器
        editor = preferences.edit();
    }

}
