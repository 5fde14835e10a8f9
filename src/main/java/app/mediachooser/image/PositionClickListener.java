/*
 * Reports a click on a grid cell to the adapter's select listener, using the cell position
 * captured when the listener was built.
 */
package app.mediachooser.image;

import android.view.View;

public class PositionClickListener implements View.OnClickListener {
    public final AlbumGridAdapter.ImageViewHolder holder;
    public final int position;

    public PositionClickListener(AlbumGridAdapter.ImageViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final AlbumGridAdapter.SelectListener listener = holder.adapter.selectListener;
        // A null select listener turns the click into a no-op instead of throwing.
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }
}
