package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import account.api.job.AccountSdkProvider;
import account.login.PhoneOneKeyLoginFragment;
import app.core.locator.PluginManager;
import app.download.PrivateApiManager;
import app.home.FriendsTest;
import app.im.ImLogoutHandler;
import app.im.model.ConversationManager;
import app.info.AppUtil;
import app.profile.impl.ProfileApi;
import app.sdk.net.ws.ChannelRegistry;
import app.sdk.net.ws.service.WsConnector;
import app.ws.registry.ServiceChannelDispatcher;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.FrontierServer;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.common.wschannel.WsConstants;
import com.bytedance.common.wschannel.client.WsClientService;
import com.bytedance.common.wschannel.server.WsChannelService;
import im.link.ConfigProvider;

/** At sign-in the app opens its long connection to the frontier stand-in; a notice pushed there refreshes the profile and shows. */
@RunWith(RobolectricTestRunner.class)
public class LongConnectionTest {

    private static final String ANN = "13800138000";
    private ActivityController<MainActivity> controller;
    /** The channel's services, alive while the app uses them as Android keeps them. */
    private WsChannelService channel;
    private WsClientService client;

    /** Android binds the channel side's service when the app asks, and starts the client side's. */
    @Before
    public void channelServices() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        channel = Robolectric.buildService(WsChannelService.class).create().get();
        Intent bind = new Intent(app, WsChannelService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, WsChannelService.class), channel.onBind(bind));
        client = Robolectric.buildService(WsClientService.class).create().get();
        // the app starts signed out: an earlier test may have left a stand-in session, which stores no login method
        AccountSdkProvider.getInstance(app).invalidateSession(false);
        // an earlier test's IM session ends as a sign-out ends it
        ImLogoutHandler.INSTANCE.invoke(false);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        newProcess();
    }

    /**
     * The app's side of the channel starts as in a new process: earlier tests (any that logged IM
     * in) left its connector bound or binding to their own channel service, which this test's
     * Android no longer holds (a messenger whose weakly held service is gone drops every message,
     * an unanswered bind never binds again), with their messages queued, left their Application as
     * the one the IM client binds with, and left their users' conversations cached.
     */
    static void newProcess() throws ReflectiveOperationException {
        WsConnector connector = ChannelRegistry.connector;
        synchronized (connector) {
            for (String field : new String[] {"messenger", "binding", "pending"}) {
                Field f = WsConnector.class.getDeclaredField(field);
                f.setAccessible(true);
                if (field.equals("pending")) ((List<?>) f.get(connector)).clear();
                else f.set(connector, field.equals("binding") ? (Object) false : null);
            }
        }
        ChannelRegistry.application = RuntimeEnvironment.getApplication();
        ConversationManager.getInstance().conversationMap.clear();
        // nor a conversation load under way (one whose main-thread hand-over an earlier test's end
        // dropped skips every later load), nor the IM settings of an earlier test's device (the
        // static store keeps its users' first syncs marked done, so theirs never runs again)
        Field syncing = ConversationManager.class.getDeclaredField("syncing");
        syncing.setAccessible(true);
        syncing.set(ConversationManager.getInstance(), false);
        ConfigProvider.store = new ConfigProvider.SpStore(RuntimeEnvironment.getApplication()
                .getSharedPreferences(ConfigProvider.SP_NAME, Context.MODE_PRIVATE));
    }

    /** Runs the main looper and the client service's start commands until condition holds, at most 15 s. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        ShadowApplication android = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            for (Intent started; (started = android.getNextStartedService()) != null; ) {
                if (WsClientService.class.getName().equals(started.getComponent().getClassName())) {
                    client.onStartCommand(started, 0, 0);
                }
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        ImLogoutHandler.INSTANCE.invoke(false);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void signInConnectsAndAPushedNoticeRefreshesTheProfile() throws Exception {
        BackendServer backend = BackendStandIn.fresh();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_user_protocol_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View login = ((PhoneOneKeyLoginFragment) controller.get().getLoginFragment()).getView();
        ((CheckBox) login.findViewById(R.id.agreement_checkbox)).setChecked(true);
        login.findViewById(R.id.guide_phone_verify_code_login_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View page = ((PhoneOneKeyLoginFragment) controller.get().getLoginFragment()).getVerifyCodeFragment().getView();
        ((EditText) page.findViewById(R.id.input_phone_number_edit_text)).setText(ANN);
        page.findViewById(R.id.request_verify_code_button).performClick();
        BackendStandIn.waitFor(() -> backend.store.sentCodes.containsKey(ANN));
        ((EditText) page.findViewById(R.id.input_verify_code_edit_text)).setText(backend.store.sentCodes.get(ANN));

        FrontierServer frontier = backend.frontier;
        waitFor(() -> !frontier.sessions.isEmpty());
        String target = frontier.sessions.get(frontier.sessions.size() - 1).target;
        assertTrue(target, target.startsWith("GET http://frontier.app.example/ws/v2/?"));
        assertTrue(target, target.contains("device_id=" + AppUtil.getServerDeviceId()));
        assertTrue(target, target.contains("iid=" + AppUtil.getInstallId()));

        // the client side learns that the channel is connected
        waitFor(() -> WsConstants.isWsChannelConnected(1));
        assertTrue(WsConstants.isWsChannelConnected(1));

        ProfileApi profile = PluginManager.getApi(ProfileApi.class);
        waitFor(() -> "Ann".equals(profile.getUserInfo().getNickname()));
        // the first sync at connection lands Ann's rooms in the conversation list, each new one
        // refreshing her profile: that settles before the server renames her
        List<String> rooms = new ArrayList<>();
        for (backend.Store.Room room : backend.store.rooms.values()) {
            if (room.members.contains(backend.store.userByMobile(ANN).id)) rooms.add(String.valueOf(room.imId));
        }
        waitFor(() -> ConversationManager.getInstance().conversationMap.keySet().containsAll(rooms));
        long synced = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > synced);
        backend.store.userByMobile(ANN).screenName = "Ann Lee";
        // a notice without its content is dropped
        frontier.push(backend.store.userByMobile(ANN).id, 2, 3, "{\"type\":1}".getBytes(StandardCharsets.UTF_8));
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("Ann", profile.getUserInfo().getNickname());
        frontier.push(backend.store.userByMobile(ANN).id, 2, 3, "{\"type\":1,\"data\":{\"content\":\"Your name was checked\"}}".getBytes(StandardCharsets.UTF_8));
        waitFor(() -> "Ann Lee".equals(profile.getUserInfo().getNickname()));
        assertEquals("Ann Lee", profile.getUserInfo().getNickname());
        // and the notice shows on the page in front
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains("Your name was checked"));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Your name was checked"));

        // leaving IM at sign-out closes the long connection
        ImLogoutHandler.INSTANCE.invoke(false);
        waitFor(frontier.sessions::isEmpty);
        assertTrue(frontier.sessions.isEmpty());
    }

    /** The first frame starts the dispatch loop; frames that arrive while it runs are taken by it, not queued as further loops. */
    @Test
    public void framesDuringTheDispatchLoopQueueNoMoreTasks() {
        ServiceChannelDispatcher dispatcher = new ServiceChannelDispatcher(
                RuntimeEnvironment.getApplication(), new app.ws.registry.ChannelRegistry());
        ThreadPoolExecutor later = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        dispatcher.executor = later;
        ServiceChannelDispatcher.running.set(false);
        for (int i = 0; i < 3; i++) dispatcher.onBinaryData(1, new byte[] {1});
        assertEquals(1, later.getTaskCount());
        later.shutdownNow();
    }

    private static List<String> texts(android.app.Dialog dialog) {
        return FriendsTest.texts(dialog.getWindow().getDecorView(), new ArrayList<>());
    }
}
