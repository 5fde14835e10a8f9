/*
 * Keeps the login token alive in the main process by sending a periodic beat request, and checks
 * that the token SDK is set up correctly. The constructor merges the cookie host list from two
 * preference sources and opens the shared multi-process token store. In the main process it also
 * loads the saved token and first-beat flag, sends a boot beat and schedules message 2000 for one
 * minute later. beat() is guarded by the volatile beating flag, and its outcomes and callbacks
 * schedule message 1000, which handleMsg turns into a polling beat. Message 2000 runs a
 * self-check, and outside the main process the constructor only sets up the store, handler and
 * APIs.
 */
package account.token;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.android.pi.R;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.sdk.account.api.BDAccountNetApi;
import com.bytedance.sdk.account.api.IBDAccount;
import com.bytedance.sdk.account.api.IBDAccountCoreApi;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.LogoutApiResponse;
import com.bytedance.sdk.account.api.callback.UpdateTokenCallback;
import com.bytedance.sdk.account.api.response.UpdateTokenResponse;
import com.bytedance.sdk.account.impl.BDAccountCoreApiImpl;
import com.ss.android.ShowDialogActivity;
import com.ss.android.token.AuthTokenMultiProcessSharedProvider;

import account.ActivityLifecycleHandler;
import account.api.job.AccountCoreProvider;
import account.api.job.AccountSdkProvider;
import account.api.job.ShareUtilsKt;
import account.request.RequestCacheHelper;
import account.request.UrlBuilder;
import account.sdk.AccountSdkHolder;
import app.account.call.UpdateTokenRequest;
import app.download.PrivateApiManager;
import app.hybrid.monitor.util.CommonUtils;
import net.NetworkStatus;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class TokenBeatManager implements WeakHandler.IHandler {
    public static volatile boolean initialized = false;
    public static TokenBeatManager instance = null;
    public static volatile boolean mainProcess = false;
    /**
     * Set when a beat starts and cleared when it is rescheduled or its request answers, so a call
     * made while a request is in flight returns at once.
     */
    public volatile boolean beating = false;
    public volatile JSONObject errorDetail = null;
    public CookieHostStore config;
    /**
     * Counts consecutive beats skipped for lack of network; it drives a linear backoff and is
     * reset once a beat goes ahead.
     */
    public volatile int failCount = 0;
    public volatile boolean hasToken = false;
    public Handler handler = null;
    public volatile boolean started = false;
    public volatile String token;
    /**
     * Store shared by every manager in the process, created once under the class lock in the
     * constructor.
     */
    public AuthTokenMultiProcessSharedProvider.b tokenProvider;
    public volatile boolean hostCheckEnabled = true;
    /**
     * Loaded from the persisted "first_beat" value and sent as the first_beat URL parameter; a
     * handled beat response sets it and its stored copy to false.
     */
    public volatile boolean firstBeat;
    /**
     * Cleared when a beat error reports "Not Found"; the self-check then adds the config API
     * warning.
     */
    public volatile boolean configApiOk = true;
    /**
     * Set by beat() in the main process; the self-check warns if a logged-in user has no beat
     * started.
     */
    public volatile boolean pollingStarted = false;
    /**
     * Both this and versionParamSet must be true, or the self-check reports the SDK version
     * parameter message.
     */
    public volatile boolean versionParamAdded;
    public volatile boolean versionParamSet;
    public Context context = null;
    public IBDAccount accountApi;
    public IBDAccountCoreApi coreApi;

    /**
     * Host and store setup runs in every process; the token, first-beat and beat work runs only in
     * the main process and needs a non-empty beat host.
     */
    public TokenBeatManager(Context applicationContext, CookieHostStore storeConfig) {
        this.config = storeConfig;
        SharedPreferences hostPreferences = CookieHostStore.getHostPreferences();
        if (hostPreferences != null) {
            // Entries from the host preferences are added as stored, with no dot stripping.
            Set<String> hosts = hostPreferences.getStringSet("share_cookie_host_list", null);
            if (hosts != null) {
                this.config.cookieHosts.addAll(hosts);
            }
        }
        Context called = AccountSdkHolder.getInstance().getApplicationContext();
        if (called != null) {
            SharedPreferences sp = called.getSharedPreferences("ss_app_config", Context.MODE_PRIVATE);
            Set<String> hostHeaders = new HashSet<>();
            // Comma-separated list: blank entries are skipped and one leading dot is removed, so
            // ".a.com,,b.com" gives a.com and b.com; a lone "." is kept because its length is 1.
            String hostsStr = sp.getString("share_cookie_host_list", "");
            if (!TextUtils.isEmpty(hostsStr)) {
                String[] split = hostsStr.split(",");
                if (split.length > 0) {
                    for (String str : split) {
                        if (!TextUtils.isEmpty(str)) {
                            if (str.length() > 1 && str.startsWith(".")) {
                                str = str.substring(1);
                            }
                            hostHeaders.add(str);
                        }
                    }
                }
            }
            this.config.cookieHosts.addAll(hostHeaders);
        }
        this.config.saveCookieHosts();
        this.context = applicationContext.getApplicationContext();
        String prefName = "token_shared_preference";
        if (!TextUtils.isEmpty(null)) {
            prefName = null;
        }
        // Lifecycle callbacks are registered in every process, before the main-process check.
        if (this.context != null) {
            ((Application) this.context).registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());
        }
        mainProcess = ProcessUtils.isMainProcess(this.context);
        AuthTokenMultiProcessSharedProvider.b provider;
        // Shared provider instance is created once and reused
        synchronized (AuthTokenMultiProcessSharedProvider.class) {
            if (AuthTokenMultiProcessSharedProvider.OooOOO == null) {
                AuthTokenMultiProcessSharedProvider.OooOOO = new AuthTokenMultiProcessSharedProvider.b(this.context, prefName, mainProcess);
            }
            provider = AuthTokenMultiProcessSharedProvider.OooOOO;
        }
        this.tokenProvider = provider;
        this.handler = new WeakHandler(Looper.getMainLooper(), this);
        this.coreApi = AccountCoreProvider.coreApi();
        this.accountApi = AccountSdkProvider.getAccount(this.context);
        if (mainProcess) {
            if (!TextUtils.isEmpty(this.config.tokenBeatHost)) {
                // Loads the saved token under "X-Tt-Token", defaulting to empty, in which case
                // hasToken is false.
                setToken(this.tokenProvider.OooO0O0("X-Tt-Token", ""));
                this.hasToken = !TextUtils.isEmpty(this.token);
                boolean isFirstBeat;
                // Read the "first_beat" flag from preferences directly, or through the content provider
                try {
                    // When provider.OooO0O0 is true, the flag is read from provider.OooO0OO.
                    // Otherwise it is queried as a boolean through the content resolver, and an
                    // int above 0 in the first row means true. A missing row, a null cursor or any
                    // error leaves the flag true, so a failed read repeats the first beat.
                    if (provider.OooO0O0) {
                        isFirstBeat = provider.OooO0OO.getBoolean("first_beat", true);
                    } else {
                        isFirstBeat = true;
                        Cursor cursor = provider.OooO00o.getContentResolver().query(
                                AuthTokenMultiProcessSharedProvider.OooO0O0(provider.OooO00o, "first_beat", "boolean"),
                                null, null, null, null);
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    isFirstBeat = cursor.getInt(0) > 0;
                                }
                            } catch (Throwable t) {
                                ErrorLogger.logError(t);
                                isFirstBeat = true;
                            } finally {
                                try {
                                    cursor.close();
                                } catch (Exception e) {
                                    ErrorLogger.logError(e);
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    ErrorLogger.logError(t);
                    isFirstBeat = true;
                }
                this.firstBeat = isFirstBeat;
                String cacheKey = BDAccountNetApi.getNewAccountUserInfo() + "cache";
                String cacheString = RequestCacheHelper.getInstance().getCache(cacheKey, null);
                // Only a logged-out user with no cached entry triggers the account info request;
                // UserInfoCallback writes the entry under cacheKey for a day on success or error.
                if (!AccountSdkProvider.getAccount(this.context).isLogin() && TextUtils.isEmpty(cacheString)) {
                    IBDAccountCoreApi accountCoreApi = AccountCoreProvider.coreApi();
                    ((BDAccountCoreApiImpl) accountCoreApi).getNewAccountInfo("normal", new UserInfoCallback(this, cacheKey));
                }
                beat(true, false);
                // The self-check runs 60000 ms, one minute, after start-up.
                this.handler.sendEmptyMessageDelayed(2000, 60000L);
                initialized = true;
                return;
            }
            // Reached only in the main process with an empty beat host; initialized then stays
            // false.
            throw new IllegalStateException("not set beat host");
        }
        initialized = true;
    }

    /**
     * Shortens a value for logs: values of up to 10 characters pass unchanged, and longer ones
     * keep the first 9 and the last 5, so "ABCDEFGHIJKLMNOPQRST" becomes "ABCDEFGHI***PQRST". obj
     * must be non-null.
     */
    public static String maskValue(Object obj) {
        String sb = obj.toString();
        if (TextUtils.isEmpty(sb)) {
            return "";
        }
        if (sb.length() <= 10) {
            return sb;
        }
        int length = sb.length();
        StringBuilder masked = new StringBuilder();
        masked.append(sb.substring(0, 9));
        masked.append("***");
        masked.append(sb.substring(length - 5));
        return masked.toString();
    }

    /**
     * A null or empty collection changes nothing. Otherwise hostsDirty is set, which clears the
     * self-check's host-list warning, and the new hosts are added and saved.
     */
    public void addHostList(Collection<String> collection) {
        CookieHostStore smVar = this.config;
        if (smVar != null) {
            if (collection != null && collection.size() > 0) {
                smVar.hostsDirty = true;
                smVar.cookieHosts.addAll(collection);
                smVar.saveCookieHosts();
            }
        }
    }

    /**
     * Clears the token in memory and writes an empty X-Tt-Token through the shared provider's
     * editor, using the same put-then-OooO00o() pair as the first_beat updates.
     */
    public void clearToken() {
        setToken("");
        this.hasToken = false;
        if (this.tokenProvider != null) {
            AuthTokenMultiProcessSharedProvider.a editor = this.tokenProvider.OooO00o();
            editor.OooO0O0.put("X-Tt-Token", "");
            editor.OooO00o();
        }
    }

    /**
     * The scene is the explicit scene if given, then wap_login, then boot, then polling. For
     * example, isBoot true with a null scene, before any response, gives scene=boot and
     * first_beat=true on the beat host's /passport/token/beat/v2/ path.
     */
    public String buildBeatUrl(boolean isBoot, boolean wapLogin, String scene) {
        String cur_scene;
        String url = CommonUtils.concatStrings(this.config.tokenBeatHost, "/passport/token/beat/v2/");
        UrlBuilder urlBuilder = new UrlBuilder(url);
        if (wapLogin) {
            cur_scene = "wap_login";
        } else if (isBoot) {
            cur_scene = "boot";
        } else {
            cur_scene = "polling";
        }
        if (TextUtils.isEmpty(scene)) {
            scene = cur_scene;
        }
        urlBuilder.params.put("scene", scene);
        String firstBeatStr = "false";
        if (this.firstBeat) {
            firstBeatStr = "true";
        }
        urlBuilder.params.put("first_beat", firstBeatStr);
        return urlBuilder.toString();
    }

    /**
     * The logout is always reported. The token is cleared, the session invalidated and the user
     * logged out only in the main process and only for a logged-in user.
     */
    public void logoutExpired(String url, List<TokenKey> logIds, boolean isSessionExpired, boolean userLogin, AbsApiCall<LogoutApiResponse> absApiCall) {
        ErrorLogger.reportLogout(url, logIds, userLogin);
        if (mainProcess && this.accountApi != null && this.accountApi.isLogin()) {
            clearToken();
            if (this.accountApi != null) {
                this.accountApi.invalidateSession(isSessionExpired);
            }
            if (this.coreApi != null) {
                this.coreApi.logout("sdk_expired_logout", null, absApiCall);
            }
        }
    }

    /**
     * Returns false when checking is off, the URL or host set is empty, or the URL has no parsable
     * host; a null getHost() throws inside the try and is logged. Only the URL host is lowercased,
     * so list entries must already be lower case to match.
     */
    public boolean isHostAllowed(String url) {
        String host;
        if (!this.hostCheckEnabled) {
            return false;
        }
        Set<String> hosts = this.config.cookieHosts;
        boolean z = false;
        if (!TextUtils.isEmpty(url) && hosts != null && !hosts.isEmpty()) {
            try {
                host = new URI(url).getHost().toLowerCase();
            } catch (Exception e2) {
                ErrorLogger.logError(e2);
                host = null;
            }
            if (!TextUtils.isEmpty(host)) {
                Iterator<String> it = hosts.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    String next = it.next();
                    if (!TextUtils.isEmpty(next) && matchesHost(host, next)) {
                        z = true;
                        break;
                    }
                }
            }
        }
        return z;
    }

    /**
     * A dotted entry ".a.com" matches "a.com" and "x.a.com", and a plain "a.com" matches the same
     * hosts. Neither matches "xa.com", because the suffix must include the dot.
     */
    private static boolean matchesHost(String host, String domain) {
        if (domain.startsWith(".")) {
            return host.endsWith(domain) || host.equals(domain.substring(1));
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public void setToken(String str) {
        this.token = str;
        maskValue(this.token);
        Log.getStackTraceString(new Exception());
    }
    /**
     * Callback of the most recent beat request, replaced each time a beat sends one.
     */
    public UpdateTokenCallback updateCallback = null;

    /**
     * Runs only in the main process and only when no beat is in flight; isBoot and isWapLogin only
     * choose the scene parameter.
     */
    public void beat(final boolean isBoot, final boolean isWapLogin) {
        if (mainProcess) {
            if (!this.beating) {
                this.beating = true;
            } else {
                return;
            }
            this.pollingStarted = true;
            // The network is checked only when PrivateApiManager.config.enabled is true. With no
            // network, the delay grows by 10000 ms per skip, capped at syncIntervalMs, so the
            // third skip waits 30000 ms if the interval is longer than that.
            if (!PrivateApiManager.config.enabled ? false : !NetworkStatus.isAvailable(this.context)) {
                this.failCount++;
                this.handler.sendEmptyMessageDelayed(1000, Math.min(((long) this.failCount) * 10000L, this.config.syncIntervalMs));
                this.beating = false;
            } else if (this.accountApi == null || !this.accountApi.isLogin()) {
                this.handler.sendEmptyMessageDelayed(1000, this.config.syncIntervalMs);
                this.beating = false;
            } else {
                this.failCount = 0;
                final String beatUrl = buildBeatUrl(isBoot, isWapLogin, null);
                if (!TextUtils.isEmpty(beatUrl)) {
                    updateCallback = new UpdateTokenCallback() {
                        @Override
                        public void onError(BaseApiResponse baseApiResponse, int i) {
                            UpdateTokenResponse updateTokenResponse = (UpdateTokenResponse) baseApiResponse;
                            try {
                                TokenBeatManager.this.beating = false;
                                // A "session_expired" error logs the user out and passes the
                                // response's data.log_id as an X-TT-LOGID entry when present. Code
                                // 400 opens a status dialog. Other codes are reported, and only
                                // the first one is kept in errorDetail for the self-check.
                                if (updateTokenResponse == null || !"session_expired".equalsIgnoreCase(updateTokenResponse.errorName)) {
                                    if (i == 400) {
                                        StringBuilder sb = new StringBuilder("SDK self-check failed:");
                                        if (updateTokenResponse != null) {
                                            sb.append(updateTokenResponse.errorMsg);
                                            sb.append(";");
                                        }
                                        sb.append("please check network interceptor work fine");
                                        ShowDialogActivity.OooO00o(TokenBeatManager.this.context, "token sdk status error", sb.toString());
                                    } else {
                                        String str;
                                        if (updateTokenResponse == null) {
                                            str = "";
                                        } else {
                                            str = updateTokenResponse.mDetailErrorMsg;
                                        }
                                        ErrorLogger.reportErrorCode("tt_token_beat", null, i, str);
                                        if (TokenBeatManager.this.errorDetail == null) {
                                            TokenBeatManager.this.errorDetail = new JSONObject();
                                            TokenBeatManager.this.errorDetail.put("error_code", i);
                                            if (str != null) {
                                                TokenBeatManager.this.errorDetail.put("error_detail_msg", str);
                                            }
                                        }
                                        // A "Not Found" detail marks the config API as failing for
                                        // the self-check.
                                        if ("Not Found".equalsIgnoreCase(str)) {
                                            TokenBeatManager.this.configApiOk = false;
                                        }
                                    }
                                } else {
                                    ArrayList arrayList = new ArrayList();
                                    if (!(updateTokenResponse == null || updateTokenResponse.result == null || updateTokenResponse.result.optJSONObject("data") == null)) {
                                        String optString = updateTokenResponse.result.optJSONObject("data").optString("log_id");
                                        if (!TextUtils.isEmpty(optString)) {
                                            arrayList.add(new TokenKey("X-TT-LOGID", optString));
                                        }
                                    }
                                    TokenBeatManager.this.logoutExpired(beatUrl, arrayList, true, TokenBeatManager.this.accountApi.isLogin(), null);
                                }
                                // Unlike onSuccess, an error clears the first-beat flag only when
                                // the response carries a result.
                                if (TokenBeatManager.this.firstBeat && updateTokenResponse != null && updateTokenResponse.result != null) {
                                    TokenBeatManager.this.firstBeat = false;
                                    if (TokenBeatManager.this.tokenProvider != null) {
                                        AuthTokenMultiProcessSharedProvider.a editor = TokenBeatManager.this.tokenProvider.OooO00o();
                                        editor.OooO0O0.put("first_beat", Boolean.FALSE);
                                        editor.OooO00o();
                                    }
                                }
                                // Polling continues after any error, including after a forced
                                // logout.
                                TokenBeatManager.this.handler.sendEmptyMessageDelayed(1000, TokenBeatManager.this.config.syncIntervalMs);
                            } catch (Exception e) {
                                ErrorLogger.logError(e);
                            }
                        }

                        @Override
                        public void onSuccess(BaseApiResponse baseApiResponse) {
                            try {
                                TokenBeatManager.this.beating = false;
                                // The next beat is scheduled before the first-beat flag is
                                // updated, so an exception while updating the flag does not stop
                                // polling.
                                TokenBeatManager.this.handler.sendEmptyMessageDelayed(1000, TokenBeatManager.this.config.syncIntervalMs);
                                if (TokenBeatManager.this.firstBeat) {
                                    TokenBeatManager.this.firstBeat = false;
                                    if (TokenBeatManager.this.tokenProvider != null) {
                                        AuthTokenMultiProcessSharedProvider.a editor = TokenBeatManager.this.tokenProvider.OooO00o();
                                        editor.OooO0O0.put("first_beat", Boolean.FALSE);
                                        editor.OooO00o();
                                    }
                                }
                            } catch (Exception e) {
                                ErrorLogger.logError(e);
                            }
                        }
                    };
                    UpdateTokenRequest.create(this.context, beatUrl, updateCallback).start();
                }
            }
        }
    }

    @Override // com.bytedance.common.utility.collection.WeakHandler.IHandler
    public void handleMsg(Message message) {
        int i = message.what;
        // removeMessages drops any other queued beat so polling does not double up.
        if (i == 1000) {
            this.handler.removeMessages(1000);
            beat(false, false);
        } else if (i == 2000 && mainProcess) {
            // Self-check of the SDK setup
            StringBuilder sb = new StringBuilder();
            // Each failed check appends its message. Events are reported only when isPolling is
            // false, and the dialog shows only when isPolling is true and some check failed.
            boolean isPolling = AccountSdkHolder.getInstance().isPolling();
            // Warns when the user is logged in but beat() has never run.
            if (!(this.accountApi == null || !this.accountApi.isLogin() || this.pollingStarted)) {
                String string = this.context.getString(R.string.invoke_api_error);
                if (!isPolling) {
                    ErrorLogger.reportEvent("token_beat_not_poll", string, null);
                }
                sb.append(string);
            }
            if (!this.configApiOk) {
                String string2 = this.context.getString(R.string.config_api_error);
                if (!isPolling) {
                    ErrorLogger.reportEvent("token_beat_not_config", string2, this.errorDetail);
                }
                sb.append(string2);
            }
            // The version check is skipped only when PrivateApiManager.config.enabled is on and
            // there is no network.
            if ((PrivateApiManager.config.enabled ? NetworkStatus.isAvailable(this.context) : true) && (!this.versionParamAdded || !this.versionParamSet)) {
                String string3 = this.context.getString(R.string.sdk_version_params_error);
                if (!isPolling) {
                    ErrorLogger.reportEvent("sdk-version-not-add", string3, null);
                }
                sb.append(string3);
            }
            // addHostList sets hostsDirty when it gets a non-empty collection.
            if (!this.config.hostsDirty) {
                if (!isPolling) {
                    ShareUtilsKt.reportResultEvent("tt_token_not_call_add_host_list", null);
                }
                sb.append(this.context.getString(R.string.token_host_list_is_not_added));
            }
            String sb2 = sb.toString();
            if (isPolling && !TextUtils.isEmpty(sb2)) {
                ShowDialogActivity.OooO00o(this.context, "token sdk status error", sb2);
            }
        }
    }
}
