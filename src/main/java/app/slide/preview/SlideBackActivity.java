/*
 * Abstract activity that wraps its content in a status-bar wrapper and then in a slide-back view
 * from a SlideBackDelegate, with the slide view outermost. The delegate is created lazily by
 * invoking the factory function held by ViewFactoryRegistry with this activity. Slide enabling and
 * finish are then forwarded to it.
 */
package app.slide.preview;

import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import app.view.ViewFactoryRegistry;
import app.view.base.BaseActivity;

import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.knot.base.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 抽象Activity支持右滑返回
 */
public abstract class SlideBackActivity extends BaseActivity{

    public SlideBackDelegate slideBack;
    public boolean slideBackEnabled = true;

    @Override
    public View wrapContentView(View rootView) {
        // Status bar wrapping happens first, so the delegate's view becomes the outer parent of
        // both.
        return getSlideBack().wrapView(statusBar.wrapWithStatusBar(rootView));
    }

    @SuppressWarnings("unchecked")
    public SlideBackDelegate getSlideBack() {
        // Created on first use from the registry creator. If none is registered this throws, so
        // the registry's viewFactory must be set before content is wrapped or finish is called.
        if (slideBack == null) {
            Function1 creator = ViewFactoryRegistry.INSTANCE.getViewFactory();
            if (creator == null) {
                Intrinsics.throwUninitializedPropertyAccessException("slideBackCreator");
                throw null;
            }
            // The factory's result is cast without a check and cached, so later calls reuse the
            // same delegate.
            slideBack = (SlideBackDelegate) creator.invoke(this);
        }
        return slideBack;
    }

    /**
     * 右滑返回时设置是否允许侧滑
     * @param enabled true=允许，false=不允许
     */
    public void setSlideEnabled(boolean enabled) {
        // Forces delegate creation if it has not happened yet.
        getSlideBack().setSlideEnabled(enabled);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int source = ev.getSource() & InputDevice.SOURCE_MOUSE;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // The framework finish runs before the delegate is told, so the delegate sees an activity
        // already marked finishing.
        super.finish();
        getSlideBack().finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Forwards the focus change to TTClipboardManager before and after creating a Context
        // instance tagged with this class path and method name; super.onWindowFocusChanged is not
        // invoked.
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
        Context.createInstance(this, this, "com/bytedance/android/gaia/activity/slideback/AbsSlideBackActivity", "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
    }
}
