// Stand-in for the base-activity SDK's slide-back helper (the maker's library, not served by any
// registry): the constructor the slide-back factories call, the on/off switch and the slide
// callbacks a page adds. There is no swipe gesture here.
package com.bytedance.android.gaia.activity.slideback;

import android.app.Activity;

import app.slide.preview.SlideCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Slide-back state of one activity: the activity it belongs to, whether sliding is on and who
 * listens to the slide status.
 */
public class MainSlideBack {
    public final Activity activity;
    public boolean slideEnabled;
    public final List<SlideCallback> callbacks = new ArrayList<>();

    public MainSlideBack(Activity activity, boolean slideEnabled) {
        this.activity = activity;
        this.slideEnabled = slideEnabled;
    }

    public void setSlideable(boolean enabled) {
        slideEnabled = enabled;
    }

    public void addSlideCallback(SlideCallback callback) {
        callbacks.add(callback);
    }
}
