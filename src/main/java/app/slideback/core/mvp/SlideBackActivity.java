/*
 * Activity base that wraps its content view for status-bar and slide-back handling. The
 * SlideBackDelegate is created lazily from the factory in ViewFactoryRegistry and is then reused
 * by both wrapping and finish.
 */
package app.slideback.core.mvp;

import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.knot.base.Context;

import app.mvp.MvpPresenter;
import app.slide.preview.SlideBackDelegate;
import app.ui.mvp.MvpActivity;
import app.view.ViewFactoryRegistry;

import l.x.b.l_2;

public abstract class SlideBackActivity<P extends MvpPresenter> extends MvpActivity<P> {
    public SlideBackDelegate helper;
    public boolean allowSlide = true;

    /**
     * With no factory registered, the name is passed to l.x.c.j_2.OooOO0o, and throw null then
     * raises a NullPointerException, so the factory must be set before the first call.
     */
    public SlideBackDelegate getSlideBackHelper() {
        if (helper == null) {
            l_2 creator = ViewFactoryRegistry.viewFactory;
            if (creator == null) {
                l.x.c.j_2.OooOO0o("slideBackCreator");
                throw null;
            }
            helper = (SlideBackDelegate) creator.invoke(this);
        }
        return helper;
    }

    @Override
    public View wrapContentView(View super_contentView) {
        SlideBackDelegate slideBackDelegate;
        /* 初始化 slideBackHelper*/
        slideBackDelegate = this.getSlideBackHelper();

        // The order matters. The status-bar wrapper is built first and, if it has no id, gets
        // R.id.content_view_wrapper, which StatusBarTint.applyWindowInsets later looks up; the
        // slide-back delegate then wraps the result.
        View contentView = statusBarTint.wrapWithStatusBar(super_contentView);
        statusBarTint.ensureViewId(contentView);
        contentView = slideBackDelegate.wrapView(contentView);
        return contentView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int source = ev.getSource() & InputDevice.SOURCE_MOUSE;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // Calling the helper after super.finish creates it if it was never made.
        super.finish();
        this.getSlideBackHelper().finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // MvpActivity's handler already tells the clipboard manager of the change.
        Context.createInstance(this, this, "com/bytedance/android/gaia/activity/slideback/mvp/SSMvpSlideBackActivity", "onWindowFocusChanged");
    }
}
