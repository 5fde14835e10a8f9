package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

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
import backend.BackendStandIn;
import backend.ShadowFileOs;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.account.bind.PhoneBindActivity;
import com.bytedance.android.pi.room.create.CreateRoomActivity;

/**
 * Creating a room needs a real-name account (a bound phone number): without one the user is sent to
 * bind it first and no room is made; with it the room is made.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameGateTest {

    private ActivityController<CreateRoomActivity> page;

    @After
    public void signOut() {
        page.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    /** The user's number as the device keeps it. */
    private static void storedMobile(String mobile) {
        AccountSdkProvider account = AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication());
        com.ss.android.account.BDAccountUserEntity stored = account.getUserInfo();
        stored.mobile = mobile;
        account.saveUserInfo(stored);
    }

    @Test
    @Config(shadows = ShadowFileOs.class)
    public void creatingARoomWaitsForTheBoundNumber() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store store = BackendStandIn.get().store;
        Application app = RuntimeEnvironment.getApplication();
        String mobile = ann.mobile;
        // Ann as an account that signed up without a number (as by Douyin)
        ann.mobile = null;
        storedMobile(null);
        page = Robolectric.buildActivity(CreateRoomActivity.class).setup();
        View root = page.get().getWindow().getDecorView();
        ((CheckBox) root.findViewById(R.id.radio_agreement)).setChecked(true);

        int rooms = store.rooms.size();
        root.findViewById(R.id.tv_create).performClick();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneBindActivity.class.getName(), next.getComponent().getClassName());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(rooms, store.rooms.size());

        ann.mobile = mobile;
        storedMobile(mobile);
        root.findViewById(R.id.tv_create).performClick();
        BackendStandIn.waitFor(() -> store.rooms.size() > rooms);
        assertTrue(store.rooms.values().stream().anyMatch(r -> r.ownerId == ann.id && "Ann's room".equals(r.name)));
    }
}
