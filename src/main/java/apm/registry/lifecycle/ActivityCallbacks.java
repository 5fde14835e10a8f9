/*
 * Listener for activity lifecycle steps and for the app moving to the front or to the background,
 * each call receiving the activity involved.
 */
package apm.registry.lifecycle;

import android.app.Activity;

public interface ActivityCallbacks {

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onFront(Activity activity);

    void onBackground(Activity activity);

}
