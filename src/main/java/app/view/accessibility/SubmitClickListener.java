/*
 * Confirms the previewed video by finishing the preview activity with RESULT_OK and two extras: an
 * extra_images list of paths and a media_attachment_list collection. Both include the video and
 * any attachments the fragment already holds.
 */
package app.view.accessibility;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bytedance.mediachooser.video.VideoPreviewActivity;

import app.media.attachment.AttachmentCollection;
import app.media.attachment.MediaAttachment;
import app.attachment.AttachmentList;

import java.util.ArrayList;

public class SubmitClickListener implements View.OnClickListener {
    public final VideoPreviewFragment fragment;

    public SubmitClickListener(VideoPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.getActivity() instanceof VideoPreviewActivity) {
            Intent intent = new Intent();
            ArrayList<String> paths = new ArrayList();
            // The video's path goes first, then the paths of the existing attachments; with two
            // attachments a and b the list is [video, a, b].
            paths.add(this.fragment.attachment.getAttachmentPath(this.fragment.getContext()));
            if (this.fragment.attachmentList != null && this.fragment.attachmentList.size() > 0) {
                for(MediaAttachment attach : this.fragment.attachmentList.getAllAttachments()) {
                    paths.add(attach.getAttachmentPath(this.fragment.getContext()));
                }
            }
            intent.putStringArrayListExtra("extra_images", paths);
            AttachmentCollection attachmentCollection = null;
            if (this.fragment.attachmentList != null && this.fragment.attachmentList.size() > 0) {
                // Reuses the fragment's collection and appends the video to the list that
                // getAllAttachments returns. The video therefore comes last there, as in [a, b,
                // video], unlike its first place in extra_images.
                attachmentCollection = this.fragment.attachmentList;
                attachmentCollection.getAllAttachments().add(this.fragment.attachment);
            } else if (this.fragment.attachment != null) {
                // With no other attachments, a collection is built from the video alone.
                attachmentCollection = AttachmentList.createFromVideoAttachment(this.fragment.attachment);
            }
            intent.putExtra("media_attachment_list", attachmentCollection);
            VideoPreviewActivity activity = (VideoPreviewActivity)fragment.getActivity();
            activity.animType = 1;
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
