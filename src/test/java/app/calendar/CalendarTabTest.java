package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import backend.BackendStandIn;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.main.tabs.HomeTabLayout;
import com.bytedance.android.pi.ui.browser.BrowserActivity;

/** The Calendar tab lists the parties that the signed-in user booked, as the backend holds them; a row opens its party. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest {

    private ActivityController<MainActivity> controller;

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void calendarShowsTheBookedParties() throws Exception {
        BackendStandIn.signIn("13800138000");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        BackendStandIn.waitFor(() -> activity.findViewById(R.id.tab_layout) != null);
        HomeTabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getChildAt(2).performClick();

        List<String> names = new ArrayList<>();
        BackendStandIn.waitFor(() -> {
            Fragment calendar = activity.getSupportFragmentManager().findFragmentByTag("2");
            names.clear();
            if (calendar != null && calendar.getView() != null) collect(calendar.getView(), names);
            return names.contains("Film night: The Long Voyage");
        });
        // Ann's own party tomorrow and Bob's party she booked, which is on now
        assertTrue(names.toString(), names.contains("Film night: The Long Voyage"));
        assertTrue(names.toString(), names.contains("Summer Songs together"));

        // a row's tap opens the browser page on that party's detail url
        ArrayList<View> hits = new ArrayList<>();
        activity.getSupportFragmentManager().findFragmentByTag("2").getView()
                .findViewsWithText(hits, "Film night: The Long Voyage", View.FIND_VIEWS_WITH_TEXT);
        View row = hits.get(0);
        while (row.getId() != R.id.calendar_party_child_root_view) row = (View) row.getParent();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) { }
        row.performClick();
        Intent opened = app.getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        long id = BackendStandIn.get().store.parties.values().stream()
                .filter(p -> p.name.equals("Film night: The Long Voyage")).findFirst().get().id;
        assertEquals("https://h5.service.example/activity/detail?activity_id=" + id, opened.getStringExtra("url"));
    }

    private static void collect(View view, List<String> names) {
        if (view.getId() == R.id.tv_party_name && view.isShown()) names.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), names);
        }
    }
}
