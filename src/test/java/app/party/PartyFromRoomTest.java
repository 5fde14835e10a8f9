package app.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import app.party.create.PartyCreateFragment;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.party.PiPartyPlugin;
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo;
import com.bytedance.android.pi.room.model.RoomMeta;

/** The create-party sheet a room opens publishes the party bound to that room; a party with no title is not sent. */
@RunWith(RobolectricTestRunner.class)
public class PartyFromRoomTest {

    private ActivityController<MainActivity> main;
    private Store.Party made;

    @After
    public void signOut() {
        if (main != null) main.pause().stop().destroy();
        if (made != null) BackendStandIn.get().store.parties.remove(made.id);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void sheetPublishesAPartyBoundToTheRoom() throws Exception {
        BackendServer backend = BackendStandIn.get();
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store.Room lounge = backend.store.rooms.values().stream().filter(r -> r.ownerId == ann.id).findFirst().get();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();

        // what the room hands over: its meta, source 5 (from a room)
        RoomMeta room = new RoomMeta();
        room.setRoomId(lounge.id);
        room.setName(lounge.name);
        LaunchPartyInfo<RoomMeta, Object> info = new LaunchPartyInfo<>();
        info.setReasource(room);
        info.setSource(5);
        new PiPartyPlugin().showDialog(info, main.get());
        Fragment[] form = new Fragment[1];
        BackendStandIn.waitFor(() -> {
            Fragment sheet = main.get().getSupportFragmentManager().findFragmentByTag("PartyCreateFromRoomFragment");
            form[0] = sheet == null ? null : sheet.getChildFragmentManager().findFragmentByTag(PartyCreateFragment.class.getName());
            return form[0] != null && form[0].getView() != null;
        });
        assertNotNull(form[0]);

        // no title: the form says so and sends nothing
        int before = backend.store.parties.size();
        ((EditText) form[0].requireView().findViewById(R.id.et_movie)).setText("");
        form[0].requireView().findViewById(R.id.fl_party_create).performClick();
        BackendStandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.party_title_empty_tip), toast.getText().toString());
        assertEquals(before, backend.store.parties.size());

        ((EditText) form[0].requireView().findViewById(R.id.et_movie)).setText("Quiz in the lounge");
        form[0].requireView().findViewById(R.id.fl_party_create).performClick();
        BackendStandIn.waitFor(() -> {
            for (Store.Party p : backend.store.parties.values()) if ("Quiz in the lounge".equals(p.name)) made = p;
            return made != null;
        });
        assertNotNull(made);
        assertEquals(ann.id, made.owner);
        assertEquals(lounge.id, made.roomId);
        assertTrue(made.endTime > made.startTime);
    }
}
