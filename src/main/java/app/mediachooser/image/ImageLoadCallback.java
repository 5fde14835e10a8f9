/*
 * Handles the outcome of one page's asynchronous image request, which PreviewLoadTask starts
 * through the holder's request controller. Both outcomes first return if the fragment is no longer
 * added. They then hide the page's spinner, record success or failure in the fragment's
 * loadedStates at this page position, notify every registered LoadListener and report the time
 * elapsed since startTime to onImageLoadResult. A successful call with a null drawable is passed
 * to onFailure, so listeners get a single failure report.
 */
package app.mediachooser.image;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import ui.imageloader.ImageCallback;

import com.bytedance.android.pi.R;
import com.bytedance.ugc.publishmediamodel.Image;

public class ImageLoadCallback implements ImageCallback {

    public final ImagePreviewFragment.PreviewPagerAdapter pagerAdapter;
    public final Image image;
    public final ImagePreviewFragment.PreviewHolder holder;
    public final int position;
    /**
     * Wall-clock milliseconds when the request began; each result reports the current time minus
     * this value as the load time.
     */
    public final long startTime;

    public ImageLoadCallback(
            ImagePreviewFragment.PreviewPagerAdapter previewPagerAdapter,
            Image image,
            ImagePreviewFragment.PreviewHolder holder,
            int position,
            long startTime) {
        this.pagerAdapter = previewPagerAdapter;
        this.image = image;
        this.holder = holder;
        this.position = position;
        this.startTime = startTime;
    }

    @Override
    public void onFailure(final Throwable throwable) {
        if (!pagerAdapter.fragment.isAdded()) {
            return;
        }
        holder.imageView.setVisibility(View.INVISIBLE);
        holder.hideLoading();
        pagerAdapter.fragment.loadedStates.put(position, false);
        Toast.makeText(pagerAdapter.fragment.getContext(), R.string.loading_failed, Toast.LENGTH_LONG)
                .show();
        for (ImagePreviewFragment.LoadListener listener : pagerAdapter.pageLoadListeners) {
            listener.onPageLoaded(position, false);
        }
        // Width and height are reported as -1 because a failure has no drawable to measure.
        pagerAdapter.fragment.onImageLoadResult(false, position, image, System.currentTimeMillis() - startTime, -1, -1);
    }

    @Override
    public void onSuccess(final Drawable drawable) {
        if (!pagerAdapter.fragment.isAdded()) {
            return;
        }
        if (drawable == null) {
            onFailure(null);
            return;
        }
        // An animated drawable disables zooming for this image and is kept on the holder so that
        // setPrimaryItem can start it later. It starts at once only when its page is already the
        // pager's current item.
        if (drawable instanceof Animatable) {
            pagerAdapter.zoomEnabled.put(image, false);
            holder.animatable = (Animatable) drawable;
            ViewPager viewPager = pagerAdapter.fragment.viewPager;
            if (viewPager.getCurrentItem() == position) {
                holder.animatable.start();
            }
        } else {
            pagerAdapter.zoomEnabled.put(image, true);
        }
        holder.hideLoading();
        pagerAdapter.fragment.loadedStates.put(position, true);
        pagerAdapter.fragment.onImageLoadResult(
                true,
                position,
                image,
                System.currentTimeMillis() - startTime,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight()
        );
        pagerAdapter.fragment.tracker.onPageSelected(position);
        for (ImagePreviewFragment.LoadListener listener : pagerAdapter.pageLoadListeners) {
            listener.onPageLoaded(position, true);
        }

    }
}
