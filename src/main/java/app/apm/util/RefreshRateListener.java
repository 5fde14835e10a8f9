package app.apm.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;

import androidx.fragment.app.Fragment;

import com.bytedance.services.apm.api.IActivityLifeObserver;

/**
 * Re-reads the display refresh rate whenever an activity resumes (a window may switch the rate)
 * and updates the values of DisplayRefreshUtils.
 */
public class RefreshRateListener implements IActivityLifeObserver {

    @Override
    public void onActivityResume(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rate = DisplayRefreshUtils.normalizeRefreshRate(display.getRefreshRate());
        if (rate <= 0 || rate == DisplayRefreshUtils.refreshRate) {
            return;
        }
        DisplayRefreshUtils.refreshRate = rate;
        DisplayRefreshUtils.isMaxRefreshRate = rate == DisplayRefreshUtils.maxRefreshRate;
        DisplayRefreshUtils.frameIntervalMs = 1000.0f / rate;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onFront(Activity activity) {
    }

    @Override
    public void onBackground(Activity activity) {
    }

    @Override
    public void onChange(Activity activity, Fragment fragment) {
    }
}
