/*
 * Handles a tap on a grid cell's numbered checkbox. It passes the cell position to the adapter's
 * select listener, which must be non-null, then refreshes the checkbox's accessibility
 * description.
 */
package app.mediachooser.image;

import android.view.View;

import app.media.album.MediaContentUris.ImageInfo;

public class CheckboxClickListener implements View.OnClickListener {
    public final AlbumGridAdapter.ImageViewHolder holder;
    public final int position;
    public final ImageInfo item;

    public CheckboxClickListener(AlbumGridAdapter.ImageViewHolder holder, int position, ImageInfo item) {
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.selectListener.onItemSelected(position);
        // Read after the selection callback, so the spoken state matches what that callback left
        // on the item.
        holder.numCheckBoxContainer.setContentDescription(item.isSelect()?"已选中，复选框":"未选中，复选框");
    }
}
