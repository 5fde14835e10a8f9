/*
 * Applies a home-page response to the user-info screen. It ends loading, binds the user info, and
 * then rebuilds the party list: one Lynx-rendered card per activity card, or the list hidden when
 * there are none. Loading is cancelled on every update; a null response leaves the views as they
 * are.
 */
package app.profile.userinfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.friend.home.model.HomePageResponse;
import app.lynx.demo.LynxComponentViewHolder;
import app.player.CoroutineUtils;
import app.hybrid.monitor.util.CommonUtils;

import com.bytedance.android.pi.party.bean.PartyBean;
import com.bytedance.android.pi.profile.userinfo.UserInfoPresenter;

import androidx.lifecycle.Observer;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class UserInfoPartyConsumer implements Observer<HomePageResponse> {
    public final UserInfoPresenter presenter;

    public UserInfoPartyConsumer(UserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(HomePageResponse homePageResponse) {
        UserInfoPresenter userInfoPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(userInfoPresenter, "this$0");
        // Cancelled before the null check, so even a null response ends the loading state.
        userInfoPresenter.cancelLoading();
        if (homePageResponse != null) {
            Intrinsics.checkNotNullParameter(homePageResponse, "info");
            userInfoPresenter.bindUserInfo(homePageResponse.getUserInfo());
            // When the user status equals 2, only the user info is bound; the party list, title
            // and button keep their earlier visibility.
            if (!(homePageResponse.getUserInfo().getUserStatus() == 2)) {
                // With no cards, the list and title are hidden and the method returns early, so
                // the all-party button's visibility is left unchanged.
                if (homePageResponse.getActivityCards().isEmpty()) {
                    View partyListView = userInfoPresenter.getBinding().partyList;
                    Intrinsics.checkNotNullExpressionValue(partyListView, "binding.partyList");
                    partyListView.setVisibility(View.GONE);
                    View view = userInfoPresenter.getBinding().partyListTitle;
                    Intrinsics.checkNotNullExpressionValue(view, "binding.partyListTitle");
                    view.setVisibility(View.GONE);
                    return;
                }
                View partyListView2 = userInfoPresenter.getBinding().partyList;
                Intrinsics.checkNotNullExpressionValue(partyListView2, "binding.partyList");
                partyListView2.setVisibility(View.VISIBLE);
                View view2 = userInfoPresenter.getBinding().partyListTitle;
                Intrinsics.checkNotNullExpressionValue(view2, "binding.partyListTitle");
                view2.setVisibility(View.VISIBLE);
                // Clearing the container first means a repeated update replaces the cards instead
                // of adding to them.
                userInfoPresenter.getBinding().partyList.removeAllViews();
                // Horizontal padding is 12 dp and vertical padding is half that. For example, at a
                // density of 3, 12 dp is 36 px, so each card gets 36 px left and right and 18 px
                // top and bottom.
                int dpToPx = CommonUtils.dpToPx(CommonUtils.getAppContext(), 12);
                int i = dpToPx / 2;
                for (PartyBean partyBean : homePageResponse.getActivityCards()) {
                    FrameLayout frameLayout = new FrameLayout(userInfoPresenter.getBinding().partyList.getContext());
                    frameLayout.setPadding(dpToPx, i, dpToPx, i);
                    userInfoPresenter.getBinding().partyList.addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each card gets its own FrameLayout and view holder and is rendered from its
                    // own Lynx URL. The extra map ("scene" to "profile") is passed along with the
                    // card's data.
                    new LynxComponentViewHolder(frameLayout).renderData(partyBean, partyBean.getLynxCardInfo().getLynxUrl(), true, CoroutineUtils.mapOf(new Pair<>("scene", "profile")));
                }
                View allPartyButton = userInfoPresenter.getBinding().btnAllParty;
                Intrinsics.checkNotNullExpressionValue(allPartyButton, "binding.btnAllParty");
                // The button shows only when the response reports more activities than the cards
                // shown.
                allPartyButton.setVisibility(homePageResponse.getHasMoreActivity() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
