/*
 * Contract for showing a notice with a title, a description and a shot type over an activity.
 */
package j.t.a.k.dialog;

import android.app.Activity;

public interface DialogLauncher {
    void showNotice(Activity activity, String title, String desc, int shotType);
}
