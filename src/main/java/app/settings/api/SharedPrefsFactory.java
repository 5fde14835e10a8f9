package app.settings.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工厂接口
 * <p>
 * 用于获取SharedPreferences实例
 * </p>
 *
 */
public interface SharedPrefsFactory {
    /**
     * 获取SharedPreferences实例
     *
     * @param context          上下文
     * @param name             SharedPreferences名称
     * @param mode             模式（MODE_PRIVATE等）
     * @param superSplicePrefs 附加标志
     * @return SharedPreferences实例
     */
    SharedPreferences getSharedPreferences(Context context, String name, int mode, boolean superSplicePrefs);
}
