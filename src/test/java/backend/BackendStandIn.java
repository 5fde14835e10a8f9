package backend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Starts the backend stand-in once for the test JVM, as the README's start does, and points the
 * HTTP proxy setting at it: with the app's test-environment rewrite (melveren_config.json) the
 * app's requests reach it there.
 */
public final class BackendStandIn {
    private static BackendServer server;

    private BackendStandIn() {
    }

    /**
     * Signs the phone's user in through the app's account API, as the login page does, with the
     * code the stand-in sent, and keeps the agreement and the profile the app saves on the way: the
     * next launch of MainActivity opens the home tabs for that user.
     */
    public static Store.User signIn(String mobile) throws InterruptedException {
        BackendServer backend = fresh();
        app.account.douyinauth.AccountApiHolder.INSTANCE.getAccountApi().sendCode2(mobile, 24, new Ignored<>());
        Store.User user = backend.store.userByMobile(mobile);
        waitFor(() -> backend.store.sentCodes.containsKey(mobile));
        app.account.douyinauth.AccountApiHolder.INSTANCE.getAccountApi()
                .quickLogin(mobile, backend.store.sentCodes.get(mobile), null, new Ignored<>());
        account.api.job.AccountSdkProvider session =
                account.api.job.AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication());
        waitFor(session::isLogin);
        // as the app's login listener does: the relation cache asks who is signed in again
        app.friend.relation.RelationManager.INSTANCE.setCachedHostUid$android_app(0);
        app.download.PrivateApiManager.config.setPrivateApiAccessEnabled(true);
        com.bytedance.android.pi.friendrelation.model.UserInfo profile =
                new com.bytedance.android.pi.friendrelation.model.UserInfo();
        profile.setUid(user.id);
        profile.setNickname(user.screenName);
        profile.setGender(user.gender);
        profile.setHeadIcon(user.avatarUrl);
        app.cache.CommonSpStore.INSTANCE.putString("profile.user_info",
                app.download.progress.GsonConverter.INSTANCE.toJson(profile));
        return user;
    }

    /**
     * jsbauth: the pages' bridge access rules, which the app asks the JSB auth server for, have
     * arrived from the stand-in (until then the app refuses a page's protected bridge calls).
     */
    public static void waitForBridgeRules() throws InterruptedException {
        get();
        app.bridge.auth.SettingsHolder.settings.reload();
        waitFor(() -> !app.bridge.privilege.AuthManager.InstanceHolder.INSTANCE.config.rules.isEmpty());
    }

    /**
     * The dispatch config that this Application's start fetched has landed (it is stored, with or
     * without data): one fetched after a change to the stand-in's config is no longer overtaken by it.
     */
    public static void waitForStartsDispatchConfig() throws InterruptedException {
        android.content.SharedPreferences stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("melveren_tnc_config", Context.MODE_PRIVATE);
        waitFor(() -> stored.contains("tnc_config_str"));
    }

    /** Runs the main looper until condition holds, at most 15 s. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static final class Ignored<T> extends login.flow.ApiCallback<T> {
        @Override
        public void onSuccess(T response) {
        }

        @Override
        public void onError(T response, int error) {
        }
    }

    /**
     * The stand-in, with this test's device on a Wi-Fi network that reaches the internet (the
     * app checks that before each request).
     */
    public static synchronized BackendServer get() {
        online();
        return server != null ? server : fresh();
    }

    /**
     * A new stand-in with the seeded state, in place of the one before: a test that changes the
     * backend's state starts from the seed whatever ran before it.
     */
    public static synchronized BackendServer fresh() {
        online();
        if (server != null) {
            server.reset();
            return server;
        }
        try {
            server = BackendServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    private static void online() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }
}
