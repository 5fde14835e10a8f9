package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioManager;
import android.view.KeyEvent;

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
import app.room.data.RoomSessionManager;
import app.room.intro.RoomSubPageActivity;
import app.room.volume.VolumeKeyHandler;
import app.room.volume.VolumePopupWindow;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.room.manage.RoomManagementActivity;

/** In her lounge Ann presses volume up: the key is taken and the volume panel shows the call volume. */
@RunWith(RobolectricTestRunner.class)
public class VolumePanelTest {

    private ActivityController<RoomManagementActivity> page;

    @After
    public void signOut() {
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
    public void volumeUpInTheRoomShowsThePanel() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store.Room lounge = BackendStandIn.get().store.rooms.values().stream()
                .filter(room -> "Ann's lounge".equals(room.name)).findFirst().get();
        Application app = RuntimeEnvironment.getApplication();
        RoomSubPageActivity.Launcher.openPage(app, "room_manage", lounge.id);
        page = Robolectric.buildActivity(RoomManagementActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        assertTrue(page.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        VolumePopupWindow panel = VolumeKeyHandler.INSTANCE.getPopupWindow();
        assertNotNull(panel);
        assertTrue(panel.isShowing());
        // the main slider shows the call volume in percent
        AudioManager audio = panel.getAudioManager();
        float percent = 100f * audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
                / audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        assertEquals(percent, panel.binding.slider.getValue(), 0.01f);
    }
}
