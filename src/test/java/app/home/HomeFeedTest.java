package app.home;

import static org.junit.Assert.assertEquals;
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
import app.download.PrivateApiManager;
import app.home.ui.SessionNavigatorKt;
import app.room.data.RoomSessionManager;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.main.home.model.UserSessionInfo;
import com.bytedance.android.pi.main.home.subpage.activity.ApplyInfoActivity;
import com.bytedance.android.pi.main.home.subpage.activity.SystemNoticeActivity;
import com.bytedance.android.pi.main.tabs.HomeTabLayout;

/** The signed-in user's Home tab, from the launcher: her friends in the top strip and her message boxes, as the backend holds them. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private ActivityController<MainActivity> controller;

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void homeTabShowsTheFriends() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store store = BackendStandIn.get().store;
        Store.of(store.friends, ann.id).add(store.userByMobile("13700137000").id);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        ((HomeTabLayout) activity.findViewById(R.id.tab_layout)).getChildAt(0).performClick();

        View root = activity.getWindow().getDecorView();
        BackendStandIn.waitFor(() -> FriendsTest.texts(root, new ArrayList<>()).contains("Cleo"));
        java.util.List<String> shown = FriendsTest.texts(root, new ArrayList<>());
        // Bob under his name, or under the remark BlockTest gives him (the app's relation cache
        // keeps it for Ann when a later test starts the stand-in afresh)
        assertTrue(shown.toString(), shown.contains("Cleo") && (shown.contains("Bob") || shown.contains("Bobby")));
    }

    @Test
    public void homeBoxesOpenTheirPages() throws Exception {
        BackendStandIn.signIn("13800138000");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        ((HomeTabLayout) activity.findViewById(R.id.tab_layout)).getChildAt(0).performClick();
        View root = activity.getWindow().getDecorView();
        BackendStandIn.waitFor(() -> FriendsTest.texts(root, new ArrayList<>()).contains("Friends and groups"));

        String[][] boxes = {{"Notifications", SystemNoticeActivity.class.getName()},
                {"Friends and groups", ApplyInfoActivity.class.getName()}};
        for (String[] box : boxes) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, box[0], View.FIND_VIEWS_WITH_TEXT);
            View row = found.get(0);
            while (!row.hasOnClickListeners()) row = (View) row.getParent();
            row.performClick();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(box[0], box[1], next == null ? null : next.getComponent().getClassName());
        }
        // a room's conversation row (as the Home list builds it) enters that room by its IM room id
        Store.Room lounge = BackendStandIn.get().store.rooms.values().stream()
                .filter(r -> "Ann's lounge".equals(r.name)).findFirst().get();
        UserSessionInfo row = new UserSessionInfo();
        row.setConversationShortId(lounge.imId);
        row.setChatType(2);
        row.setName(lounge.name);
        SessionNavigatorKt.openConversation(activity, row);
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        assertEquals(lounge.id, RoomSessionManager.INSTANCE.getCurrentRoomInfo().getMetaInfo().getRoomId());
    }
}
