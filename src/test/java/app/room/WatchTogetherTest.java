package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import ads.schema.handler.AdsSchemaHandler;
import app.media.info.SourceResult;
import app.player.Resolution;
import app.player.VideoPlayer;
import app.room.data.RoomSessionManager;
import app.room.media.MediaManager;
import backend.BackendStandIn;
import backend.Store;
import media.abr.AbrModuleController;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.room.room.PiRoomActivity;
import com.bytedance.android.pimeta.player.PiMetaPlayer;
import com.bytedance.vcloud.abrmodule.ABRResult;
import com.bytedance.vcloud.abrmodule.DefaultABRModule;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerManager;

/** Watching a party's video together in the room it is bound to, from a room link. */
@RunWith(RobolectricTestRunner.class)
public class WatchTogetherTest {

    private ActivityController<PiRoomActivity> page;
    private Store.Room lounge;
    private Store.Party party;

    @After
    public void leave() {
        if (page != null) page.pause().stop().destroy();
        BackendStandIn.get().store.resources.get(party.resourceId).moreEpisodes.clear();
        lounge.activities.remove(party.id);
        lounge.activityId = 0;
        lounge.playOrder = 0;
        lounge.episode = 0;
    }

    /** Binds the party of that name to Ann's lounge with play order 2 and opens the lounge from a room link. */
    private MediaManager openLoungeWith(String partyName) throws InterruptedException {
        BackendStandIn.signIn("13800138000");
        Store store = BackendStandIn.get().store;
        for (Store.Room room : store.rooms.values()) if (room.name.equals("Ann's lounge")) lounge = room;
        for (Store.Party p : store.parties.values()) if (p.name.equals(partyName)) party = p;
        lounge.activities.add(party.id);
        lounge.activityId = party.id;
        lounge.episode = 1;
        lounge.playOrder = 2;
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room?room_id=" + lounge.id));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        page = Robolectric.buildActivity(PiRoomActivity.class, next).setup();
        return page.get().presenter.session.mediaManager;
    }

    @Test
    public void aRoomBoundToARunningPartyPlaysItsVideoUntilLeft() throws Exception {
        // Bob's party (running now), its owner has pressed play
        MediaManager media = openLoungeWith("Summer Songs together");
        String url = BackendStandIn.get().store.resources.get(party.resourceId).playUrl;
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

    @Test
    public void aPartyNotYetStartedPlaysNothing() throws Exception {
        // Ann's film night starts tomorrow: the room shows no video, whatever its play order says
        MediaManager media = openLoungeWith("Film night: The Long Voyage");
        BackendStandIn.waitFor(() -> media.session.getRoomInfo() != null
                && media.session.getRoomInfo().getMetaInfo().getCurrentActivityId() == party.id);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, media.getMediaStateView().getValue().getPlayState());
        assertNull(media.player);
        // the video view was never set up (its controls come with it)
        assertNull(page.get().findViewById(R.id.exo_progress));
    }

    @Test
    public void theNextEpisodePlaysWhenAVideoEnds() throws Exception {
        MediaManager media = openLoungeWith("Summer Songs together");
        Store.Resource series = BackendStandIn.get().store.resources.get(party.resourceId);
        series.moreEpisodes.add("https://video.example/summer-songs-2.mp4");
        BackendStandIn.waitFor(() -> media.player != null && series.playUrl.equals(media.player.mVideoEngine.currentPlayUrl.url));
        // the engine reaches the end of episode 1: the room asks for episode 2 and plays it
        PiMetaPlayer first = media.player;
        first.mVideoEngine.listener.onCompletion(first.mVideoEngine);
        BackendStandIn.waitFor(() -> media.player != null && media.player != first
                && "https://video.example/summer-songs-2.mp4".equals(media.player.mVideoEngine.currentPlayUrl.url));
        assertEquals(2, lounge.episode);
        assertTrue(first.mVideoEngine.stopped);
        // the last episode's end: there is no next one, so it starts again from the beginning
        PiMetaPlayer second = media.player;
        second.mVideoEngine.listener.onCompletion(second.mVideoEngine);
        Thread.sleep(500);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, lounge.episode);
        assertTrue(second == media.player);
        assertEquals("https://video.example/summer-songs-2.mp4", second.mVideoEngine.currentPlayUrl.url);
    }

    @Test
    public void theEnginesAbrStrategyPredictsThePickedStreamsBitrate() throws Exception {
        MediaManager media = openLoungeWith("Summer Songs together");
        BackendStandIn.waitFor(() -> media.player != null);
        VideoPlayer engine = media.player.mVideoEngine;
        ABRResult result = new ABRResult();
        result.OooO00o.add(java.util.Collections.singletonMap("bitrate", 800000));
        engine.abrAdapter = new AbrModuleController(new DefaultABRModule()) {
            @Override
            public synchronized ABRResult getResult() {
                return result;
            }
        };
        assertEquals(800000, new VideoPlayer.AbrStrategyBridge(engine).probeBitrate(0));
    }

    @Test
    public void theEngineLogsTheCurrentResolutionsUrlAfterAHostRewrite() throws Exception {
        MediaManager media = openLoungeWith("Summer Songs together");
        BackendStandIn.waitFor(() -> media.player != null);
        VideoPlayer engine = media.player.mVideoEngine;
        engine.currentResolution = Resolution.SuperHigh;
        engine.resetResolutionMaps();
        engine.videoModel = null;
        engine.mediaInfo = new SourceResult(new JSONObject("{\"streams\":[{\"urls\":[\"https://cdn.example/a.mp4\"]}]}"));
        engine.firstUrlPending = false;
        engine.applyUrl("https://edge.cdn.example/a.mp4");
        assertEquals("https://cdn.example/a.mp4", engine.eventLogger.playUrl);
    }
}
