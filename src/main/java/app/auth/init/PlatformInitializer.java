/*
 * Declares one init step that takes an Android Context and reports success as a boolean.
 */
package app.auth.init;

import android.content.Context;

/**
 * 平台初始化接口
 */
public interface PlatformInitializer {
    boolean init(Context context);
}
