package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import ads.schema.handler.AdsSchemaHandler;
import app.room.data.RoomSessionManager;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.room.room.PiRoomActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerManager;
import game.viewmodel.tasks.UnityScene;
import game.viewmodel.tasks.UnityScenes;
import pi.unity.bridge.handlers.BridgeRegistrar;
import pi.unity.bridge.handlers.UnityBridge;

/** Entering a room switches Unity (the player stand-in) to the room's scene once Unity is up. */
@RunWith(RobolectricTestRunner.class)
public class RoomSceneTest {
    private ActivityController<PiRoomActivity> page;

    /** Unity not up, no calls queued for it and in no scene, as in a new process: earlier tests' rooms leave theirs. */
    @Before
    public void freshUnity() {
        UnityBridge.INSTANCE.setReady(false);
        UnityBridge.INSTANCE.setPendingCalls(null);
        BridgeRegistrar.INSTANCE.setInitialized(false);
        UnityScenes.INSTANCE.getSceneState().setValue(new UnityScene("", 0));
    }

    @After
    public void close() {
        if (page != null) page.pause().stop().destroy();
        UnityBridge.INSTANCE.setReady(false);
        BridgeRegistrar.INSTANCE.setInitialized(false);
        UnityScenes.INSTANCE.getSceneState().setValue(new UnityScene("", 0));
    }

    /** The first message sent to Unity from index on whose text holds the part, or null. */
    private static JSONObject sent(int from, String part) throws Exception {
        // a copy: the list grows while Unity calls go out on other threads
        java.util.List<String> all = new java.util.ArrayList<>(UnityPlayer.received);
        for (String message : all.subList(from, all.size())) {
            if (message.contains(part)) return new JSONObject(message);
        }
        return null;
    }

    @Test
    public void unityReadySwitchesToTheRoomsScene() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store.Room lounge = null;
        for (Store.Room room : BackendStandIn.get().store.rooms.values()) if (room.name.equals("Ann's lounge")) lounge = room;
        UnityPlayerManager.INSTANCE.getUnityPlayer(RuntimeEnvironment.getApplication());
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room?room_id=" + lounge.id));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        int from = UnityPlayer.received.size();
        page = Robolectric.buildActivity(PiRoomActivity.class, next).setup();

        // Unity reports ready, as the engine does once loaded
        UnityPlayer.sendToNative(new JSONObject().put("source", 1).put("type", 0).put("target", "callNative")
                .put("callback_id", "scene_init").put("param", new JSONObject().put("data",
                        new JSONObject().put("method", "unityInitSuccess").put("param", ""))).toString());
        JSONObject[] call = new JSONObject[1];
        BackendStandIn.waitFor(() -> {
            try {
                return (call[0] = sent(from, "switchScene")) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject data = new JSONObject(call[0].getJSONObject("param").getString("data"));
        JSONObject scene = new JSONObject(data.getString("param"));
        assertEquals("gameRoom", scene.getString("scene"));
        assertEquals(lounge.gameId, scene.getLong("roomId"));
        assertEquals("park", scene.getString("roomTemplate"));
        // Unity answers the switch; the app then counts itself in the room's scene
        UnityPlayer.sendToNative(new JSONObject().put("source", 2).put("type", 0).put("callback_id", call[0].getString("callback_id"))
                .put("data", new JSONObject().put("code", 200)).toString());
        long sceneId = lounge.gameId;
        BackendStandIn.waitFor(() -> UnityScenes.INSTANCE.isInScene("gameRoom", sceneId));
        assertTrue(UnityScenes.INSTANCE.isInScene("gameRoom", sceneId));
    }
}
