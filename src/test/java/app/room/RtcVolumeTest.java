package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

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
import app.im.service.PiRtcService;
import app.room.data.RoomSessionManager;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.profile.userinfo.UserInfoActivity;
import com.bytedance.android.pi.room.room.PiRoomActivity;
import com.ss.bytertc.engine.data.AudioPropertiesConfig;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerManager;
import pi.unity.bridge.handlers.BridgeRegistrar;
import pi.unity.bridge.handlers.UnityBridge;

/** The RTC engine's volume reports reach the Unity scene of a one-to-one room. */
@RunWith(RobolectricTestRunner.class)
public class RtcVolumeTest {

    private final List<ActivityController<? extends android.app.Activity>> pages = new ArrayList<>();

    @After
    public void close() throws Exception {
        for (ActivityController<? extends android.app.Activity> page : pages) page.pause().stop().destroy();
        // the room's mic presenter takes its volume listener off the RTC service when it goes
        BackendStandIn.waitFor(() -> PiRtcService.listeners.stream().noneMatch(l -> l instanceof app.im.presenter.SingleQuickMikePresenter.RtcMikeListener
                || l instanceof app.im.presenter.RtcRoomListener));
        answerVolumes();
        // the engine lives as long as the JVM: its reports go back to the app's start setting
        PiRtcService.rtcManager.engine.enableAudioPropertiesReport(new AudioPropertiesConfig(300, false, false));
        UnityBridge.INSTANCE.setReady(false);
        BridgeRegistrar.INSTANCE.setInitialized(false);
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent next) {
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        pages.add(controller);
        return controller.get();
    }

    /** The setVolume calls sent to Unity from index from on, as {uid, volume}. */
    private static List<List<Long>> volumes(int from) throws Exception {
        List<List<Long>> calls = new ArrayList<>();
        // a copy: the list grows while Unity calls go out on other threads
        java.util.List<String> all = new java.util.ArrayList<>(UnityPlayer.received);
        for (String message : all.subList(from, all.size())) {
            JSONObject json = new JSONObject(message);
            if (!"callUnity".equals(json.optString("target"))) continue;
            JSONObject data = new JSONObject(json.getJSONObject("param").getString("data"));
            if (!"setVolume".equals(data.getString("method"))) continue;
            JSONObject param = new JSONObject(data.getString("param"));
            calls.add(java.util.Arrays.asList(param.getLong("uid"), param.getLong("volume")));
        }
        return calls;
    }

    /** Unity (the player stand-in) calls the app's callNative. */
    private static void callNative(String id, String method, String param) throws Exception {
        UnityPlayer.sendToNative(new JSONObject().put("source", 1).put("type", 0).put("target", "callNative")
                .put("callback_id", id).put("param", new JSONObject().put("data",
                        new JSONObject().put("method", method).put("param", param))).toString());
    }

    private static void unityReady() throws Exception {
        UnityPlayerManager.INSTANCE.getUnityPlayer(RuntimeEnvironment.getApplication());
        // Unity reports ready, as the engine does once loaded (calls queued before go out then)
        callNative("volume_init", "unityInitSuccess", "");
        BackendStandIn.waitFor(() -> UnityBridge.INSTANCE.getReady());
        // earlier rooms' volume calls, left unanswered, end here: once past the app's pause between
        // tries, none is sent again
        answerVolumes();
        Thread.sleep(1100);
        answerVolumes();
    }

    /** Unity answers the setVolume calls sent so far (unanswered, the app sends each again, up to four times). */
    private static void answerVolumes() throws Exception {
        for (String message : UnityPlayer.received) {
            JSONObject json = new JSONObject(message);
            if ("callUnity".equals(json.optString("target")) && json.getJSONObject("param").getString("data").contains("setVolume")) {
                UnityPlayer.sendToNative(new JSONObject().put("source", 2).put("type", 0).put("callback_id", json.getString("callback_id"))
                        .put("data", new JSONObject().put("code", 200)).toString());
            }
        }
    }

    private static boolean sent(int from) {
        try {
            return !volumes(from).isEmpty();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theLocalVolumeReachesUnityOnceWhileTheMicIsMuted() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store.User cleo = BackendStandIn.get().store.userByMobile("13700137000");
        unityReady();
        int from = UnityPlayer.received.size();
        // Ann says hello to Cleo from her profile: their one-to-one room opens
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://profile?uid=" + cleo.id));
        UserInfoActivity profile = open(UserInfoActivity.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        BackendStandIn.waitFor(() -> ((android.widget.TextView) profile.findViewById(R.id.nickname)).getText().toString().startsWith(cleo.screenName));
        profile.findViewById(R.id.btn_left).performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        open(PiRoomActivity.class, next);
        assertTrue(RoomSessionManager.INSTANCE.getCurrentRoomInfo().isSingleRoom());
        // Cleo isn't her friend: the room keeps Ann's mic muted, so the engine's level is silence
        BackendStandIn.waitFor(() -> PiRtcService.isMikeMuted);
        BackendStandIn.waitFor(() -> sent(from));
        // further reports of the same silence change nothing: the local user (the app's key for
        // it, Defaults.INVALID_ID, which the IM client may turn into the user's id meanwhile) is sent once a key
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<List<Long>> sent = volumes(from);
        assertTrue(sent.toString(), sent.contains(java.util.Arrays.asList(app.party.message.Defaults.INVALID_ID, 0L)));
        assertEquals(sent.toString(), sent.size(), sent.stream().map(v -> v.get(0)).distinct().count());
        assertTrue(sent.toString(), sent.stream().allMatch(v -> v.get(1) == 0L));
    }

    @Test
    public void inAGroupRoomTheLocalVolumeReachesUnityOnceTheSceneJoinsTheRtcRoom() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store.Room lounge = BackendStandIn.get().store.rooms.values().stream().filter(r -> r.name.equals("Ann's lounge")).findFirst().get();
        unityReady();
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room?room_id=" + lounge.id));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        PiRoomActivity page = open(PiRoomActivity.class, next);
        BackendStandIn.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.im_container) != null);
        try {
            // the room's RTC listener goes on with the scene's join: the engine's silence reaches Unity
            int from = UnityPlayer.received.size();
            callNative("volume_join", "joinRTC", new JSONObject().put("RTCRoomId", lounge.rtcId).toString());
            BackendStandIn.waitFor(() -> sent(from));
            List<List<Long>> sent = volumes(from);
            assertTrue(sent.toString(), !sent.isEmpty() && sent.stream().allMatch(v -> v.get(1) == 0L));
        } finally {
            app.chat.data.GameUserTracker.roomMembers.clear();
        }
    }

    @Test
    public void theLocalUserTalkingWithTheMicOpenIsReportedSpeaking() {
        boolean muted = PiRtcService.isMikeMuted;
        PiRtcService.isMikeMuted = false;
        try {
            long me = app.party.message.Defaults.INVALID_ID;
            java.util.Map<Long, Boolean> changes = new app.chat.data.VolumeReporter()
                    .collectChanges(java.util.Collections.singletonMap(String.valueOf(me), 200));
            assertEquals(Boolean.TRUE, changes.get(me));
        } finally {
            PiRtcService.isMikeMuted = muted;
        }
    }
}
