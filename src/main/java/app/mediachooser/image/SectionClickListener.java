/*
 * Reports a click on a video cell to the adapter's select listener with the bound position. The
 * select listener must be non-null.
 */
package app.mediachooser.image;

import android.view.View;

public class SectionClickListener implements View.OnClickListener {
    public final AlbumGridAdapter.VideoViewHolder holder;
    public final int position;

    public SectionClickListener(AlbumGridAdapter.VideoViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.selectListener.onItemSelected(position);
    }
}
