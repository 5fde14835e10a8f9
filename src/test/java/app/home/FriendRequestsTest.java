package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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

import account.api.job.AccountSdkProvider;
import app.bratedor.handler.RequestAllHandler;
import app.bratedor.handler.SystemMessageAllHandler;
import app.router2.UriHandler;
import app.download.PrivateApiManager;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.home.subpage.activity.ApplyInfoActivity;
import com.bytedance.android.pi.main.home.subpage.activity.SystemNoticeActivity;

/** Ann's message boxes: she accepts Cleo's friend request, and her notice box lists a system notice. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest {

    private ActivityController<? extends Activity> page;

    @After
    public void signOut() {
        if (page != null) page.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    private <T extends Activity> View open(UriHandler handler, String uri, Class<T> page) throws InterruptedException {
        handler.handle(RuntimeEnvironment.getApplication(), Uri.parse(uri), new Bundle());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(page, next).setup();
        this.page = controller;
        return controller.get().getWindow().getDecorView();
    }

    @Test
    public void acceptingCleoMakesThemFriends() throws Exception {
        BackendStandIn.signIn("13800138000");
        BackendServer backend = BackendStandIn.get();
        View root = open(new RequestAllHandler(), "pilocal://friend_message_box?title=Requests", ApplyInfoActivity.class);
        BackendStandIn.waitFor(() -> FriendsTest.texts(root, new ArrayList<>()).contains("Cleo"));
        View row = (View) FriendsTest.findText(root, "Cleo").getParent();
        while (row.findViewById(R.id.home_subpage_friend_apply_accept) == null) row = (View) row.getParent();
        // the request came today: its time of day shows
        String time = ((TextView) row.findViewById(R.id.home_subpage_friend_apply_time)).getText().toString();
        assertTrue(time, time.matches("\\d\\d:\\d\\d"));
        row.findViewById(R.id.home_subpage_friend_apply_accept).performClick();
        Store.User ann = backend.store.userByMobile("13800138000");
        Store.User cleo = backend.store.userByMobile("13700137000");
        BackendStandIn.waitFor(() -> backend.store.areFriends(ann.id, cleo.id));
        assertTrue(backend.store.areFriends(ann.id, cleo.id));
    }

    @Test
    public void noticeBoxListsTheNoticesByGroup() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        BackendServer backend = BackendStandIn.get();
        // the seeded notice is a friend request, which the social box holds; the notice box holds system and party notices
        backend.store.notify(ann.id, Store.NOTE_SYSTEM, "Your party starts soon", 0);
        backend.store.notify(ann.id, Store.NOTE_SYSTEM, "Welcome aboard", 0);
        backend.store.notify(ann.id, Store.NOTE_PARTY, "Bob invited you to a party", 0);
        View root = open(new SystemMessageAllHandler(), "pilocal://system_message_box?title=Notices", SystemNoticeActivity.class);
        androidx.fragment.app.FragmentManager pages = ((SystemNoticeActivity) page.get()).getSupportFragmentManager();
        BackendStandIn.waitFor(() -> pages.findFragmentByTag("f0") != null
                && FriendsTest.texts(pages.findFragmentByTag("f0").getView(), new ArrayList<>()).contains("Welcome aboard"));
        List<String> system = FriendsTest.texts(pages.findFragmentByTag("f0").getView(), new ArrayList<>());
        assertTrue(system.toString(), system.contains("Your party starts soon") && system.contains("Welcome aboard"));

        // the tabs are named after the backend's groups; the second holds the party notices
        com.google.android.material.tabs.TabLayout tabs = root.findViewById(R.id.system_notice_tab_layout);
        BackendStandIn.waitFor(() -> "Activity".contentEquals(tabs.getTabAt(1).getText() == null ? "" : tabs.getTabAt(1).getText()));
        assertEquals("Activity", String.valueOf(tabs.getTabAt(1).getText()));
        tabs.getTabAt(1).select();
        BackendStandIn.waitFor(() -> pages.findFragmentByTag("f1") != null
                && FriendsTest.texts(pages.findFragmentByTag("f1").getView(), new ArrayList<>()).contains("Bob invited you to a party"));
        List<String> party = FriendsTest.texts(pages.findFragmentByTag("f1").getView(), new ArrayList<>());
        assertTrue(party.toString(), party.contains("Bob invited you to a party") && !party.contains("Welcome aboard"));
        assertEquals("activity", ((SystemNoticeActivity) page.get()).getSelectedNoticeType());
    }
}
