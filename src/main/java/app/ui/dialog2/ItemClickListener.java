/*
 * Forwards a click on one adapter row to the adapter's episode-select listener, passing the row
 * position that was fixed when this listener was built.
 */
package app.ui.dialog2;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final EpisodeAdapter adapter;
    public final int position;

    public ItemClickListener(EpisodeAdapter episodeAdapter, int i) {
        this.adapter = episodeAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        EpisodeAdapter episodeAdapter = this.adapter;
        int i = this.position;
        EpisodeAdapter.EpisodeSelectListener listener = episodeAdapter.getListener();
        // With no listener registered, the click is dropped without error.
        if (listener != null) {
            listener.onEpisodeSelected(i);
        }
    }
}
