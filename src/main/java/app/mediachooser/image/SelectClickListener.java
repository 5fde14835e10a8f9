/*
 * Reports a click on an image cell to the adapter's select listener with the bound position. The
 * select listener must be non-null.
 */
package app.mediachooser.image;

import android.view.View;

public class SelectClickListener implements View.OnClickListener {
    public final AlbumGridAdapter.ImageViewHolder holder;
    public final int position;

    public SelectClickListener(AlbumGridAdapter.ImageViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.selectListener.onItemSelected(position);
    }
}
