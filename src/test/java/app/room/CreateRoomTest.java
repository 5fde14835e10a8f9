package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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
import app.download.PrivateApiManager;
import app.home.FriendsTest;
import app.router.route.Route;
import app.router.route.RouteOpener;
import app.router.route.Router;
import backend.BackendStandIn;
import com.bytedance.android.pi.room.create.CreateRoomActivity;

/** Ann opens the create-room page by its route; it lists the users the backend offers her to invite. */
@RunWith(RobolectricTestRunner.class)
public class CreateRoomTest {

    private ActivityController<CreateRoomActivity> page;

    @After
    public void signOut() {
        if (page != null) page.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void createRoomPageListsTheUsersToInvite() throws Exception {
        BackendStandIn.signIn("13800138000");
        Application app = RuntimeEnvironment.getApplication();
        Route route = Router.buildRoute(app, "bratedor://room_create", "");
        RouteOpener.open(null, route.getNavigator(), route);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CreateRoomActivity.class.getName(), started.getComponent().getClassName());
        page = Robolectric.buildActivity(CreateRoomActivity.class, started).setup();
        View root = page.get().getWindow().getDecorView();
        // Cleo asked Ann to be friends, so the backend recommends her
        BackendStandIn.waitFor(() -> FriendsTest.texts(root, new ArrayList<>()).contains("Cleo"));
        assertTrue(FriendsTest.texts(root, new ArrayList<>()).toString(),
                FriendsTest.texts(root, new ArrayList<>()).contains("Cleo"));
        // the friend option is preselected
        assertEquals(2, page.get().getShareType());
    }
}
