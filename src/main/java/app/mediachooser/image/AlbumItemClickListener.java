/*
 * Handles a tap in the album list. It records the tapped position; if that position lies inside
 * the albums list, it switches the grid to that album by updating the title, logging a change
 * event and loading the album's bucket. The album list is collapsed on every tap, valid or not.
 */
package app.mediachooser.image;

import android.view.View;
import android.widget.AdapterView;

import app.media.album.MediaContentUris.AlbumInfo;
import analytics.EventLogger;

public class AlbumItemClickListener implements AdapterView.OnItemClickListener {

    public final MediaChooserFragment manager;

    public AlbumItemClickListener(MediaChooserFragment manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before the range check, so an out-of-range position is still recorded as the
        // selected bucket.
        manager.selectedBucket = position;
        if (position >= 0 && position < manager.albums.size()) {
            manager.albumShowing = true;
            AlbumInfo albumInfo = manager.albums.get(position);
            String name = albumInfo.getName();
            if (manager.showEastIcon) {
                manager.titleBar.setIcTitle(name);
            }
            // The event is logged only when the tapped album's id differs from currentBucketMode.
            // Tapping the album already shown still reloads it below.
            if (manager.currentBucketMode != albumInfo.getId()) {
                String eventLabel;
                if (manager.config.minSelectCount == 2) {
                    eventLabel = "video_album_changed";
                } else {
                    eventLabel = "album_list_changed";
                }
                EventLogger.logEvent(manager.getActivity(),
                        manager.eventName,
                        eventLabel,
                        0,
                        0, 
                        manager.extJson);
            }
            manager.loadBucket(albumInfo.getId());
        }
        manager.hideAlbumList(true);
    }
}
