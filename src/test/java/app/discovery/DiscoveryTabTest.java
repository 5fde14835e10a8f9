package app.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import account.api.job.AccountSdkProvider;
import app.discovery.adapter.DiscoveryAdapter;
import app.discovery.main.DiscoveryFragment;
import app.download.PrivateApiManager;
import app.party.bean.HotPartyHolder;
import backend.BackendStandIn;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.model.LynxCellRef;
import com.bytedance.android.pi.party.bean.HotPartyList;
import ui.party.embedded.ChildRecyclerView;

/** The Discovery tab hands the hot parties and the first tab's feed to its Lynx cards and shows the recommend tabs, as the backend holds them. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTabTest {

    private ActivityController<MainActivity> controller;

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void discoveryShowsHotPartiesAndTabs() throws Exception {
        BackendStandIn.signIn("13800138000");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        List<String> hot = new ArrayList<>();
        List<String> tabs = new ArrayList<>();
        BackendStandIn.waitFor(() -> {
            DiscoveryFragment discovery = (DiscoveryFragment) activity.getSupportFragmentManager().findFragmentByTag("1");
            if (discovery == null || discovery.getView() == null) return false;
            hot.clear();
            HotPartyList list = (HotPartyList) ((HotPartyHolder<?>) discovery.getDataList().get(0)).getHotPartyList();
            for (LynxCellRef cell : list.getPartyList()) hot.add(cell.getLynxData());
            tabs.clear();
            TabLayout layout = find(discovery.getView());
            for (int i = 0; layout != null && i < layout.getTabCount(); i++) tabs.add(String.valueOf(layout.getTabAt(i).getText()));
            return hot.toString().contains("Summer Songs together") && !tabs.isEmpty();
        });
        assertTrue(hot.toString(), hot.toString().contains("Summer Songs together"));
        assertTrue(hot.toString(), hot.toString().contains("Mountain Live watch"));
        assertTrue(hot.toString(), !hot.toString().contains("Harbour Street marathon"));
        assertTrue(tabs.toString(), tabs.contains("Recommended"));

        // the first tab's feed hands its parties to the card list
        String[] feed = {""};
        BackendStandIn.waitFor(() -> {
            DiscoveryFragment discovery = (DiscoveryFragment) activity.getSupportFragmentManager().findFragmentByTag("1");
            ChildRecyclerView child = discovery.getCurrentChildView();
            feed[0] = child == null || !(child.getAdapter() instanceof DiscoveryAdapter) ? ""
                    : String.valueOf(((DiscoveryAdapter) child.getAdapter()).getDataSet());
            return feed[0].contains("Summer Songs together");
        });
        assertTrue(feed[0], feed[0].contains("Summer Songs together"));
    }

    @Test
    public void aRecreatedViewKeepsOneSetOfRows() throws Exception {
        BackendStandIn.signIn("13800138000");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        androidx.fragment.app.FragmentManager fm = controller.get().getSupportFragmentManager();
        BackendStandIn.waitFor(() -> fm.findFragmentByTag("1") != null && fm.findFragmentByTag("1").getView() != null);
        DiscoveryFragment discovery = (DiscoveryFragment) fm.findFragmentByTag("1");
        fm.beginTransaction().detach(discovery).commitNow();
        fm.beginTransaction().attach(discovery).commitNow();
        assertEquals(3, discovery.getDataList().size());
    }

    private static TabLayout find(android.view.View view) {
        if (view instanceof TabLayout) return (TabLayout) view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            TabLayout found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
