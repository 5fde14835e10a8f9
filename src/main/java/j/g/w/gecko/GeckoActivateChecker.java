/*
 * Reports whether a directory contains a gecko_activate_done marker file. A trailing slash is
 * added to the path before the name is appended. A null or empty path counts as not activated.
 */
package j.g.w.gecko;

import android.text.TextUtils;

import app.wschannel.callback.MessageListener;

import java.io.File;

public abstract class GeckoActivateChecker implements MessageListener {
    public static boolean isActivated(String geckoFilePath) {
        if (TextUtils.isEmpty(geckoFilePath)) {
            return false;
        }
        if (!geckoFilePath.endsWith("/")) {
            geckoFilePath = geckoFilePath + "/";
        }
        File file = new File(geckoFilePath + "gecko_activate_done");
        return file.exists();
    }
}
