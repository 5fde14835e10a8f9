package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import app.bratedor.handler.RoomApplyHandler;
import app.download.PrivateApiManager;
import app.home.FriendsTest;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.home.subpage.activity.RoomApplyActivity;

/** On her lounge's join-requests page Ann lets Cleo in, and Cleo becomes a member. */
@RunWith(RobolectricTestRunner.class)
public class RoomApplyTest {

    private ActivityController<RoomApplyActivity> page;

    @After
    public void signOut() {
        if (page != null) page.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void approvingCleoMakesHerAMember() throws Exception {
        BackendStandIn.signIn("13800138000");
        BackendServer backend = BackendStandIn.get();
        Store.Room lounge = backend.store.rooms.values().stream()
                .filter(room -> "Ann's lounge".equals(room.name)).findFirst().get();
        Store.User cleo = backend.store.userByMobile("13700137000");
        new RoomApplyHandler().handle(RuntimeEnvironment.getApplication(),
                Uri.parse("pilocal://group_apply_detail?id=" + lounge.id + "&name=lounge"), new Bundle());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RoomApplyActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(RoomApplyActivity.class, next).setup();
        View root = page.get().getWindow().getDecorView();
        BackendStandIn.waitFor(() -> FriendsTest.texts(root, new ArrayList<>()).contains("Cleo"));
        View row = (View) FriendsTest.findText(root, "Cleo").getParent();
        while (row.findViewById(R.id.home_subpage_room_agree_container) == null) row = (View) row.getParent();
        row.findViewById(R.id.home_subpage_room_agree_container).performClick();
        BackendStandIn.waitFor(() -> lounge.members.contains(cleo.id));
        assertTrue(lounge.members.contains(cleo.id));
    }
}
