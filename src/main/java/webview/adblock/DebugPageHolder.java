/*
 * Keeps a page container and lazily creates one full-size DebugPage for it, recording whether the
 * debug page is allowed by a stored setting or a debuggable build check.
 */
package webview.adblock;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.net.probe.DebugConfig;

public class DebugPageHolder {
    public boolean visible;
    public DebugPage debugPage;
    public Context context;
    public boolean debugEnabled;
    public ViewGroup container;

    public DebugPageHolder(ViewGroup group) {
        this.container = group;
        this.visible = true;
        this.context = this.container.getContext();
        // True when the setting "sdk_enable_debug_page" is on, or when DebugConfig reports the
        // context as debuggable.
        this.debugEnabled = SettingsManager.getInstance().getBoolean("sdk_enable_debug_page", false) || DebugConfig.isDebuggable(this.context);
    }

    /**
     * Builds the page on first call and reuses the same instance after that.
     */
    public final DebugPage getDebugPage() {
        if (this.debugPage == null) {
            this.debugPage = new DebugPage(this.context);
            // The page fills the container in both dimensions.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.debugPage.setLayoutParams(params);
        }
        return this.debugPage;
    }
}
