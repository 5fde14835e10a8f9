/*
 * Runnable that calls refresh on the ProfileShareImageView it holds, so the refresh can be posted
 * to run later.
 */
package app.profile.ui;

import com.bytedance.android.pi.profile.util.ProfileShareImageView;

import kotlin.jvm.internal.Intrinsics;

public final class ShareImageRefreshTask implements Runnable {
    public final ProfileShareImageView shareView;

    public ShareImageRefreshTask(ProfileShareImageView shareView) {
        this.shareView = shareView;
    }

    @Override
    public final void run() {
        ProfileShareImageView profileShareImageView = this.shareView;
        int i = ProfileShareImageView.SHARE_IMAGE_FLAG;
        Intrinsics.checkNotNullParameter(profileShareImageView, "this$0");
        // The view is checked for null first, so a null view fails here rather than on the call.
        profileShareImageView.refresh();
    }
}
