/*
 * Reacts when the preview pager settles on a page. It logs a flip event, with the host activity's
 * JSON when the activity provides one, and records the page as selectedIndex. It then updates the
 * counter and, unless previewFrom is 3, sets the checkbox by whether that page's image is
 * selected. Scroll callbacks do nothing.
 */
package app.media.preview;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.mediachooser.image.JsonDataProvider;
import analytics.EventLogger;

import org.json.JSONObject;

public class PreviewPageChangeListener implements ViewPager.OnPageChangeListener {

    public final ImagePreviewFragment owner;

    public PreviewPageChangeListener(ImagePreviewFragment imagePreviewFragment) {
        owner = imagePreviewFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        JSONObject o = null;
        if(owner.getActivity() instanceof JsonDataProvider){
            o = ((JsonDataProvider)owner.getActivity()).toJson();
        }

        EventLogger.logEvent(owner.getActivity(),owner.eventName,"flip",0L,0L,o);
        owner.selectedIndex = position;
        TextView view = owner.selectImageCount;
        // The total is the selected count, not the page count. Page 0 with 4 images selected reads
        // "1/4".
        String text = (owner.selectedIndex + 1) + "/" + owner.selectedImages.size();
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
        }
        if (owner.previewFrom != 3) {
            // An index outside imagesList leaves the checkbox unchecked instead of throwing.
            owner.updateCheckbox(false, owner.selectedIndex >= 0 && owner.selectedIndex < owner.imagesList.size()
                    ? owner.selectedImages.contains(owner.imagesList.get(owner.selectedIndex)) : false);
        }
        owner.onPositionChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
