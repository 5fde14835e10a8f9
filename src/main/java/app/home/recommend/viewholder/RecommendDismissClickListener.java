/*
 * Handles a dismiss click on a recommended-friend row: the row is taken out of whichever adapter
 * holds it, then the ignore request for that friend is started with the fragment and holder. The
 * adapter, position, friend info, fragment and holder are all fixed when the listener is built, so
 * the position is the one the row had at bind time. Removal comes first, so the row leaves the
 * list before the ignore call starts.
 */
package app.home.recommend.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.pi.main.home.model.RecommendFriendInfo;

import app.home.message.SessionListAdapter;
import app.home.notice.adapter.FriendRecommendAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class RecommendDismissClickListener implements View.OnClickListener {
    public final RecyclerView.Adapter<?> adapter;
    public final Fragment fragment;
    public final int position;
    public final RecommendFriendInfo recommendInfo;
    public final RecommendFriendViewHolder owner;

    @Override
    public final void onClick(View view) {
        RecyclerView.Adapter<?> adapter2 = this.adapter;
        int i = this.position;
        RecommendFriendInfo recommendFriendInfo = this.recommendInfo;
        Fragment fragment = this.fragment;
        RecommendFriendViewHolder recommendFriendViewHolder = this.owner;
        Intrinsics.checkNotNullParameter(adapter2, "$adapter");
        Intrinsics.checkNotNullParameter(recommendFriendInfo, "$recommendFriendInfo");
        Intrinsics.checkNotNullParameter(fragment, "$fragment");
        Intrinsics.checkNotNullParameter(recommendFriendViewHolder, "this$0");
        // FriendRecommendAdapter is updated by index and SessionListAdapter by the info object;
        // any other adapter type keeps its list, but the ignore call below still runs.
        if (adapter2 instanceof FriendRecommendAdapter) {
            FriendRecommendAdapter friendRecommendAdapter = (FriendRecommendAdapter) adapter2;
            // drop the item and refresh the positions after it
            friendRecommendAdapter.getItems().remove(i);
            friendRecommendAdapter.notifyItemRangeRemoved(i, 1);
            // With 5 items and i = 2, removal leaves 4, so positions 2 and 3 are rebound (count 4
            // - 2 = 2). i must be a valid index into the list or remove throws.
            friendRecommendAdapter.notifyItemRangeChanged(i, friendRecommendAdapter.getItems().size() - i);
        } else if (adapter2 instanceof SessionListAdapter) {
            ((SessionListAdapter) adapter2).removeItem(recommendFriendInfo);
        }
        IgnoreFriendSuspendLambdaKt.launchIgnoreFriend(fragment, recommendFriendInfo, recommendFriendViewHolder);
    }

    public RecommendDismissClickListener(RecyclerView.Adapter<?> adapter2, int i, RecommendFriendInfo recommendFriendInfo, Fragment fragment, RecommendFriendViewHolder recommendFriendViewHolder) {
        this.adapter = adapter2;
        this.position = i;
        this.recommendInfo = recommendFriendInfo;
        this.fragment = fragment;
        this.owner = recommendFriendViewHolder;
    }
}
