// Stand-in for the base-activity SDK's slide-back helper (the maker's library, not served by any
// registry): only the constructor the slide-back factories call.
package com.bytedance.android.gaia.activity.slideback;

import android.app.Activity;

/**
 * Slide-back state of one activity: the activity it belongs to and whether sliding is on.
 */
public class MainSlideBack {
    public final Activity activity;
    public final boolean slideEnabled;

    public MainSlideBack(Activity activity, boolean slideEnabled) {
        this.activity = activity;
        this.slideEnabled = slideEnabled;
    }
}
