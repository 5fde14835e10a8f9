package app.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.bytedance.pi.android.unity.bridge.BridgeResponse;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerManager;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import backend.BackendStandIn;
import backend.Store;
import pi.unity.bridge.handlers.BridgeRegistrar;
import pi.unity.bridge.handlers.UnityBridge;

/**
 * The Unity player (a stand-in) and the app talk over the Unity bridge: a native call made before
 * Unity is up reaches it once it reports so, and its messages reach the app's Unity handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private static int calls;

    /** No player and no Unity up again, as before the test; signed out. */
    @After
    public void stopUnity() {
        UnityBridge.INSTANCE.setReady(false);
        BridgeRegistrar.INSTANCE.setInitialized(false);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    /** Unity calls the app's callNative with one method and its parameter text; returns the app's reply. */
    private static JSONObject callNative(String method, String param) throws Exception {
        String id = "unity_" + (++calls);
        JSONObject data = new JSONObject().put("method", method).put("param", param);
        UnityPlayer.sendToNative(new JSONObject().put("source", 1).put("type", 0).put("target", "callNative")
                .put("callback_id", id).put("param", new JSONObject().put("data", data)).toString());
        JSONObject[] reply = new JSONObject[1];
        BackendStandIn.waitFor(() -> (reply[0] = sent("callback_id", id)) != null);
        return new JSONObject(reply[0].getJSONObject("data").getString("data"));
    }

    /** The last message the app sent Unity whose field has the value, or null. */
    private static JSONObject sent(String field, String value) {
        for (int i = UnityPlayer.received.size() - 1; i >= 0; i--) {
            try {
                JSONObject message = new JSONObject(UnityPlayer.received.get(i));
                if (value.equals(message.optString(field))) return message;
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    @Test
    public void nativeCallsReachUnityAndUnityMessagesReachTheHandlers() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        UnityPlayerManager.INSTANCE.getUnityPlayer(RuntimeEnvironment.getApplication());

        // the room's volume change, sent before Unity is up
        BridgeResponse[] answer = new BridgeResponse[1];
        UnityBridge.INSTANCE.callUnity("setVolume", "{\"uid\":7,\"volume\":30}", new Continuation<BridgeResponse>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                answer[0] = (BridgeResponse) result;
            }
        });

        JSONObject init = new JSONObject(callNative("getInitParams", "").getString("result"));
        assertEquals(ann.id, init.getLong("uid"));
        assertEquals(200, callNative("unityInitSuccess", "").getInt("code"));
        JSONObject[] call = new JSONObject[1];
        BackendStandIn.waitFor(() -> (call[0] = sent("target", "callUnity")) != null);
        JSONObject volume = new JSONObject(call[0].getJSONObject("param").getString("data"));
        assertEquals("setVolume", volume.getString("method"));
        assertEquals(30, new JSONObject(volume.getString("param")).getInt("volume"));
        // Unity answers the call
        UnityPlayer.sendToNative(new JSONObject().put("source", 2).put("type", 0)
                .put("callback_id", call[0].getString("callback_id"))
                .put("data", new JSONObject().put("code", 200).put("result", "ok")).toString());
        BackendStandIn.waitFor(() -> answer[0] != null);
        assertEquals(200, answer[0].getCode());

        assertEquals(200, callNative("showToastMsg", new JSONObject().put("msg", "Saved").toString()).getInt("code"));
        BackendStandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Saved", text.getText().toString());
        assertTrue(new JSONObject(callNative("getNativeSettings", "[\"pi_unity_common_config\"]").getString("result"))
                .has("pi_unity_common_config"));
        // a toast without its text and an event without its payload are refused, an unknown method is not found
        assertEquals(400, callNative("eventTrack", "{\"event\":\"avatar_saved\"}").getInt("code"));
        assertEquals(400, callNative("showToastMsg", "{}").getInt("code"));
        assertEquals(404, callNative("openDoor", "").getInt("code"));
    }
}
