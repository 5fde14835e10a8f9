/*
 * Immutable record of whether a render process crashed and its priority, set once in the
 * constructor and readable through the public fields or the accessors.
 */
package com.bytedance.lynx.webview.glue;

public class TTRenderProcessGoneDetail {
    public final boolean crashed;
    public final int priority;

    public TTRenderProcessGoneDetail(boolean didCrash, int rendererPriority) {
        this.crashed = didCrash;
        this.priority = rendererPriority;
    }

    public boolean didCrash() {
        return crashed;
    }

    public int rendererPriority() {
        return priority;
    }
}
