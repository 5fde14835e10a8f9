package account.api.job;

import java.util.HashSet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.sdk.account.api.IBDAccount;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.ss.android.account.BDAccountUserEntity;

import account.info.UserInfo2;

/**
 * The account session of this device: whether a user is signed in and who. It reads the session
 * the account SDK keeps in its "account_sdk_session" preferences (user id and expiry); with no
 * stored session nobody is signed in. One instance per process, reached under several names.
 */
public class AccountSdkProvider implements IBDAccount {

    private static final String SP_NAME = "account_sdk_session";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_EXPIRE_TIME = "expire_time";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_AVATAR_URL = "avatar_url";
    private static final String KEY_SEC_USER_ID = "sec_user_id";
    private static final String KEY_SESSION_KEY = "session_key";
    private static final String KEY_MULTI_SIDS = "multi_sids";
    private static final String KEY_SESSION_SIGN = "x_tt_session_sign";
    private static final String KEY_PLATFORMS = "platforms";
    private static final String KEY_SEC_UID_UPDATED = "has_update_sec_uids";

    private static volatile AccountSdkProvider instance;

    private final Context context;

    /**
     * Delivers the responses account jobs post (message 100, a ResponseMessage) to their calls on
     * the main thread; a response whose call was cancelled is dropped.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100 && msg.obj instanceof ResponseMessage) {
                ResponseMessage message = (ResponseMessage) msg.obj;
                if (message.call != null) {
                    message.call.onResponse(message.response);
                }
            }
        }
    };

    private AccountSdkProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AccountSdkProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountSdkProvider.class) {
                if (instance == null) {
                    instance = new AccountSdkProvider(context);
                }
            }
        }
        return instance;
    }

    public static AccountSdkProvider get(Context context) {
        return getInstance(context);
    }

    public static AccountSdkProvider provide(Context context) {
        return getInstance(context);
    }

    public static AccountSdkProvider from(Context context) {
        return getInstance(context);
    }

    /**
     * The session of this device, as the account SDK's account.
     */
    public static IBDAccount getAccount(Context context) {
        return getInstance(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Marks that the stored login of uid has had its sec uid filled in.
     */
    public void addHasUpdateSecUids(String uid) {
        HashSet<String> uids = new HashSet<>(prefs().getStringSet(KEY_SEC_UID_UPDATED, new HashSet<>()));
        uids.add(uid);
        prefs().edit().putStringSet(KEY_SEC_UID_UPDATED, uids).apply();
    }

    /**
     * True while a session with a user id is stored.
     */
    @Override
    public boolean isLogin() {
        return prefs().getLong(KEY_USER_ID, 0L) > 0L;
    }

    /**
     * The stored user, as the account SDK's user entity (callers read its bound mobile and
     * platforms); user id 0 when nobody is signed in.
     */
    public BDAccountUserEntity getUserInfo() {
        SharedPreferences sp = prefs();
        BDAccountUserEntity userInfo = new BDAccountUserEntity();
        userInfo.setUserId(sp.getLong(KEY_USER_ID, 0L));
        userInfo.setExpireTime(sp.getLong(KEY_EXPIRE_TIME, 0L));
        userInfo.mobile = sp.getString(KEY_MOBILE, null);
        for (String platform : sp.getStringSet(KEY_PLATFORMS, new HashSet<>())) {
            userInfo.OooO0OO.put(platform, platform);
        }
        return userInfo;
    }

    /**
     * Asks the account server for the signed-in user's current info (scene names why, e.g.
     * "normal") and stores what it returns. Nothing is asked while nobody is signed in; a failed
     * answer keeps the stored user as it was.
     */
    public void tryUpdateUserInfo(String scene) {
        if (!isLogin()) {
            return;
        }
        AccountCoreProvider.coreApi().getUserInfo(scene, new AbsApiCall<UserApiResponse>() {
            @Override
            public void onResponse(UserApiResponse response) {
                if (response != null && response.success && response.userInfo != null) {
                    saveUserInfo(response.userInfo);
                }
            }
        });
    }

    /**
     * Keeps the user a login or an update answered: ids, names, the session and the bound
     * platforms.
     */
    public void saveUserInfo(BDAccountUserEntity userInfo) {
        prefs().edit()
                .putLong(KEY_USER_ID, userInfo.getUserId())
                .putLong(KEY_EXPIRE_TIME, userInfo.getExpireTime())
                .putString(KEY_MOBILE, userInfo.mobile)
                .putStringSet(KEY_PLATFORMS, new HashSet<>(userInfo.OooO0OO.keySet()))
                .apply();
        // The account jobs build the user as UserInfo2, which also names the user and the session.
        if (userInfo instanceof UserInfo2) {
            UserInfo2 info = (UserInfo2) userInfo;
            prefs().edit()
                    .putString(KEY_USER_NAME, info.screenName)
                    .putString(KEY_AVATAR_URL, info.avatarUrl)
                    .putString(KEY_SEC_USER_ID, info.secUserId)
                    .putString(KEY_SESSION_KEY, info.token)
                    .apply();
        }
    }

    @Override
    public String getUserName() {
        return prefs().getString(KEY_USER_NAME, null);
    }

    @Override
    public String getAvatarUrl() {
        return prefs().getString(KEY_AVATAR_URL, null);
    }

    @Override
    public String getSecUserId() {
        return prefs().getString(KEY_SEC_USER_ID, null);
    }

    @Override
    public String getSessionKey() {
        return prefs().getString(KEY_SESSION_KEY, null);
    }

    /**
     * The multi-account session ids the server last sent (x-tt-multi-sids), or null.
     */
    public String getMultiSid() {
        return prefs().getString(KEY_MULTI_SIDS, null);
    }

    public void updateMultiSid(String multiSid) {
        prefs().edit().putString(KEY_MULTI_SIDS, multiSid).apply();
    }

    /**
     * Keeps the session signature the server last sent (x-tt-session-sign).
     */
    public void setXttSessionSign(String sessionSign) {
        prefs().edit().putString(KEY_SESSION_SIGN, sessionSign).apply();
    }

    /**
     * Forgets the stored session, so nobody is signed in any more.
     */
    @Override
    public void invalidateSession(boolean expired) {
        prefs().edit()
                .remove(KEY_USER_ID)
                .remove(KEY_EXPIRE_TIME)
                .remove(KEY_MOBILE)
                .remove(KEY_USER_NAME)
                .remove(KEY_AVATAR_URL)
                .remove(KEY_SEC_USER_ID)
                .remove(KEY_SESSION_KEY)
                .remove(KEY_MULTI_SIDS)
                .remove(KEY_SESSION_SIGN)
                .remove(KEY_PLATFORMS)
                .apply();
    }
}
