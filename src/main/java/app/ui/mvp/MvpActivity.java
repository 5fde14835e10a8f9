/*
 * Base presenter activity. In onCreate it applies slide-back, sets up status-bar tinting and
 * compatibility hooks before the framework setup, then wraps content through the tint helper. It
 * keeps resumed and destroyed flags and forwards pause, resume, stop and destroy to registered
 * LifecycleCallback listeners. It also carries the "abs_Activity_Key" string across save and
 * restore by copying it between the bundle and the intent extras. From API 28 it records notch
 * data from window insets. After content changes it moves the content child under the action bar
 * root's parent.
 */
package app.ui.mvp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import app.mvp.presenter.MvpPresenter;
import app.mvp.view.PresenterActivity;
import net.DeviceUtils;
import app.view.collection.ActivityLeakFixer;
import app.view.collection.NotchUtils;
import app.view.collection.SlideBackUtils;
import app.view.collection.SynchronizedSet;
import j.g.a.d.lifecycle.LifecycleCallback;
import app.statusbar.StatusBarTint;

import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.knot.base.Context;

import compat.hook.CompatHooks;

public abstract class MvpActivity<P extends MvpPresenter> extends PresenterActivity<P> {
    /**
     * Assigned in onCreate; wrapContent dereferences it, so content cannot be wrapped before
     * onCreate has run.
     */
    public StatusBarTint slideBackHelper;
    /**
     * True between onResume and the next onPause or onStop; it gates the slide-back refresh on
     * configuration changes.
     */
    public boolean resumed = false;
    /**
     * Set after super.onDestroy and read only as the fallback in isDestroyed.
     */
    public boolean destroyed = false;

    /**
     * Notified in onResume, onPause, onStop and onDestroy, with null entries skipped; the set is
     * emptied after the destroy notification.
     */
    public SynchronizedSet<LifecycleCallback> lifecycleListeners = new SynchronizedSet<>();

