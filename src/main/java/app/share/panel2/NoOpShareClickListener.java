package app.share.panel2;

import android.view.View;

public final class NoOpShareClickListener implements View.OnClickListener {
    /**
     * Keeps no state, so a single shared instance is reused for every view.
     */
    public static final NoOpShareClickListener INSTANCE = new NoOpShareClickListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only touches the shared panel dialog; the click has no further effect.
        SharePanelDialog.Companion companion = SharePanelDialog.Companion;
    }
}
