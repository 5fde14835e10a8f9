package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import account.api.job.AccountSdkProvider;
import ads.schema.handler.AdsSchemaHandler;
import app.core.locator.PluginManager;
import app.download.PrivateApiManager;
import app.profile.impl.ProfileApi;
import app.room.detail.invite.friendlist.SelectFriendsFragment;
import com.bytedance.android.pi.room.detail.PreDetailActivity;
import com.bytedance.android.pi.room.detail.RoomDetailActivity;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;

/** What a room's visitor does from the room page: the member card of an avatar tapped in the scene. */
@RunWith(RobolectricTestRunner.class)
public class RoomCardTest {

    private final ArrayList<ActivityController<? extends android.app.Activity>> pages = new ArrayList<>();

    @After
    public void signOut() throws InterruptedException {
        for (ActivityController<? extends android.app.Activity> page : pages) page.pause().stop().destroy();
        Store.User me = BackendStandIn.signIn("13800138000");
        PluginManager.getApi(ProfileApi.class).refreshUserInfo();
        BackendStandIn.waitFor(() -> PluginManager.getApi(ProfileApi.class).getUserInfo().getUid() == me.id);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void aMemberInvitesFriendsIntoAPrivateRoom() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store backend = BackendStandIn.get().store;
        Store.Room band = null;
        for (Store.Room room : backend.rooms.values()) if (room.name.equals("Bob's band")) band = room;
        RoomDetailActivity page = detail(band);
        BackendStandIn.waitFor(() -> page.findViewById(R.id.btn_add_member).isShown());
        page.findViewById(R.id.btn_add_member).performClick();
        BackendStandIn.waitFor(() -> picker(page) != null && picker(page).getView() != null
                && ((androidx.recyclerview.widget.RecyclerView) picker(page).getView().findViewById(R.id.friend_list)).getChildCount() > 0);
        View sheet = picker(page).getView();
        androidx.recyclerview.widget.RecyclerView list = sheet.findViewById(R.id.friend_list);
        // nobody picked yet: the OK button stays off
        assertFalse(sheet.findViewById(R.id.btn_ok).isEnabled());
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
        }
        assertTrue(sheet.findViewById(R.id.btn_ok).isEnabled());
        sheet.findViewById(R.id.btn_ok).performClick();
        Store.Room room = band;
        BackendStandIn.waitFor(() -> picker(page) == null);
        // Cleo, the one Ann may invite, is in the private band now
        Store.User cleo = null;
        for (Store.User u : backend.users.values()) if (u.screenName.equals("Cleo")) cleo = u;
        assertEquals(1, list.getChildCount());
        assertTrue(room.members.toString(), room.members.contains(cleo.id));
    }

    private static SelectFriendsFragment picker(android.app.Activity page) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof SelectFriendsFragment && !f.isRemoving()) return (SelectFriendsFragment) f;
        }
        return null;
    }

    /** A room's detail page as its room_detail link opens it. */
    private RoomDetailActivity detail(Store.Room room) throws InterruptedException {
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room_detail?roomID=" + room.id));
        ActivityController<PreDetailActivity> pre = Robolectric.buildActivity(PreDetailActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        pages.add(pre);
        BackendStandIn.waitFor(pre.get()::isFinishing);
        ActivityController<RoomDetailActivity> detail = Robolectric.buildActivity(RoomDetailActivity.class,
                Shadows.shadowOf(pre.get()).getNextStartedActivity()).setup();
        pages.add(detail);
        return detail.get();
    }

    @Test
    public void reportingARoomOpensItsReportPageInTheBrowser() throws Exception {
        BackendStandIn.signIn("13800138000");
        for (Store.Room room : BackendStandIn.get().store.rooms.values()) {
            if (room.category == 1) continue;
            RoomDetailActivity page = detail(room);
            BackendStandIn.waitFor(() -> page.getRoomInfoHolder().getRoomInfo() != null);
            page.findViewById(R.id.btn_more).performClick();
            android.widget.PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.menu_tv_inform).performClick();
            assertFalse(menu.isShowing());
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(com.bytedance.android.pi.ui.browser.BrowserActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(String.valueOf(next.getExtras()), String.valueOf(next.getExtras()).contains("report/index.html?source=2301&group_id=" + room.id + "&"));
        }
    }
}
