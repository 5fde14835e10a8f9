/*
 * Handles a click on a recommended friend's add button. When the relation type is anything but 3,
 * PartyUiApi.bindPartyView gets the user ID, the add button, the page strings and the log data.
 * When it is 3, the button label is set to a string resource and the profile share is launched
 * from the fragment. PartyUiApi is looked up through PluginManager.safeGet on each click, not held
 * by the listener.
 */
package app.home.recommend.viewholder;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.home.model.RecommendFriendInfo;

import app.core.locator.PluginManager;
import app.hybrid.monitor.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;
import party.api.PartyUiApi;

public final class RecommendFriendClickListener implements View.OnClickListener {
    public final Fragment fragment;
    public final String page;
    public final String pagePos;
    public final RecommendFriendInfo recommendInfo;
    public final RecommendFriendViewHolder owner;

    @Override
    public final void onClick(View view) {
        RecommendFriendInfo recommendFriendInfo = this.recommendInfo;
        RecommendFriendViewHolder recommendFriendViewHolder = this.owner;
        String page = this.page;
        String pagePos = this.pagePos;
        Fragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(recommendFriendInfo, "$recommendFriendInfo");
        Intrinsics.checkNotNullParameter(recommendFriendViewHolder, "this$0");
        Intrinsics.checkNotNullParameter(page, "$page");
        Intrinsics.checkNotNullParameter(pagePos, "$pagePos");
        Intrinsics.checkNotNullParameter(fragment, "$fragment");
        // The two branches never both run: the early return stops the relation-type-3 path from
        // also running after bindPartyView.
        if (recommendFriendInfo.getRelationType() != 3) {
            Object api = PluginManager.safeGet(PartyUiApi.class);
            Intrinsics.checkNotNullExpressionValue(api, "safeGet(PartyUiApi::class.java)");
            PartyUiApi partyUiApi = (PartyUiApi) api;
            // The context comes from the holder's item view, not the clicked view passed to
            // onClick.
            Context context = recommendFriendViewHolder.itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
            // The friend-request dialog, with the defaults for recommend/in-room flags, room info
            // and the two click actions.
            partyUiApi.bindPartyView(context, recommendFriendInfo.getUserId(), recommendFriendViewHolder.getAddButton(), page, pagePos, recommendFriendInfo.getLogPb(), 0, 0, new JSONObject(), null, null);
            return;
        }
        // The label is set synchronously, before the share is launched with the same fragment and
        // holder.
        recommendFriendViewHolder.getAddButton().setText(CommonUtils.getAppResources().getString(R.string.home_invited_friend_btn));
        ProfileShareSuspendLambdaKt.launchShareProfile(fragment, recommendFriendViewHolder);
    }

    public RecommendFriendClickListener(RecommendFriendInfo recommendFriendInfo, RecommendFriendViewHolder recommendFriendViewHolder, String page, String pagePos, Fragment fragment) {
        this.recommendInfo = recommendFriendInfo;
        this.owner = recommendFriendViewHolder;
        this.page = page;
        this.pagePos = pagePos;
        this.fragment = fragment;
    }
}
