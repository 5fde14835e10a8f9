package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
import ads.schema.handler.AdsSchemaHandler;
import app.download.PrivateApiManager;
import app.home.FriendsTest;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import app.core.locator.PluginManager;
import app.identity.api.RoomService;
import app.room.data.RoomSessionManager;
import com.bytedance.android.pi.room.detail.PreDetailActivity;
import com.bytedance.android.pi.room.detail.RoomDetailActivity;
import com.bytedance.android.pi.room.model.RoomInfo;
import com.bytedance.android.pi.room.room.PiRoomActivity;
import com.bytedance.android.pi.room.roomlist.RoomListActivity;

/** Ann's rooms from the app's start against the backend stand-in: entering one, listing them, their members. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();
    private BackendServer backend;
    private Store.User ann;

    @After
    public void signOut() {
        for (ActivityController<? extends Activity> page : pages) {
            try {
                page.pause().stop().destroy();
            } catch (NullPointerException endsAtImService) {
                // a room page's session release ends at the room's IM service (not built yet)
            }
        }
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    private Store.Room room(String name) throws InterruptedException {
        ann = BackendStandIn.signIn("13800138000");
        backend = BackendStandIn.get();
        for (Store.Room room : backend.store.rooms.values()) if (room.name.equals(name)) return room;
        throw new AssertionError(name);
    }

    private <T extends Activity> T open(Class<T> type) {
        return open(type, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private <T extends Activity> T open(Class<T> type, Intent next) {
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        pages.add(controller);
        return controller.get();
    }

    private void shows(Activity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        BackendStandIn.waitFor(() -> FriendsTest.texts(root, new ArrayList<>()).contains(text));
        assertTrue(FriendsTest.texts(root, new ArrayList<>()).toString(),
                FriendsTest.texts(root, new ArrayList<>()).contains(text));
    }

    @Test
    public void roomLinkEntersTheLounge() throws Exception {
        Store.Room lounge = room("Ann's lounge");
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room?room_id=" + lounge.id));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PiRoomActivity.class.getName(), next.getComponent().getClassName());
        // the room page itself ends at the room's IM service (app.im.RoomServiceImpl, not built yet)
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        RoomInfo info = RoomSessionManager.INSTANCE.getCurrentRoomInfo();
        assertEquals("Ann's lounge", info.getMetaInfo().getName());
        assertTrue(lounge.online.contains(ann.id));
    }

    @Test
    public void roomDetailLinkShowsTheMembers() throws Exception {
        Store.Room lounge = room("Ann's lounge");
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room_detail?roomID=" + lounge.id));
        PreDetailActivity pre = open(PreDetailActivity.class);
        BackendStandIn.waitFor(pre::isFinishing);
        RoomDetailActivity detail = open(RoomDetailActivity.class, Shadows.shadowOf(pre).getNextStartedActivity());
        shows(detail, "Ann's lounge");
        shows(detail, "Bob");
    }

    @Test
    public void myRoomsListsBothRooms() throws Exception {
        room("Ann's lounge");
        PluginManager.getApi(RoomService.class).startRoomList(RuntimeEnvironment.getApplication(), ann.id);
        RoomListActivity activity = open(RoomListActivity.class);
        shows(activity, "Ann's lounge");
        shows(activity, "Bob's band");
    }
}
