package app.room;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import app.download.PrivateApiManager;
import app.room.data.RoomSessionManager;
import app.room.intro.RoomSubPageActivity;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.room.manage.RoomManagementActivity;
import com.bytedance.android.pi.room.manage.ownership.TransferOwnershipActivity;

/** On her lounge's management page Ann renames the lounge, and the backend holds the new name. */
@RunWith(RobolectricTestRunner.class)
public class RoomManageTest {

    private ActivityController<RoomManagementActivity> page;
    private ActivityController<TransferOwnershipActivity> transfer;

    @After
    public void signOut() {
        if (transfer != null) transfer.pause().stop().destroy();
        try {
            if (page != null) page.pause().stop().destroy();
        } catch (NullPointerException endsAtImService) {
            // a room page's session release ends at the room's IM service (not built yet), before
            // the page exits the session; exiting drops the session, then ends there too
            try {
                RoomSessionManager.INSTANCE.exitRoom(page.get().getSession());
            } catch (NullPointerException leaveEndsAtImService) {
                // the session is already dropped
            }
        }
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void renamingTheLoungeReachesTheBackend() throws Exception {
        BackendStandIn.signIn("13800138000");
        BackendServer backend = BackendStandIn.get();
        Store.Room lounge = backend.store.rooms.values().stream()
                .filter(room -> "Ann's lounge".equals(room.name)).findFirst().get();
        Application app = RuntimeEnvironment.getApplication();
        RoomSubPageActivity.Launcher.openPage(app, "room_manage", lounge.id);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RoomManagementActivity.class.getName(), started.getComponent().getClassName());
        page = Robolectric.buildActivity(RoomManagementActivity.class, started).setup();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        TextView rename = page.get().findViewById(R.id.btn_change_name);
        assertEquals("Room name", rename.getText().toString());
        rename.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_dialog_input);
        assertEquals("Ann's lounge", input.getText().toString());
        input.setText("Ann's tea room");
        dialog.findViewById(R.id.btn_dialog_right).performClick();
        BackendStandIn.waitFor(() -> "Ann's tea room".equals(lounge.name));
        assertEquals("Ann's tea room", lounge.name);
    }

    @Test
    public void transferringTheLoungeMakesBobItsOwner() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store store = BackendStandIn.get().store;
        Store.Room lounge = store.rooms.values().stream().filter(room -> "Ann's lounge".equals(room.name)).findFirst().get();
        Store.User bob = store.userByMobile("13900139000");
        Application app = RuntimeEnvironment.getApplication();
        RoomSubPageActivity.Launcher.openPage(app, "room_manage", lounge.id);
        page = Robolectric.buildActivity(RoomManagementActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        page.get().findViewById(R.id.btn_transfer_ownership).performClick();
        Intent started = Shadows.shadowOf(page.get()).getNextStartedActivity();
        assertEquals(TransferOwnershipActivity.class.getName(), started.getComponent().getClassName());
        transfer = Robolectric.buildActivity(TransferOwnershipActivity.class, started).setup();
        androidx.recyclerview.widget.RecyclerView members = transfer.get().findViewById(R.id.recycler_view);
        BackendStandIn.waitFor(() -> members.getChildCount() > 0);
        // Ann changes her mind once: nothing is sent
        members.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
        members.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        BackendStandIn.waitFor(() -> lounge.ownerId == bob.id && transfer.get().isFinishing());
        assertEquals(bob.id, lounge.ownerId);
        assertEquals(true, transfer.get().isFinishing());
    }
}
