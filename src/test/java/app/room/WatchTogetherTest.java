package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import ads.schema.handler.AdsSchemaHandler;
import app.room.data.RoomSessionManager;
import app.room.media.MediaManager;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.room.room.PiRoomActivity;
import com.bytedance.android.pimeta.player.PiMetaPlayer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerManager;

/** Watching a party's video together in the room it is bound to, from a room link. */
@RunWith(RobolectricTestRunner.class)
public class WatchTogetherTest {

    private ActivityController<PiRoomActivity> page;
    private Store.Room lounge;

    @After
    public void leave() {
        if (page != null) page.pause().stop().destroy();
        lounge.activityId = 0;
        lounge.activities.clear();
        lounge.playOrder = 0;
        lounge.episode = 0;
    }

    @Test
    public void aRoomBoundToARunningPartyPlaysItsVideoUntilLeft() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store store = BackendStandIn.get().store;
        for (Store.Room room : store.rooms.values()) if (room.name.equals("Ann's lounge")) lounge = room;
        Store.Party party = null;
        for (Store.Party p : store.parties.values()) if (p.name.equals("Summer Songs together")) party = p;
        // the party (running now) is bound to the lounge and its owner has pressed play
        lounge.activities.add(party.id);
        lounge.activityId = party.id;
        lounge.episode = 1;
        lounge.playOrder = 2;
        String url = store.resources.get(party.resourceId).playUrl;

        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room?room_id=" + lounge.id));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        if (UnityPlayerManager.INSTANCE.unityPlayer == null) {
            UnityPlayerManager.INSTANCE.unityPlayer = new UnityPlayer(RuntimeEnvironment.getApplication());
        }
        page = Robolectric.buildActivity(PiRoomActivity.class, next).setup();
        MediaManager media = page.get().presenter.session.mediaManager;
        BackendStandIn.waitFor(() -> media.player != null);
        PiMetaPlayer player = media.player;
        // the engine opened the party's url (prepareSource -> renderSegment)
        BackendStandIn.waitFor(() -> url.equals(player.mVideoEngine.currentPlayUrl.url));
        assertEquals(url, player.mVideoEngine.currentPlayUrl.url);
        View video = page.get().findViewById(R.id.player_view);
        BackendStandIn.waitFor(video::isShown);
        assertTrue(video.isShown());
        // its controls (play/pause, the progress slider) are laid over the video
        BackendStandIn.waitFor(() -> video.findViewById(R.id.exo_progress) != null);
        assertTrue(video.findViewById(R.id.exo_progress) instanceof com.google.android.material.slider.Slider);

        page.pause().stop().destroy();
        page = null;
        assertNull(media.player);
        assertTrue(player.mVideoEngine.stopped);
    }
}
