package push.notification;

import android.text.TextUtils;

import app.push.PushConfig;
import app.push.PushServiceLocator;
import app.push.bridge.SecUidProvider;

/**
 * Compares a push's target user with the signed-in user.
 */
public final class UidUtils {
    public static boolean isSelf(String secUid) {
        PushConfig config = PushServiceLocator.instance.pushController;
        SecUidProvider provider = config == null ? null : config.secUidProvider;
        return provider != null && !TextUtils.isEmpty(secUid) && TextUtils.equals(secUid, provider.getSecUid());
    }
}
