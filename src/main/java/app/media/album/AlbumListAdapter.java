/*
 * Binds album entries to list rows that show a cover thumbnail, the album name, its item count and
 * a marker on the chosen row. The base adapter's getView calls createViewHolder to inflate a new
 * row and cache its child views, then calls bindView on every display to fill the row from the
 * item at that position. All rows share selectedPosition and coverSize, so a caller sets
 * selectedPosition and then refreshes the list to move the marker.
 */
package app.media.album;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.bytedance.mediachooser.baseui.MediaChooserImageView;

import app.media.base.adapter.HolderBaseAdapter;
import app.media.base.adapter.ViewHolder;

import net.ViewUtils;

import java.io.File;

/**
 * Image Folder List Adapter
 */
public class AlbumListAdapter extends HolderBaseAdapter<MediaContentUris.AlbumInfo> {
    /**
     * Index of the highlighted album. At -1 no position matches, so no row shows the marker until
     * a caller sets this.
     */
    public int selectedPosition = -1;
    /**
     * Thumbnail edge in pixels, taken from 57 dp. It stays 0 when the adapter is built with a null
     * context.
     */
    public int coverSize;

    public class AlbumViewHolder extends ViewHolder {
        public MediaChooserImageView previewImage;
        public TextView nameText;
        public TextView countText;
        public ImageView selectedFlag;

        public AlbumViewHolder(View itemView) {
            super(itemView);
        }
    }

    public AlbumListAdapter(Context context) {
        if (context != null)
            coverSize = (int) ViewUtils.dpToPx(context.getApplicationContext(), 57.0F);
    }

    @Override
    public void bindView(int position, ViewHolder viewHolder) {
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) viewHolder;
        MediaContentUris.AlbumInfo albumInfo = items.get(position);
        viewHolder.itemView.getResources();
        albumViewHolder.nameText.setText(albumInfo.getName());
        albumViewHolder.countText.setText("" + albumInfo.getCount());
        if (position == selectedPosition)
            albumViewHolder.selectedFlag.setVisibility(View.VISIBLE);
        else
            albumViewHolder.selectedFlag.setVisibility(View.GONE);
        // Rows are reused for other albums, so the image view is tagged each time with the cover
        // URI of the album it now shows.
        albumViewHolder.previewImage.setTag(albumInfo.coverUri);
        String path = albumInfo.getImgPath();
        // Only a non-empty path is loaded, as a file URI scaled to coverSize on both sides with a
        // placeholder drawable.
        if (!TextUtils.isEmpty(path)) {
            MediaChooserImageView.loadImage(albumViewHolder.previewImage, Uri.fromFile(new File(path)), coverSize, coverSize, R.drawable.default_image_publisher, null, 16);
        }
    }

    @Override
    public ViewHolder createViewHolder(int position, ViewGroup parent) {
        // Inflating without a parent leaves the row unattached. The list attaches it after getView
        // returns it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_album_listview, null);
        AlbumViewHolder albumViewHolder = new AlbumViewHolder(itemView);
        albumViewHolder.previewImage = (MediaChooserImageView) itemView.findViewById(R.id.album_preview);
        albumViewHolder.nameText = (TextView) itemView.findViewById(R.id.album_name);
        albumViewHolder.countText = (TextView) itemView.findViewById(R.id.image_num);
        albumViewHolder.selectedFlag = (ImageView) itemView.findViewById(R.id.selected_flag);
        return albumViewHolder;
    }

}
