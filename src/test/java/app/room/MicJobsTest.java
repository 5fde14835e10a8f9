package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import ads.schema.handler.AdsSchemaHandler;
import app.home.FriendsTest;
import app.room.intro.UserInfoCard;
import org.json.JSONObject;
import app.core.locator.PluginManager;
import app.hybrid.monitor.util.CommonUtils;
import app.profile.impl.ProfileApi;
import app.room.data.RoomSessionManager;
import app.crash.handler.CrashHandler;
import app.im.service.PiRtcService;
import app.room.volume.ApplyListDialog;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.room.room.PiRoomActivity;
import com.ss.bytertc.engine.data.MuteState;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerManager;

/** The rostrum (mic seats) of Ann's lounge from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MicJobsTest {

    private final List<ActivityController<PiRoomActivity>> pages = new ArrayList<>();
    private final List<ActivityController<? extends android.app.Activity>> mains = new ArrayList<>();

    private final int crashDepth = CrashHandler.instance == null ? 0 : CrashHandler.instance.crashDepth;
    private final boolean crashing = CrashHandler.crashing;

    @After
    public void close() throws InterruptedException {
        for (ActivityController<PiRoomActivity> page : pages) page.pause().stop().destroy();
        for (ActivityController<? extends android.app.Activity> page : mains) page.pause().stop().destroy();
        Store.User me = BackendStandIn.signIn("13800138000");
        PluginManager.getApi(ProfileApi.class).refreshUserInfo();
        BackendStandIn.waitFor(() -> PluginManager.getApi(ProfileApi.class).getUserInfo().getUid() == me.id);
        // a crash in an app thread (here the room's IM request made before the long connection
        // started) ends the process on a device; the JVM goes on, so the crash handler's count of
        // crashes in progress is put back (it handles none after three)
        if (CrashHandler.instance != null) {
            CrashHandler.instance.crashDepth = crashDepth;
        }
        CrashHandler.crashing = crashing;
        // the dais members the scene reported stay in the app's static list
        app.chat.data.RtcMemberList.INSTANCE.getMembers().clear();
        app.chat.data.RtcMemberList.INSTANCE.setCurrentRoomId(-1L);
        app.chat.data.GameUserTracker.roomMembers.clear();
    }

    private static Store.Room lounge() {
        for (Store.Room room : BackendStandIn.get().store.rooms.values()) if (room.name.equals("Ann's lounge")) return room;
        throw new AssertionError();
    }

    private static Store.User user(String name) {
        for (Store.User user : BackendStandIn.get().store.users.values()) if (name.equals(user.screenName)) return user;
        throw new AssertionError(name);
    }

    private PiRoomActivity enter(String link) throws InterruptedException {
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), link));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        ActivityController<PiRoomActivity> controller = Robolectric.buildActivity(PiRoomActivity.class, next).setup();
        pages.add(controller);
        return controller.get();
    }

    @Test
    public void theOwnerApprovesOneMicApplyAndRejectsTheOther() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store.Room lounge = lounge();
        Store.User bob = user("Bob"), cleo = user("Cleo");
        lounge.rostrumApplies.addAll(Arrays.asList(bob.id, cleo.id));
        PiRoomActivity page = enter("pilocal://room?room_id=" + lounge.id);
        // in the room, a room link with open_pannel=3 opens the room's mic apply list for its owner
        assertTrue(AdsSchemaHandler.openSchema(page, "pilocal://room?room_id=" + lounge.id + "&open_pannel=3"));
        BackendStandIn.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("DiasApplyListDialog") instanceof ApplyListDialog
                && ((ApplyListDialog) page.getSupportFragmentManager().findFragmentByTag("DiasApplyListDialog")).binding.recyclerView.getChildCount() == 2);
        ApplyListDialog dialog = (ApplyListDialog) page.getSupportFragmentManager().findFragmentByTag("DiasApplyListDialog");
        android.view.View bobRow = dialog.binding.recyclerView.getChildAt(0), cleoRow = dialog.binding.recyclerView.getChildAt(1);
        assertEquals("Cleo", ((TextView) cleoRow.findViewById(R.id.nick_name)).getText().toString());
        cleoRow.findViewById(R.id.pass).performClick();
        BackendStandIn.waitFor(() -> lounge.rostrumPerm.contains(cleo.id));
        assertTrue(lounge.rostrumPerm.contains(cleo.id));
        bobRow.findViewById(R.id.reject).performClick();
        BackendStandIn.waitFor(() -> lounge.rostrumApplies.isEmpty());
        assertEquals(Arrays.asList(cleo.id), new ArrayList<>(lounge.rostrumPerm));
        assertTrue(lounge.rostrumApplies.isEmpty());
    }

    @Test
    public void theChatBarsMicButtonOpensAndClosesTheMicInTheRtcEngine() throws Exception {
        BackendStandIn.signIn("13800138000");
        PiRoomActivity page = enter("pilocal://room?room_id=" + lounge().id);
        BackendStandIn.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.im_container) != null
                && page.getSupportFragmentManager().findFragmentById(R.id.im_container).getView() != null);
        View bar = page.getSupportFragmentManager().findFragmentById(R.id.im_container).getView();
        android.view.View mic = find(bar, app.chatroom.quickchat2.GroupChatPanelView.class).getBinding().imageMute;
        boolean muted = PiRtcService.isMikeMuted;
        // without the microphone permission a tap asks for it and leaves the mic as it is
        mic.performClick();
        assertEquals(muted, PiRtcService.isMikeMuted);
        // the button shows the engine's mic as it is
        assertEquals(muted ? MuteState.MUTE_STATE_ON : MuteState.MUTE_STATE_OFF, engineState("localAudioMute"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        for (int tap = 0; tap < 2; tap++) {
            mic.performClick();
            muted = !muted;
            assertEquals(muted ? MuteState.MUTE_STATE_ON : MuteState.MUTE_STATE_OFF, engineState("localAudioMute"));
        }
    }

    @Test
    public void theRoomSceneJoinsItsRtcRoomWithATokenFromTheBackend() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store.Room lounge = lounge();
        PiRoomActivity page = enter("pilocal://room?room_id=" + lounge.id);
        BackendStandIn.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.im_container) != null);
        // an RTC room that isn't this room's: the backend gives no token, nothing is joined
        long other = lounge.rtcId + 1000;
        assertEquals(200, callNative("joinRTC", new JSONObject().put("RTCRoomId", other).toString()));
        assertEquals(200, callNative("joinRTC", new JSONObject().put("RTCRoomId", lounge.rtcId).toString()));
        BackendStandIn.waitFor(() -> PiRtcService.rtcRoom != null && String.valueOf(lounge.rtcId).equals(PiRtcService.rtcRoom.roomId));
        Object room = PiRtcService.rtcRoom.room;
        String token = (String) field(room, "token");
        assertEquals(lounge.rtcId + ":" + ann.id, BackendStandIn.get().store.rtcTokens.get(token));
        assertEquals(String.valueOf(ann.id), ((com.ss.bytertc.engine.UserInfo) field(room, "userInfo")).getUid());
        assertTrue(!PiRtcService.rtcManager.rooms.containsKey(String.valueOf(other)));
        // the join's timer: three seconds on, the scene hears the RTC room's leave result
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        BackendStandIn.waitFor(MicJobsTest::leaveResultSent);
        assertTrue(leaveResultSent());
    }

    /** Whether the scene got the RTC leave result 100021, or it waits for the scene to be ready. */
    private static boolean leaveResultSent() {
        pi.unity.bridge.handlers.UnityBridge bridge = pi.unity.bridge.handlers.UnityBridge.INSTANCE;
        synchronized (bridge) {
            if (bridge.getPendingCalls() != null && bridge.getPendingCalls().stream()
                    .anyMatch(c -> c.getMethod().equals("leaveRTCResult") && c.getParam().contains("100021"))) return true;
        }
        return UnityPlayer.received.stream().anyMatch(m -> m.contains("leaveRTCResult") && m.contains("100021"));
    }

    @Test
    public void aListenerAsksForTheMicAndTakesASeatOnceAllowed() throws Exception {
        BackendStandIn.signIn("13700137000");
        Store.Room lounge = lounge();
        Store.User cleo = user("Cleo");
        // Cleo hosts parties (a big V) and has her real name verified
        cleo.settings.put("party_mc", 2);
        cleo.settings.put("real_name", 1);
        PluginManager.getApi(ProfileApi.class).refreshUserInfo();
        BackendStandIn.waitFor(() -> CommonUtils.getAccountLongValue() == cleo.id);
        PiRoomActivity page = enter("pilocal://room?room_id=" + lounge.id);
        BackendStandIn.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.im_container) != null);
        // not allowed yet: the scene's request asks her to confirm an apply, which reaches the owner
        assertEquals(200, callNative("requestJoinStage", ""));
        BackendStandIn.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof app.dialog.confirm.ConfirmDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        app.dialog.confirm.ConfirmDialog apply = (app.dialog.confirm.ConfirmDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.im_rtc_rostrum_apply_dialog_content), apply.getContentView().getText().toString());
        apply.getConfirmButton().performClick();
        BackendStandIn.waitFor(() -> lounge.rostrumApplies.contains(cleo.id));
        assertTrue(lounge.rostrumApplies.contains(cleo.id));
        assertTrue(!lounge.seats.contains(cleo.id));
        // the owner approves; the scene's next request takes the seat (join_rostrum)
        lounge.rostrumApplies.remove(cleo.id);
        lounge.rostrumPerm.add(cleo.id);
        assertEquals(200, callNative("requestJoinStage", "approved"));
        BackendStandIn.waitFor(() -> lounge.seats.contains(cleo.id));
        assertTrue(lounge.seats.contains(cleo.id));
    }

    @Test
    public void aListenerWhoClosesTheApplyDialogCanAskAgain() throws Exception {
        BackendStandIn.signIn("13700137000");
        Store.Room lounge = lounge();
        Store.User cleo = user("Cleo");
        cleo.settings.put("party_mc", 2);
        cleo.settings.put("real_name", 1);
        lounge.rostrumPerm.remove(cleo.id);
        lounge.rostrumApplies.remove(cleo.id);
        lounge.seats.remove(cleo.id);
        PluginManager.getApi(ProfileApi.class).refreshUserInfo();
        BackendStandIn.waitFor(() -> CommonUtils.getAccountLongValue() == cleo.id);
        PiRoomActivity page = enter("pilocal://room?room_id=" + lounge.id);
        BackendStandIn.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.im_container) != null);
        assertEquals(200, callNative("requestJoinStage", ""));
        app.dialog.confirm.ConfirmDialog apply = confirmShown();
        // she backs out of the apply dialog instead of choosing a button
        apply.onBackPressed();
        BackendStandIn.waitFor(() -> !apply.isShowing());
        // asking again shows the apply dialog again
        assertEquals(200, callNative("requestJoinStage", ""));
        BackendStandIn.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != apply
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof app.dialog.confirm.ConfirmDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        app.dialog.confirm.ConfirmDialog again = (app.dialog.confirm.ConfirmDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(again != apply && again.isShowing());
        assertEquals(page.getString(R.string.im_rtc_rostrum_apply_dialog_content), again.getContentView().getText().toString());
        again.getCancelButton().performClick();
        assertTrue(!lounge.rostrumApplies.contains(cleo.id));
    }


    /** The scene's report that a user holds a dais role (0, 1) in the room's RTC room. */
    private static String onDais(Store.Room room, Store.User user, int role) throws Exception {
        return new JSONObject().put("RTCRoomId", room.rtcId).put("uid", String.valueOf(user.id)).put("role", role)
                .put("joinTime", 1).put("RoomId", room.id).toString();
    }

    private static app.dialog.confirm.ConfirmDialog confirmShown() throws InterruptedException {
        BackendStandIn.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof app.dialog.confirm.ConfirmDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        return (app.dialog.confirm.ConfirmDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    @Test
    public void aSpeakerLeavesTheRostrumThenTheRtcRoom() throws Exception {
        BackendStandIn.signIn("13700137000");
        Store.Room lounge = lounge();
        Store.User bob = user("Bob"), cleo = user("Cleo");
        cleo.settings.put("party_mc", 2);
        PluginManager.getApi(ProfileApi.class).refreshUserInfo();
        BackendStandIn.waitFor(() -> CommonUtils.getAccountLongValue() == cleo.id);
        lounge.seats.addAll(Arrays.asList(bob.id, cleo.id));
        PiRoomActivity page = enter("pilocal://room?room_id=" + lounge.id);
        BackendStandIn.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.im_container) != null);
        // the scene reports Bob and Cleo on the dais; Cleo's own report joins her to the RTC room
        assertEquals(200, callNative("reportPublicRTCStatus", onDais(lounge, bob, 0)));
        assertEquals(200, callNative("reportPublicRTCStatus", onDais(lounge, cleo, 1)));
        BackendStandIn.waitFor(() -> PiRtcService.rtcRoom != null && String.valueOf(lounge.rtcId).equals(PiRtcService.rtcRoom.roomId));
        // Cleo is the only host on a dais with others: she is told that leaving closes it
        assertEquals(200, callNative("requestLeaveStage", ""));
        app.dialog.confirm.ConfirmDialog leave = confirmShown();
        assertEquals(page.getString(R.string.im_rtc_dais_MC_Leave_title), leave.getContentView().getText().toString());
        leave.getConfirmButton().performClick();
        BackendStandIn.waitFor(() -> !lounge.seats.contains(cleo.id));
        assertEquals(Arrays.asList(bob.id), new ArrayList<>(lounge.seats));
        // leaving an RTC room she isn't in leaves nothing; leaving hers leaves it and tells her once
        assertEquals(200, callNative("leaveRTC", new JSONObject().put("RTCRoomId", lounge.rtcId + 1000).toString()));
        assertEquals(String.valueOf(lounge.rtcId), PiRtcService.rtcRoom.roomId);
        assertEquals(200, callNative("leaveRTC", new JSONObject().put("RTCRoomId", lounge.rtcId).toString()));
        BackendStandIn.waitFor(() -> PiRtcService.rtcRoom == null);
        assertTrue(!PiRtcService.rtcManager.rooms.containsKey(String.valueOf(lounge.rtcId)));
        BackendStandIn.waitFor(() -> page.getString(R.string.im_rtc_leave_rtc_tip_content).equals(toast()));
        assertEquals(page.getString(R.string.im_rtc_leave_rtc_tip_content), toast());
    }

    @Test
    public void theOwnerTakesASpeakerOffTheRostrumFromTheirCard() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store.Room lounge = lounge();
        Store.User bob = user("Bob"), cleo = user("Cleo");
        lounge.seats.addAll(Arrays.asList(bob.id, cleo.id));
        PiRoomActivity page = enter("pilocal://room?room_id=" + lounge.id);
        BackendStandIn.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.im_container) != null);
        assertEquals(200, callNative("reportPublicRTCStatus", onDais(lounge, bob, 0)));
        BackendStandIn.waitFor(() -> app.chat.data.RtcMemberList.INSTANCE.containsMember(bob.id));
        // Cleo isn't on the RTC room's dais: her card has no kick; Bob's has
        View kick = null;
        for (Store.User who : new Store.User[]{cleo, bob}) {
            if (kick != null) card(page).dismiss();
            BackendStandIn.waitFor(() -> card(page) == null);
            assertEquals(200, callNative("clickOnAvatar", String.valueOf(who.id)));
            BackendStandIn.waitFor(() -> card(page) != null && card(page).getView() != null
                    && FriendsTest.texts(card(page).getView(), new ArrayList<>()).contains(who.screenName));
            kick = card(page).getView().findViewById(R.id.btn_kick_off_dais);
            View shown = kick;
            BackendStandIn.waitFor(() -> (shown.getVisibility() == View.VISIBLE) == (who == bob));
            assertEquals(who == bob, kick.getVisibility() == View.VISIBLE);
        }
        kick.performClick();
        confirmShown().getConfirmButton().performClick();
        BackendStandIn.waitFor(() -> !lounge.seats.contains(bob.id));
        assertEquals(Arrays.asList(cleo.id), new ArrayList<>(lounge.seats));
        // the scene's ban result tells the manager who was moved out
        assertEquals(200, callNative("reportRTCBanResult", new JSONObject().put("uid", String.valueOf(bob.id))
                .put("manager", String.valueOf(ann.id)).put("RTCRoomId", lounge.rtcId).toString()));
        BackendStandIn.waitFor(() -> page.getString(R.string.im_rtc_ban_manager_tip, "Bob").equals(toast()));
        assertEquals(page.getString(R.string.im_rtc_ban_manager_tip, "Bob"), toast());
    }

    @Test
    public void theScenesUserAndSpeakingReportsReachTheAppAndTheLogServer() throws Exception {
        // the log server takes events once the app, started from the launcher, has its device id
        launch();
        BackendStandIn.waitFor(() -> !com.ss.android.common.applog.AppLog.getServerDeviceId().isEmpty());
        BackendStandIn.signIn("13800138000");
        Store.Room lounge = lounge();
        Store.User bob = user("Bob"), cleo = user("Cleo");
        PiRoomActivity page = enter("pilocal://room?room_id=" + lounge.id);
        BackendStandIn.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.im_container) != null);
        // Bob was in the RTC room and left the game (-1), Cleo is in it (state 2)
        for (Object[] report : new Object[][]{{bob, 2}, {cleo, 2}, {bob, -1}}) {
            assertEquals(200, callNative("reportRTCStatus", new JSONObject().put("RTCRoomId", lounge.rtcId)
                    .put("uid", String.valueOf(((Store.User) report[0]).id)).put("state", report[1]).toString()));
        }
        BackendStandIn.waitFor(() -> Long.valueOf(-1).equals(app.chat.data.GameUserTracker.userStates.get(bob.id)));
        assertEquals(Long.valueOf(2), app.chat.data.GameUserTracker.userStates.get(cleo.id));
        // Cleo's speaking is recorded on her in the RTC room's members; Bob's, no longer a member, reaches
        // the log server as invalid; a report that isn't JSON is dropped
        assertEquals(200, callNative("reportSpeakingStatus", "speaking"));
        for (Store.User who : new Store.User[]{bob, cleo}) {
            assertEquals(200, callNative("reportSpeakingStatus", new JSONObject().put("RTCRoomId", lounge.rtcId)
                    .put("uid", String.valueOf(who.id)).put("speaking", true).put("timestamp", 5).toString()));
        }
        BackendStandIn.waitFor(() -> invalidSpeaking(lounge).size() == 1 && speaker(lounge, cleo) != null && speaker(lounge, cleo).isMikeOpen());
        assertEquals(5, speaker(lounge, cleo).getOpenMikeTime());
        assertEquals(null, speaker(lounge, bob));
        assertEquals(Arrays.asList(bob.id), invalidSpeaking(lounge));
    }

    /** The user as one of the RTC room's members the app keeps, or null. */
    private static app.party.message.MikeMemberInfo speaker(Store.Room room, Store.User user) {
        List<app.party.message.MikeMemberInfo> members = app.chat.data.GameUserTracker.roomMembers.get(room.rtcId);
        if (members != null) for (app.party.message.MikeMemberInfo member : members) if (member.getUserId() == user.id) return member;
        return null;
    }

    private static List<Long> invalidSpeaking(Store.Room room) {
        List<Long> users = new ArrayList<>();
        synchronized (BackendStandIn.get().store) {
            for (com.google.gson.JsonObject event : BackendStandIn.get().store.appLogEvents) {
                com.google.gson.JsonObject params = event.getAsJsonObject("params");
                if ("pi_dev_rtc_status_invalid".equals(event.get("event").getAsString()) && params.get("rtc_room_id").getAsLong() == room.rtcId) {
                    users.add(params.get("user_id").getAsLong());
                }
            }
        }
        return users;
    }

    @Test
    public void daisReportsOfAnotherRoomOrUnreadableAreDroppedAndALeaveTakesTheSpeakerOff() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store.Room lounge = lounge();
        Store.User bob = user("Bob"), cleo = user("Cleo");
        PiRoomActivity page = enter("pilocal://room?room_id=" + lounge.id);
        BackendStandIn.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.im_container) != null);
        assertEquals(200, callNative("reportPublicRTCStatus", onDais(lounge, bob, 0)));
        assertEquals(200, callNative("reportPublicRTCStatus", new JSONObject(onDais(lounge, cleo, 0)).put("RoomId", lounge.id + 1).toString()));
        assertEquals(200, callNative("reportPublicRTCStatus", "{uid"));
        BackendStandIn.waitFor(() -> app.chat.data.RtcMemberList.INSTANCE.containsMember(bob.id));
        assertEquals(1, app.chat.data.RtcMemberList.INSTANCE.memberCount());
        // role 3: Bob left the dais
        assertEquals(200, callNative("reportPublicRTCStatus", onDais(lounge, bob, 3)));
        BackendStandIn.waitFor(() -> !app.chat.data.RtcMemberList.INSTANCE.hasMembers());
        assertTrue(!app.chat.data.RtcMemberList.INSTANCE.hasMembers());
    }

    /** The text of the app's latest toast (its own toast view). */
    private static String toast() {
        android.widget.Toast toast = app.ui.room.ToastUtils.currentToast;
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** What the RTC SDK's stand-in engine holds. */
    private static Object engineState(String name) throws Exception {
        java.lang.reflect.Field field = PiRtcService.rtcManager.engine.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(PiRtcService.rtcManager.engine);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Unity (the player stand-in) calls the app's callNative; returns the reply's code. */
    private static int callNative(String method, String param) throws Exception {
        String id = send(method, param);
        BackendStandIn.waitFor(() -> UnityPlayer.received.stream().anyMatch(m -> m.contains("\"" + id + "\"")));
        for (String message : UnityPlayer.received) {
            JSONObject reply = new JSONObject(message);
            if (id.equals(reply.optString("callback_id"))) {
                return new JSONObject(reply.getJSONObject("data").getString("data")).getInt("code");
            }
        }
        throw new AssertionError(id);
    }

    private static int calls;

    private static String send(String method, String param) throws Exception {
        // an id without quotes, as it stands unescaped in the reply's JSON text
        String id = "mic_" + method + (++calls);
        JSONObject data = new JSONObject().put("method", method).put("param", param);
        UnityPlayer.sendToNative(new JSONObject().put("source", 1).put("type", 0).put("target", "callNative")
                .put("callback_id", id).put("param", new JSONObject().put("data", data)).toString());
        return id;
    }

    @Test
    public void tappingAnAvatarInTheRoomSceneShowsThatUsersCard() throws Exception {
        BackendStandIn.signIn("13800138000");
        PiRoomActivity page = enter("pilocal://room?room_id=" + lounge().id);
        for (String name : new String[]{"Bob", "Cleo"}) {
            assertEquals(200, callNative("clickOnAvatar", String.valueOf(user(name).id)));
            BackendStandIn.waitFor(() -> card(page) != null && card(page).getView() != null
                    && FriendsTest.texts(card(page).getView(), new ArrayList<>()).contains(name));
            assertTrue(name, FriendsTest.texts(card(page).getView(), new ArrayList<>()).contains(name));
            card(page).dismiss();
            BackendStandIn.waitFor(() -> card(page) == null);
        }
    }

    private static UserInfoCard card(PiRoomActivity page) {
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserInfoCard) return (UserInfoCard) f;
        }
        return null;
    }

    @Test
    public void theAppPreloadsUnityBehindItsFirstScreen() throws Exception {
        BackendStandIn.get();
        // as in a fresh process: Unity not used nor preloaded yet (a room test before this one uses it)
        java.lang.reflect.Field preInitialized = UnityPlayerManager.class.getDeclaredField("isUnityPreInitialized");
        preInitialized.setAccessible(true);
        boolean firstTime = UnityPlayerManager.INSTANCE.isFirstTimeToUseUnity(), wasPreInitialized = preInitialized.getBoolean(null);
        UnityPlayerManager.INSTANCE.setFirstTimeToUseUnity(true);
        preInitialized.setBoolean(null, false);
        try {
            preload();
        } finally {
            UnityPlayerManager.INSTANCE.setFirstTimeToUseUnity(firstTime);
            preInitialized.setBoolean(null, wasPreInitialized);
        }
    }

    private void preload() throws Exception {
        ActivityController<? extends android.app.Activity> controller = launch();
        BackendStandIn.waitFor(() -> UnityPlayerManager.INSTANCE.isUnityPreInitialized());
        // a 1x1 hidden container under the first screen holds the Unity preload fragment
        assertTrue(((androidx.fragment.app.FragmentActivity) controller.get()).getSupportFragmentManager()
                .findFragmentById(R.id.unity_boost_container) instanceof unity.preinit.PrevInitGameFragment);
        assertTrue(UnityPlayerManager.INSTANCE.isUnityPreInitialized());
    }

    private ActivityController<? extends android.app.Activity> launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "com.bytedance.android.pi.main.MainActivity");
        ActivityController<? extends android.app.Activity> controller =
                Robolectric.buildActivity(com.bytedance.android.pi.main.MainActivity.class, launch).setup();
        mains.add(controller);
        // the user agreement shows at the first start only; the preload follows it
        android.app.Dialog agreement = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(R.id.agree_user_protocol_button).performClick();
        }
        return controller;
    }
}
