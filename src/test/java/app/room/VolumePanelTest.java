package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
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
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.room.manage.RoomManagementActivity;

/** In her lounge Ann presses volume up: the call volume rises and the volume panel shows it. */
@RunWith(RobolectricTestRunner.class)
public class VolumePanelTest {

    private ActivityController<RoomManagementActivity> page;

    @After
    public void signOut() {
        try {
            if (page != null) page.pause().stop().destroy();
        } catch (NullPointerException endsAtImService) {
            // a room page's session release ends at the room's IM service (not built yet)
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
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 1, 0);

        page.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        assertNotNull(VolumeKeyHandler.INSTANCE.getPopupWindow());
        assertTrue(VolumeKeyHandler.INSTANCE.getPopupWindow().isShowing());
        float percent = 2f / audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * 100;
        assertEquals(percent, VolumeKeyHandler.INSTANCE.getPopupWindow().binding.slider.getValue(), 0.01f);
    }
}
