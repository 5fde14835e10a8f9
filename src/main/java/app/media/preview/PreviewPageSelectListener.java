/*
 * Acts only on the first page selection for a fragment, because loadStarted blocks later calls. It
 * stores the time elapsed since the timing info's startTime as its duration and reports an
 * enter-preview event with that duration and the image count.
 */
package app.media.preview;

import android.os.Bundle;

import com.ss.android.common.lib.AppLogNewUtils;

import app.mediachooser.stats.ChooserTimingInfo;
import app.media.base.PageSelectCallback;

/**
 * Preview ViewPage 翻页
 */
public class PreviewPageSelectListener extends PageSelectCallback {

    public final ImagePreviewFragment owner;

    public PreviewPageSelectListener(ImagePreviewFragment imagePreviewFragment) {
        owner = imagePreviewFragment;
    }

    @Override
    public void onPageSelected(int position) {
        if (!owner.loadStarted) {
            owner.loadStarted = true;
            final ChooserTimingInfo timingInfo = owner.indicator;
            // loadStarted is already set here, so with no timing info no event is ever sent for
            // this fragment.
            if (timingInfo != null) {
                long memoryDiff = 0;
                // 记录进入预览的耗时
                timingInfo.duration = System.currentTimeMillis() - timingInfo.startTime;
                Bundle b = new Bundle();
                b.putLong("original_memory", 0);
                b.putLong("memory_diff", memoryDiff);
                b.putLong("duration", timingInfo.duration);
                b.putInt("image_count", timingInfo.imageCount);
                AppLogNewUtils.onEventV3Bundle("ugc_imagepicker_enter_preview", b);
            }
        }
    }
}
