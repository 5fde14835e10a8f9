/*
 * Removes the image on the current preview page from the selection, the displayed paths and the
 * large-image list, then moves the pager to a remaining image. Deleting the only image clears the
 * selection and closes the preview with the delete button's id as the result. All three lists are
 * removed from at the same index, so they must stay aligned position for position.
 */
package app.media.preview;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import analytics.EventLogger;
import kotlin.jvm.internal.Intrinsics;

public class DeleteClickListener implements View.OnClickListener {

    public final ImagePreviewFragment owner;

    public DeleteClickListener(ImagePreviewFragment imagePreviewFragment) {
        owner = imagePreviewFragment;
    }

    @Override
    public void onClick(View view) {
        if (owner.closing) return;
        boolean lastImage = false;
        // index holds the page position from before the deletion. The pager and onPositionChanged
        // are driven from it afterwards.
        int index = owner.selectedIndex;// 记录下当前图片所在的索引位置
        EventLogger.logEvent(owner.getActivity(), owner.eventName, "post_photo_preview_delete", 0L, 0L, owner.activityExtras);
        ArrayList<String> analyticParams = new ArrayList<String>();
        analyticParams.add("图片");
        analyticParams.add("图片预览页");
        analyticParams.add("删除");
        HashMap<String, String> extValue = new HashMap<>();
        if (index > 0 && index < owner.selectedImages.size()) {
            extValue.put("路径", owner.selectedImages.get(index));
        }
        Intrinsics.checkNotNullExpressionValue("", "content");
        if (owner.selectedIndex == 0 && owner.selectedImages.size() == 1) {// 当前图片的位置为第一张图片，并且该图片为唯一的图片
            owner.selectedImages.clear();
            owner.finishWithResult(owner.deleteImage.getId());
            return;
        } else if (owner.selectedIndex == owner.selectedImages.size() - 1) {// 记录该图片否是最后一张
            lastImage = true;
        }

        if (lastImage) {// 最后一张图片

            owner.selectedImages.remove(owner.selectedIndex);
            owner.imagesList.remove(owner.selectedIndex);

            owner.largeImages.remove(owner.selectedIndex);
            owner.notifyAdapterChanged();

            // Example: deleting page 2 of 3 moves the pager back to page 1, and the counter reads
            // 2/2.
            owner.selectedIndex = index - 1;
            owner.viewPager.setCurrentItem(owner.selectedIndex);
        } else if (owner.selectedIndex >= 0 && owner.selectedIndex < owner.selectedImages.size() - 1) {// 后面还存在图片：修改删除后的索引内容
            // For a page that is not last, selectedIndex stays the same and the next image moves
            // into it. Deleting page 1 of 3 leaves the counter at 2/2.
            owner.selectedImages.remove(owner.selectedIndex);
            owner.imagesList.remove(owner.selectedIndex);

            owner.largeImages.remove(owner.selectedIndex);
            owner.notifyAdapterChanged();
            // 当前图片
            owner.viewPager.setCurrentItem(index);
        }
        // 重置状态
        owner.selectImageCount.setText((owner.selectedIndex + 1) + "/" + owner.selectedImages.size());
        owner.onPositionChanged(index);
    }

}
