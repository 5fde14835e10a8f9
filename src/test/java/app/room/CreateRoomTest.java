package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import app.home.FriendsTest;
import app.router.route.Route;
import app.router.route.RouteOpener;
import app.router.route.Router;
import app.room.data.RoomSessionManager;
import backend.BackendStandIn;
import backend.ShadowFileOs;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.room.create.CreateRoomActivity;
import com.bytedance.android.pi.room.room.PiRoomActivity;

/** Ann creates a room from the page its route opens. */
@RunWith(RobolectricTestRunner.class)
public class CreateRoomTest {

    private ActivityController<CreateRoomActivity> page;
    private ActivityController<PiRoomActivity> roomPage;

    @After
    public void signOut() {
        if (page != null) page.pause().stop().destroy();
        if (roomPage != null) roomPage.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    /**
     * Ann opens the create-room page by its route, where the backend recommends Cleo (who asked
     * her to be friends); she invites her and creates the room: its group avatar is uploaded and
     * the room is stored.
     */
    @Test
    @Config(shadows = ShadowFileOs.class)
    public void createRoomReachesTheBackend() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store store = BackendStandIn.get().store;
        Application app = RuntimeEnvironment.getApplication();
        Route route = Router.buildRoute(app, "bratedor://room_create", "");
        RouteOpener.open(null, route.getNavigator(), route);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CreateRoomActivity.class.getName(), started.getComponent().getClassName());
        page = Robolectric.buildActivity(CreateRoomActivity.class, started).setup();
        // the friend option is preselected
        assertEquals(2, page.get().getShareType());
        View root = page.get().getWindow().getDecorView();
        BackendStandIn.waitFor(() -> FriendsTest.texts(root, new ArrayList<>()).contains("Cleo"));
        RecyclerView friends = root.findViewById(R.id.recycler_friends);
        View row = find(friends, "Cleo");
        while (row.getParent() != friends) row = (View) row.getParent();
        row.performClick();
        // without the agreement ticked nothing is created
        root.findViewById(R.id.tv_create).performClick();
        Thread.sleep(500);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(store.rooms.values().stream().noneMatch(r -> "Ann's room".equals(r.name)));
        ((CheckBox) root.findViewById(R.id.radio_agreement)).setChecked(true);
        root.findViewById(R.id.tv_create).performClick();
        BackendStandIn.waitFor(() -> store.rooms.values().stream().anyMatch(r -> "Ann's room".equals(r.name)));
        Store.Room room = store.rooms.values().stream().filter(r -> "Ann's room".equals(r.name)).findFirst().get();
        assertEquals(ann.id, room.ownerId);
        long cleo = store.userByMobile("13700137000").id;
        BackendStandIn.waitFor(() -> room.invites.contains(cleo) || room.members.contains(cleo));
        assertTrue(room.invites.contains(cleo) || room.members.contains(cleo));
        // the avatar built from Ann's and Cleo's pictures went through the uploader into the store
        assertTrue(room.avatarUrl, store.images.containsKey(room.avatarUrl));
        // the app enters the new room: its session holds it and its page shows its name
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null
                && "Ann's room".equals(RoomSessionManager.INSTANCE.getCurrentRoomInfo().getMetaInfo().getName()));
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        while (!PiRoomActivity.class.getName().equals(next.getComponent().getClassName())) next = Shadows.shadowOf(app).getNextStartedActivity();
        roomPage = Robolectric.buildActivity(PiRoomActivity.class, next).setup();
        TextView name = roomPage.get().findViewById(R.id.room_name);
        BackendStandIn.waitFor(() -> "Ann's room".contentEquals(name.getText()));
        assertEquals("Ann's room", name.getText().toString());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) ((ViewGroup) view)).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
