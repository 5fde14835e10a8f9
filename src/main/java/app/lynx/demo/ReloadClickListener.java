/*
 * Re-renders a template into a container on the demo activity when clicked. It holds the activity,
 * the container, the template and a shared mutable URL holder, and on each click it calls
 * renderTemplate with the URL currently stored in that holder.
 */
package app.lynx.demo;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.android.pi.pilynx.lynx.container.LynxComponent;
import com.bytedance.android.pi.pilynx.lynx.container.LynxDemoActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ReloadClickListener implements View.OnClickListener {
    public final LynxDemoActivity activity;
    public final FrameLayout container;
    public final String template;
    /**
     * A mutable holder shared with whoever built this listener, so a URL set after construction is
     * still used by the next click.
     */
    public final Ref.ObjectRef<String> urlRef;

    public ReloadClickListener(LynxDemoActivity activity, FrameLayout container, String template, Ref.ObjectRef<String> urlRef) {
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
        Ref.ObjectRef<String> urlRef = this.urlRef;
        LynxComponent.LynxComponentData lynxComponentData = LynxDemoActivity.Companion.getPendingParams();
        // The activity, URL holder and container are checked before rendering; a null one throws
        // instead of reaching renderTemplate.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(urlRef, "$url");
        Intrinsics.checkNotNullExpressionValue(container, "container");
        activity.renderTemplate(container, template, urlRef.element);
    }
}
