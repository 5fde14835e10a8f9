package app.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import account.api.job.AccountSdkProvider;
import app.core.locator.PluginManager;
import app.party.api.PartyApi;
import app.party.holder.ResourceViewHolder;
import app.party.holder.SearchInputHolder;
import app.party.holder.TakeCardHolder;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.party.LaunchPartyStartActivity;
import com.bytedance.android.pi.party.PartyCreateSecondActivity;
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo;

/** Step 1 of creating a party lists the backend's themes; picking one opens step 2 with its title. */
@RunWith(RobolectricTestRunner.class)
public class LaunchPartyStartTest {

    private ActivityController<LaunchPartyStartActivity> controller;

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        app.download.PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void pickingAThemeOpensStepTwo() throws Exception {
        BackendStandIn.signIn("13800138000");
        BackendStandIn.get();
        Application app = RuntimeEnvironment.getApplication();
        PluginManager.getApi(PartyApi.class).openPartyHome(app);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchPartyStartActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(LaunchPartyStartActivity.class, started).setup();

        RecyclerView list = controller.get().findViewById(R.id.launch_compaign_recycler_view);
        TakeCardHolder[] themes = new TakeCardHolder[1];
        BackendStandIn.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
            themes[0] = holder instanceof TakeCardHolder ? (TakeCardHolder) holder : null;
            if (themes[0] == null || themes[0].getThemeResources() == null) return false;
            themes[0].getTakeCardRecycler().layout(0, 0, 1080, 600);
            return themes[0].getTakeCardRecycler().getChildCount() > 0;
        });
        String name = themes[0].getThemeResources().get(0).getName();
        themes[0].getTakeCardRecycler().getChildAt(0).performClick();

        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PartyCreateSecondActivity.class.getName(), next.getComponent().getClassName());
        LaunchPartyInfo<?, ?> info = (LaunchPartyInfo<?, ?>) next.getSerializableExtra("launchPartyInfo");
        assertEquals(name, info.getTitle());
    }

    @Test
    public void pickingASeriesOffersEachOfItsEpisodes() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store.Resource series = BackendStandIn.get().store.resources.values().stream().filter(r -> r.type == 2).findFirst().get();
        series.moreEpisodes.add("https://video.example/harbour-street-2.mp4");
        series.moreEpisodes.add("https://video.example/harbour-street-3.mp4");
        Application app = RuntimeEnvironment.getApplication();
        PluginManager.getApi(PartyApi.class).openPartyHome(app);
        controller = Robolectric.buildActivity(LaunchPartyStartActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        RecyclerView list = controller.get().findViewById(R.id.launch_compaign_recycler_view);
        // the resource tabs: the second is the series
        BackendStandIn.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            ViewPager tabs = list.findViewById(R.id.viewPager);
            return tabs != null && tabs.getAdapter() != null && tabs.getAdapter().getCount() > 1;
        });
        ((ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(1);
        ResourceViewHolder[] picked = new ResourceViewHolder[1];
        BackendStandIn.waitFor(() -> {
            RecyclerView shown = controller.get().getCurrentChildRecycleView();
            if (shown == null) return false;
            shown.measure(0, 0);
            shown.layout(0, 0, 1080, 1920);
            for (int i = 0; shown.getAdapter() != null && i < shown.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = shown.findViewHolderForAdapterPosition(i);
                if (holder instanceof ResourceViewHolder && series.name.contentEquals(((ResourceViewHolder) holder).contentTitle.getText())) {
                    picked[0] = (ResourceViewHolder) holder;
                }
            }
            return picked[0] != null;
        });
        picked[0].pictureIcon.performClick();
        // the picker lists episodes 1 to 3
        RecyclerView episodes = ShadowDialog.getLatestDialog().findViewById(R.id.room_info_list_rv);
        assertEquals(3, episodes.getAdapter().getItemCount());
    }

    @Test
    public void typingATitleOffersItsNextStepAndClearingItTakesItAway() throws Exception {
        BackendStandIn.signIn("13800138000");
        Application app = RuntimeEnvironment.getApplication();
        PluginManager.getApi(PartyApi.class).openPartyHome(app);
        controller = Robolectric.buildActivity(LaunchPartyStartActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        RecyclerView list = controller.get().findViewById(R.id.launch_compaign_recycler_view);
        SearchInputHolder[] input = new SearchInputHolder[1];
        BackendStandIn.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
            input[0] = holder instanceof SearchInputHolder ? (SearchInputHolder) holder : null;
            return input[0] != null;
        });
        input[0].searchInput.setText("T");
        assertEquals(View.VISIBLE, input[0].getNextStepButton2().getVisibility());
        input[0].searchInput.setText("");
        assertEquals(View.GONE, input[0].getNextStepButton2().getVisibility());
    }
}
