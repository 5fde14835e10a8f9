package app.pulltorefresh.library.core;

import java.util.HashSet;

import app.pulltorefresh.library.core.layout.LoadingLayout;

/**
 * Passes label and state changes on to every loading layout added to it.
 */
public class LoadingLayoutProxy {
    public final HashSet<LoadingLayout> loadingLayouts = new HashSet<>();

    /**
     * A null layout is not added.
     */
    public void addLayout(LoadingLayout layout) {
        if (layout != null) {
            loadingLayouts.add(layout);
        }
    }

    public void setExtraEnabled(boolean extraEnabled) {
        for (LoadingLayout layout : loadingLayouts) {
            layout.setExtraEnabled(extraEnabled);
        }
    }
}
