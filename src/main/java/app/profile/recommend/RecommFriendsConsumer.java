/*
 * Reacts to updates of the recommended-user list for RecommFriendsFragment. An empty list is
 * logged and hands control to ProfileApiImpl's post-setup step. A non-empty list is pushed into
 * the fragment's adapter and redrawn.
 */
package app.profile.recommend;

import app.profile.impl.ProfileApiImpl;

import com.bytedance.android.pi.friendrelation.model.RecommendedUser;
import com.bytedance.android.pi.log.PiLog;

import androidx.lifecycle.Observer;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RecommFriendsConsumer implements Observer<List<RecommendedUser>> {
    public final RecommFriendsFragment fragment;

    public RecommFriendsConsumer(RecommFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List<RecommendedUser> list) {
        RecommFriendsFragment recommFriendsFragment = this.fragment;
        int i = RecommFriendsFragment.INITIAL_COUNT;
        Intrinsics.checkNotNullParameter(recommFriendsFragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(list, "it");
        // When the list is empty the adapter is not touched, so the rows it already shows stay on
        // screen.
        if (list.isEmpty()) {
            PiLog.i("Profile@Pi", "RecommFriendsFragment.initData: recommended friends is empty");
            ProfileApiImpl.INSTANCE.runPostSetup();
        } else {
            RecommendAdapter recommendAdapter = recommFriendsFragment.adapter;
            // The adapter is a late-initialized field; if an update arrives before the fragment
            // assigns it, an uninitialized-property exception is thrown instead.
            if (recommendAdapter != null) {
                recommendAdapter.setUsers(list);
                // The users are set first so that refresh redraws from the new list.
                recommendAdapter.refresh();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }
}
