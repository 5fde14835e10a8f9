/*
 * Click handler for one share-target row, created with the row's view holder and the
 * RecommendedUser it shows, so a click wherever it is attached selects or deselects that user.
 */
package app.share.panel2;

import android.view.View;

import com.bytedance.android.pi.friendrelation.model.RecommendedUser;

public final class ShareUserClickListener implements View.OnClickListener {
    public final ShareTargetAdapter.TargetViewHolder holder;
    public final RecommendedUser shareTarget;

    public ShareUserClickListener(ShareTargetAdapter.TargetViewHolder targetViewHolder, RecommendedUser recommendedUser) {
        this.holder = targetViewHolder;
        this.shareTarget = recommendedUser;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ShareTargetAdapter.TargetViewHolder targetViewHolder = this.holder;
        RecommendedUser recommendedUser = this.shareTarget;
        // Toggle the row's selection and report the new state.
        targetViewHolder.getBinding().checkBox.setChecked(!targetViewHolder.getBinding().checkBox.isChecked());
        // The state is read after the toggle, so a box that was unchecked reports true; the
        // callback runs on every click, including repeated clicks on the same user.
        targetViewHolder.getOnShareSelectListener().invoke(recommendedUser, targetViewHolder.getBinding().checkBox.isChecked());
    }
}
