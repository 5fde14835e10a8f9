/*
 * Callback for one grid thumbnail load, built with that load's start time and sizes. On success it
 * may report a sampled display event with the duration and dimensions. It also counts shown images
 * on the shared adapter so that the first-screen time is recorded once. Failures are ignored.
 */
package app.mediachooser.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.ss.android.common.lib.AppLogNewUtils;

import app.common.util.outlined.OutlinedHelpers;
import app.mediachooser.stats.ChooserStatistics;
import app.mediachooser.tab.MediaTab;
import ui.imageloader.ImageCallback;

public class ImageLoadListener implements ImageCallback {

    public final AlbumGridAdapter loader;
    public final Uri uri;
    public final long startTime;

    public final int width;
    public final int height;
    public final int originWidth;
    public final int originHeight;

    public ImageLoadListener(AlbumGridAdapter loader, Uri uri, long startTime, int width, int height, int originWidth, int originHeight) {
        this.loader = loader;
        this.uri = uri;
        this.startTime = startTime;

        this.width = width;
        this.height = height;
        this.originWidth = originWidth;
        this.originHeight = originHeight;
    }


    @Override
    public void onSuccess(Drawable drawable) {
        String curTab = MediaTab.LOCAL_IMAGE.getText();
        Uri uri = this.uri;
        // Elapsed milliseconds since this load was started.
        long duration = System.currentTimeMillis() - this.startTime;
        int width = this.width;
        int height = this.height;
        int originWidth = this.originWidth;
        int originHeight = this.originHeight;

        // Only a sampled share of loads is reported
        int switchNum = (int) (System.currentTimeMillis() % 100);
        // switchNum runs from 0 to 99. A sampleRate of 10 passes ten of the hundred residues, 0
        // reports nothing, and 100 or more reports every load.
        if (switchNum < ChooserStatistics.sampleRate) {
            Bundle bundle = OutlinedHelpers.createStringBundle("cur_tab", curTab);
            String scheme = uri.getScheme();
            // A missing scheme counts as a local album image. Both http and https start with http
            // and count as web.
            boolean isOnline = scheme == null ? false : scheme.startsWith("http");
            bundle.putString("load_type", isOnline ? "web" : "album");
            bundle.putLong("duration", duration);
            bundle.putInt("width", width);
            bundle.putInt("height", height);
            bundle.putInt("origin_width", originWidth);
            bundle.putInt("origin_height", originHeight);
            AppLogNewUtils.onEventV3Bundle("ugc_imagepicker_grid_image_show", bundle);
        }
        // Record the first-screen load time once enough grid images have been shown
        synchronized (loader) {
            // Locking on the adapter keeps the shared count and the once-only flag consistent
            // across every callback that shares it.
            loader.shownImageCount++;
            // Fires at 20 shown images or at three quarters of the adapter count, whichever comes
            // first. With 12 items, 12 × 0.75 = 9, so the ninth image triggers it.
            if (!loader.firstScreenReported
                    && (loader.shownImageCount >= 20 || loader.shownImageCount >= loader.getCount() * 0.75F)) {
                // The first-screen time goes to the chooser's statistics as first_done_duration.
                if (loader.selectListener instanceof MediaChooserFragment) {
                    ChooserStatistics tracker = ((MediaChooserFragment) loader.selectListener).statsRecorder;
                    if (tracker != null) {
                        tracker.loadTimeMs = System.currentTimeMillis() - tracker.startTimeMs;
                    }
                }
                // Set even when no recorder was found, so the measurement is never attempted again
                // for this adapter.
                loader.firstScreenReported = true;
            }
        }
    }

    @Override
    public void onFailure(Throwable e) {
    }

}
