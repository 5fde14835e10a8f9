package app.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import account.api.job.AccountSdkProvider;
import app.discovery.adapter.DiscoveryAdapter;
import app.download.PrivateApiManager;
import app.router.route.Route;
import app.router.route.RouteOpener;
import app.router.route.Router;
import backend.BackendStandIn;
import com.bytedance.android.pi.main.discovery.CategoryActivity;
import ui.party.embedded.ChildRecyclerView;

/** The party category page, opened by its route, shows a tab for each category the backend holds and the first one's parties. */
@RunWith(RobolectricTestRunner.class)
public class CategoryBrowseTest {

    private ActivityController<CategoryActivity> controller;

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void categoryPageShowsTheBackendCategories() throws Exception {
        BackendStandIn.signIn("13800138000");
        Application app = RuntimeEnvironment.getApplication();
        Route route = Router.buildRoute(app, "bratedor://activity_explore_category", "");
        RouteOpener.open(null, route.getNavigator(), route);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(CategoryActivity.class, started).setup();
        List<String> tabs = new ArrayList<>();
        BackendStandIn.waitFor(() -> {
            tabs.clear();
            TabLayout layout = find(controller.get().getWindow().getDecorView());
            for (int i = 0; layout != null && i < layout.getTabCount(); i++) tabs.add(String.valueOf(layout.getTabAt(i).getText()));
            return !tabs.isEmpty();
        });
        assertEquals(Arrays.asList("Films", "Series", "Music", "Live", "Other"), tabs);

        // the first category's feed fills its page
        String[] feed = {""};
        BackendStandIn.waitFor(() -> {
            ChildRecyclerView child = controller.get().getCurrentChildRecycleView();
            feed[0] = child == null || !(child.getAdapter() instanceof DiscoveryAdapter) ? ""
                    : String.valueOf(((DiscoveryAdapter) child.getAdapter()).getDataSet());
            return feed[0].contains("Film night: The Long Voyage");
        });
        assertTrue(feed[0], feed[0].contains("Film night: The Long Voyage"));
        assertFalse(feed[0], feed[0].contains("Summer Songs"));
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