    @Override
    public View wrapContent(View contentView) {
        View view = this.slideBackHelper.wrapWithStatusBar(contentView);
        // The wrapper, not the original content view, is the one given an id and returned.
        slideBackHelper.ensureViewId(view);
        return view;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key is consumed here, so it never reaches super or subclasses.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    @Override
    public boolean isDestroyed() {
        // If the framework call throws, the locally kept destroyed flag is used instead.
        try {
            return super.isDestroyed();
        } catch (Throwable e) {
            return this.destroyed;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On fold devices the resources are updated with the base context's display metrics before
        // super runs; any exception is printed and the change still proceeds.
        if (DeviceUtils.isFoldDevice()) {
            try {
                Resources res = getResources();
                Resources baseRes = getBaseContext().getResources();
                if (null != res) {
                    res.updateConfiguration(newConfig, baseRes.getDisplayMetrics());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onConfigurationChanged(newConfig);

        // Refresh is skipped while paused or stopped, even when needsRefresh reports true.
        if (this.resumed && SlideBackUtils.needsRefresh(this)) {
            SlideBackUtils.refreshSlideBack(this);
        }

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Guards against content changes that happen before onCreate assigns the helper.
        if (slideBackHelper != null) {
            slideBackHelper.applyWindowInsets();
        }
        String name = "action_bar_root";
        // The id is looked up by name in the app's own package, so the move happens only when such
        // a view exists.
        View actionBarRoot = this.findViewById(getResources().getIdentifier(name, "id", getPackageName()));
        if (actionBarRoot == null) {
            return;
        }

        if (!FrameLayout.class.isInstance(actionBarRoot.getParent())) {
            return;
        }

        View content = findViewById(android.R.id.content);
        if (!FrameLayout.class.isInstance(content)) {
            return;
        }

        if (((FrameLayout) content).getChildCount() != 1) {
            return;
        }

        // Move the single content child under the action bar root's parent, which then takes over the content id.
        View originContent = ((FrameLayout) content).getChildAt(0);
        ((FrameLayout) content).removeAllViews();
        ((FrameLayout) actionBarRoot.getParent()).addView(originContent);
        // The old container's id is cleared first so that only one view carries
        // android.R.id.content afterwards.
        content.setId(View.NO_ID);
        ((FrameLayout) actionBarRoot.getParent()).setId(android.R.id.content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All three setups run before super.onCreate, so they take effect before any content is
        // set.
        SlideBackUtils.applySlideBack(this);
        slideBackHelper = new StatusBarTint(this, new StatusBarTint.Config());
        slideBackHelper.setupStatusBar();
        CompatHooks.apply();

        super.onCreate(savedInstanceState);
        // The key is copied back into the intent, so getIntent() extras carry it after recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("abs_Activity_Key")) {
            String abs_Activity_Key = savedInstanceState.getString("abs_Activity_Key");
            getIntent().putExtra("abs_Activity_Key", abs_Activity_Key);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Leak cleanup and the destroyed flag come after the framework teardown.
        ActivityLeakFixer.fixInputMethodLeak(this);
        this.destroyed = true;

        if (!lifecycleListeners.isEmpty()) {
            for (LifecycleCallback listener : lifecycleListeners) {
                if (listener != null) {
                    listener.onDestroy();
                }
            }
            // Cleared only when non-empty, after every listener has received onDestroy.
            lifecycleListeners.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void onInsetsApplied() {
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
        if (!lifecycleListeners.isEmpty()) {
            for (LifecycleCallback listener : lifecycleListeners) {
                if (listener != null) {
                    listener.onPause();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            // Exceptions here are swallowed, including a null bundle, so restoring state never
            // fails; the null check below covers the key copy.
            savedInstanceState.setClassLoader(MvpActivity.class.getClassLoader());
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("abs_Activity_Key")) {
            String key = savedInstanceState.getString("abs_Activity_Key");
            this.getIntent().putExtra("abs_Activity_Key", key);
        }

    }

    @SuppressLint({"NewApi"})
    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;

        // A new listener is installed on each resume and replaces the decor view's previous one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    DisplayCutout displayCutout = view.getRootWindowInsets().getDisplayCutout();
                    int stableInsetTop = insets.getStableInsetTop();
                    boolean hasCutout;
                    if (displayCutout != null) {
                        hasCutout = true;
                    } else {
                        hasCutout = false;
                    }

                    // Notch data is written once: the first callback that sees a cutout records
                    // the stable top inset as its size, and calls without a cutout leave
                    // notchChecked false so later calls check again.
                    if (!NotchUtils.notchChecked && hasCutout) {
                        NotchUtils.notchFound = true;
                        NotchUtils.notchSize = stableInsetTop;
                        NotchUtils.notchChecked = true;
                    }

                    MvpActivity.this.onInsetsApplied();
                    // The view's default inset handling still runs, so insets keep being applied.
                    return view.onApplyWindowInsets(insets);
                }
            });
        }

        if (!lifecycleListeners.isEmpty()) {
            for (LifecycleCallback listener : lifecycleListeners) {
                if (listener != null) {
                    listener.onResume();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            outState.setClassLoader(MvpActivity.class.getClassLoader());
        } catch (Exception e) {
        }

        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The key is written even when the intent has no such extra, in which case a null
            // string is stored.
            String abs_Activity_Key = this.getIntent().getStringExtra("abs_Activity_Key");
            outState.putString("abs_Activity_Key", abs_Activity_Key);

            outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.resumed = false;
        if (!lifecycleListeners.isEmpty()) {
            for (LifecycleCallback listener : lifecycleListeners) {
                if (listener != null) {
                    listener.onStop();
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Unlike the slide-back activity, super runs first here and the clipboard manager is
        // notified once.
        Context.createInstance(this, this, "com/bytedance/android/gaia/activity/mvp/SSMvpActivity", "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The hooks are applied again before every orientation request, not only in onCreate.
        CompatHooks.apply();
        super.setRequestedOrientation(requestedOrientation);
    }
}
