package app.home.recommend.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.pi.main.home.model.RecommendFriendInfo;

import app.home.message.SessionListAdapter;
import app.home.notice.adapter.FriendRecommendAdapter;
import g.q.s;
import l.b0.r.b.p0.m.k1.c;
import l.x.c.Intrinsics;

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
        Fragment fragment2 = this.fragment;
        RecommendFriendViewHolder recommendFriendViewHolder = this.owner;
        Intrinsics.OooO0o0(adapter2, "$adapter");
        Intrinsics.OooO0o0(recommendFriendInfo, "$recommendFriendInfo");
        Intrinsics.OooO0o0(fragment2, "$fragment");
        Intrinsics.OooO0o0(recommendFriendViewHolder, "this$0");
        if (adapter2 instanceof FriendRecommendAdapter) {
            FriendRecommendAdapter friendRecommendAdapter = (FriendRecommendAdapter) adapter2;
            // drop the item and refresh the positions after it
            friendRecommendAdapter.items.remove(i);
            friendRecommendAdapter.mObservable.OooO0oO(i, 1);
            friendRecommendAdapter.mObservable.OooO0Oo(i, friendRecommendAdapter.items.size() - i);
        } else if (adapter2 instanceof SessionListAdapter) {
            ((SessionListAdapter) adapter2).removeItem(recommendFriendInfo);
        }
        c.o0ooOoO(s.OooO00o(fragment2), null, null, new IgnoreFriendSuspendLambda(recommendFriendInfo, recommendFriendViewHolder, null), 3, null);
    }

    public RecommendDismissClickListener(RecyclerView.Adapter<?> adapter2, int i, RecommendFriendInfo recommendFriendInfo, Fragment fragment2, RecommendFriendViewHolder recommendFriendViewHolder) {
        this.adapter = adapter2;
        this.position = i;
        this.recommendInfo = recommendFriendInfo;
        this.fragment = fragment2;
        this.owner = recommendFriendViewHolder;
    }
}
