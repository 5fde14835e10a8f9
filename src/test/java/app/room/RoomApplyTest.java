package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import account.api.job.AccountSdkProvider;
import ads.schema.handler.AdsSchemaHandler;
import app.bratedor.handler.RoomApplyHandler;
import app.core.locator.PluginManager;
import app.download.PrivateApiManager;
import app.home.FriendsTest;
import app.profile.impl.ProfileApi;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.home.subpage.activity.RoomApplyActivity;
import com.bytedance.android.pi.room.detail.PreDetailActivity;
import com.bytedance.android.pi.room.detail.RoomDetailActivity;

/** Join requests of Ann's lounge: a visitor asks from its detail page; Ann lets one in and turns one down. */
@RunWith(RobolectricTestRunner.class)
public class RoomApplyTest {

    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    @After
    public void signOut() throws InterruptedException {
        for (ActivityController<? extends Activity> page : pages) page.pause().stop().destroy();
        // a test here signs Cleo in: the other tests find Ann's profile in memory again
        Store.User ann = BackendStandIn.signIn("13800138000");
        PluginManager.getApi(ProfileApi.class).refreshUserInfo();
        BackendStandIn.waitFor(() -> PluginManager.getApi(ProfileApi.class).getUserInfo().getUid() == ann.id);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    private <T extends Activity> T open(Class<T> type, Intent next) {
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        pages.add(controller);
        return controller.get();
    }

    private static Store.Room lounge() {
        return BackendStandIn.get().store.rooms.values().stream()
                .filter(room -> "Ann's lounge".equals(room.name)).findFirst().get();
    }

    @Test
    public void aVisitorAsksToJoinTheLoungeFromItsDetailPage() throws Exception {
        Store.User cleo = BackendStandIn.signIn("13700137000");
        PluginManager.getApi(ProfileApi.class).refreshUserInfo();
        BackendStandIn.waitFor(() -> PluginManager.getApi(ProfileApi.class).getUserInfo().getUid() == cleo.id);
        Store.Room lounge = lounge();
        lounge.applies.remove(cleo.id); // the seed's earlier request
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room_detail?roomID=" + lounge.id));
        PreDetailActivity pre = open(PreDetailActivity.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        BackendStandIn.waitFor(pre::isFinishing);
        RoomDetailActivity detail = open(RoomDetailActivity.class, Shadows.shadowOf(pre).getNextStartedActivity());
        TextView join = detail.findViewById(R.id.btn_add_member);
        BackendStandIn.waitFor(join::isShown);
        assertEquals(detail.getString(R.string.room_detail_btn_join_group), join.getText().toString());
        // she changes her mind once: nothing is sent
        for (String button : new String[]{"cancel", "send"}) {
            join.performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            EditText input = ask.findViewById(R.id.et_dialog_input);
            assertEquals(detail.getString(R.string.room_input_text_tip_join_group, "Cleo"), input.getText().toString());
            input.setText("Hi Ann, Cleo here");
            ask.findViewById(button.equals("cancel") ? R.id.btn_dialog_left : R.id.btn_dialog_right).performClick();
        }
        BackendStandIn.waitFor(() -> lounge.applies.containsKey(cleo.id));
        assertEquals("Hi Ann, Cleo here", lounge.applies.get(cleo.id).get("message").getAsString());
        String applying = detail.getString(R.string.room_btn_join_group_applying);
        BackendStandIn.waitFor(() -> applying.contentEquals(join.getText()));
        assertEquals(applying, join.getText().toString());
        assertFalse(lounge.members.contains(cleo.id));
    }

    @Test
    public void theOwnerLetsCleoInAndTurnsDanDown() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store store = BackendStandIn.get().store;
        Store.Room lounge = lounge();
        Store.User cleo = store.userByMobile("13700137000");
        Store.User dan = store.addUser("13600136000", "Dan");
        JsonObject apply = new JsonObject();
        apply.addProperty("message", "Dan here");
        apply.addProperty("create_time", System.currentTimeMillis());
        lounge.applies.put(dan.id, apply);
        new RoomApplyHandler().handle(RuntimeEnvironment.getApplication(),
                Uri.parse("pilocal://group_apply_detail?id=" + lounge.id + "&name=lounge"), new Bundle());
        RoomApplyActivity page = open(RoomApplyActivity.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View root = page.getWindow().getDecorView();
        BackendStandIn.waitFor(() -> FriendsTest.texts(root, new ArrayList<>()).containsAll(List.of("Cleo", "Dan")));
        // Cleo asked today: her request's time of day shows
        String time = ((TextView) row(root, "Cleo").findViewById(R.id.home_subpage_room_apply_time)).getText().toString();
        assertTrue(time, time.matches("\\d\\d:\\d\\d"));
        row(root, "Cleo").findViewById(R.id.home_subpage_room_agree_container).performClick();
        row(root, "Dan").findViewById(R.id.home_subpage_room_reject_container).performClick();
        BackendStandIn.waitFor(() -> lounge.applies.isEmpty());
        assertTrue(lounge.members.contains(cleo.id));
        assertFalse(lounge.members.contains(dan.id));
        BackendStandIn.waitFor(() -> row(root, "Dan").findViewById(R.id.home_subpage_room_agreed_btn).isShown());
        assertEquals(page.getString(R.string.home_approve_room),
                ((TextView) row(root, "Cleo").findViewById(R.id.home_subpage_room_agreed_btn)).getText().toString());
        assertEquals(page.getString(R.string.home_reject_room),
                ((TextView) row(root, "Dan").findViewById(R.id.home_subpage_room_agreed_btn)).getText().toString());
    }

    @Test
    public void aLinkWithAWordForTheRoomIdIsNotHandled() {
        assertFalse(new RoomApplyHandler().handle(RuntimeEnvironment.getApplication(),
                Uri.parse("pilocal://group_apply_detail?id=lounge&name=lounge"), new Bundle()));
    }

    /** The request row that shows the name. */
    private static View row(View root, String name) {
        View row = (View) FriendsTest.findText(root, name).getParent();
        while (row.findViewById(R.id.home_subpage_room_agree_container) == null) row = (View) row.getParent();
        return row;
    }
}
