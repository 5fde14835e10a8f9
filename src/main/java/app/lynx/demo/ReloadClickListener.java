package app.lynx.demo;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.android.pi.pilynx.lynx.container.LynxComponent;
import com.bytedance.android.pi.pilynx.lynx.container.LynxDemoActivity;

import l.x.c.Intrinsics;
import l.x.c.v;

/**
 * Click handler that reloads the Lynx view into the stored container, using the stored template
 * and whatever URL urlRef holds at click time.
 */
public final class ReloadClickListener implements View.OnClickListener {
    public final LynxDemoActivity activity;
    public final FrameLayout container;
    public final String template;
    public final v urlRef;

    public ReloadClickListener(LynxDemoActivity activity, FrameLayout container, String template, v urlRef) {
        this.activity = activity;
        this.container = container;
        this.template = template;
        this.urlRef = urlRef;
    }

    @Override
    public final void onClick(View view) {
        LynxDemoActivity activity = this.activity;
        FrameLayout container = this.container;
        String template = this.template;
        v urlRef = this.urlRef;
        LynxComponent.LynxComponentData lynxComponentData = LynxDemoActivity.pendingParams;
        Intrinsics.OooO0o0(activity, "this$0");
        Intrinsics.OooO0o0(urlRef, "$url");
        Intrinsics.OooO0Oo(container, "container");
        // urlRef.element is read on every click, so a URL set after construction is the one that
        // gets loaded.
        activity.loadLynxView(container, template, (String) urlRef.element);
    }
}
