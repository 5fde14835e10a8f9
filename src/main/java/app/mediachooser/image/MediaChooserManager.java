/*
 * Launches image and video preview screens for a host fragment. A lazily created shared instance
 * packs the caller's selection and options into an Intent, and every launch goes through
 * startActivityChecked, which reports the intent to an install-event monitor, may block it with a
 * toast, and otherwise starts it for a result from a fragment.
 */
package app.mediachooser.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.knot.base.Context;
import com.bytedance.mediachooser.image.ImagePreviewActivity;
import com.bytedance.mediachooser.model.VideoAttachment;
import com.bytedance.mediachooser.video.VideoPreviewActivity;

import app.media.attachment.AttachmentCollection;
import app.media.attachment.MediaAttachment;
import app.media.preview.MediaSelection;

import java.util.ArrayList;
import java.util.List;

public class MediaChooserManager {

    public static MediaChooserManager instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static MediaChooserManager getInstance() {
        if (instance == null) {
            synchronized (MediaChooserManager.class) {
                if (instance == null) {
                    instance = new MediaChooserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Yields null for a null fragment, a fragment with no activity, or an activity that is
     * finishing.
     */
    public final Activity getHostActivity(Fragment host) {
        if (host == null) {
            return null;
        }

        Activity hostActivitiy = host.getActivity();
        if (hostActivitiy == null || hostActivitiy.isFinishing()) {
            return null;
        }
        return hostActivitiy;
    }

    public void openImagePreview(List<String> intialImageList, List<String> selectedImage, int mCurrentItem, int maxCount, int minCount,
                                 final Fragment host, final int requestCode, final String eventName, final int fromPage, boolean showOriginButton, String extJson, String ownerKey, boolean veImageEditable, Bundle types) {
        final Bundle bundle = new Bundle();
        if (intialImageList != null) {
            // 图片过多时不放入 Bundle，改由 MediaSelection 持有
            if (intialImageList.size() < 500) {
                bundle.putStringArrayList("images_list", new ArrayList<>(intialImageList));
            } else {
                MediaSelection mediaSelection = MediaSelection.getInstance();
                // At 500 paths or more any paths left in the shared selection are replaced, and
                // images_in_delegate marks that the list is held there instead of in the bundle;
                // 499 paths still go in the bundle.
                mediaSelection.selectedPaths.clear();
                mediaSelection.selectedPaths.addAll(intialImageList);
                bundle.putBoolean("images_in_delegate", true);
            }
        }
        // selectedImage must be non-null, as it is copied into a new ArrayList.
        bundle.putStringArrayList("selected_images", new ArrayList<>(selectedImage));
        bundle.putInt("extra_index", mCurrentItem);
        bundle.putInt("max_image_count", maxCount);
        bundle.putString("event_name", eventName);
        bundle.putInt("preview_from", fromPage);
        bundle.putBoolean("media_multi_select", showOriginButton);
        bundle.putString("gd_ext_json", extJson);
        bundle.putString("owner_key", ownerKey);
        bundle.putInt("min_image_count", minCount);
        bundle.putBoolean("ve_image_editable", veImageEditable);
        // Type extras go in last, so any key they share with those above replaces it.
        if (types != null) {
            bundle.putAll(types);
        }
        final Intent intent = new Intent(host.getActivity(), ImagePreviewActivity.class);
        intent.putExtras(bundle);
        startActivityChecked(Context.createInstance(host, this, "com/bytedance/mediachooser/MediaChooserManager", "navigateToImagePreviewActivity", ""), intent, requestCode);
    }

    /**
     * The report happens before the market-jump check, so blocked intents are reported too; the
     * launch casts the context's target object to Fragment, so that target must be one.
     */
    public static void startActivityChecked(Context context, Intent intent, int requestCode) {
        InstallApkEventMonitor.report("request_startActivity_knot", intent);
        if (InstallApkEventMonitor.interceptMarketJump(intent)) {
            Util.showToast("无法下载，前往应用商店下载");
            return;
        }

        ((Fragment) context.targetObject).startActivityForResult(intent, requestCode);
    }

    public void openVideoPreview(Fragment host, int requestCode, AttachmentCollection updateAttachments,
                                 String eventExtra) {
        final Bundle bundle = new Bundle();
        VideoAttachment sAttachment = null;

        // The loop keeps the last VideoAttachment it meets, so with several videos only the final
        // one is stored under video_attachment; with none, or a null or empty collection, null is
        // stored, and the collection itself is added only when non-empty.
        if (updateAttachments != null && updateAttachments.size() > 0) {
            for (MediaAttachment mediaAttachment : updateAttachments.getAllAttachments()) {
                if (mediaAttachment instanceof VideoAttachment) {
                    sAttachment = (VideoAttachment) mediaAttachment;
                }
            }
            bundle.putSerializable("video_attachment_list", updateAttachments);
        }

        bundle.putParcelable("video_attachment", sAttachment);
        bundle.putInt("video_preview_mode", 0);
        final Intent intent = new Intent(host.getActivity(), VideoPreviewActivity.class);
        intent.putExtra("gd_ext_json", eventExtra);
        intent.putExtras(bundle);

        startActivityChecked(Context.createInstance(host, this, "com/bytedance/mediachooser/MediaChooserManager", "navigateToVideoPreviewActivity", ""), intent, requestCode);
    }
}
