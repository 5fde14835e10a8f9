/*
 * Receives activity lifecycle callbacks through the APM observer interface. Create and start read
 * the current wall-clock time, and pause and front read the activity's class name; each value
 * stays in a local and no state is kept. Resume, background and fragment-change callbacks have
 * empty bodies.
 */
package app.launch.trace;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bytedance.services.apm.api.IActivityLifeObserver;

public final class ActivityLifeListener implements IActivityLifeObserver {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Milliseconds since the epoch from the system clock, which can move if the device clock
        // is changed.
        long ts = System.currentTimeMillis();
    }
    @Override
    public void onActivityPause(Activity activity) {
        // Fully qualified class name from the activity's component, such as a.b.MainActivity.
        String name = activity.getComponentName().getClassName();
    }
    @Override
    public void onActivityResume(Activity activity) {
        
    }
    @Override
    public void onActivityStarted(Activity activity) {
        long ts = System.currentTimeMillis();
    }
    @Override
    public void onBackground(Activity activity) {
        
    }
    @Override
    public void onChange(Activity activity, Fragment fragment) {
        
    }
    @Override
    public void onFront(Activity activity) {
        String name = activity.getComponentName().getClassName();
    }
}
