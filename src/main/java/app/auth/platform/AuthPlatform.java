/*
 * Declares what a third-party platform provides: an enabled check, Context-based init, and result
 * handling that reports through a callback.
 */
package app.auth.platform;

import android.content.Context;

/**
 * 第三方平台能力接口
 */
public interface AuthPlatform {
    boolean isEnabled();

    boolean init(Context context);

    void onResult(int requestCode, String result, AuthCallback callback);

    interface AuthCallback {
    }
}
