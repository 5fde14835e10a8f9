package account.api.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.ss.android.account.BDAccountUserEntity;

/**
 * The account session of this device: whether a user is signed in and who. It reads the session
 * the account SDK keeps in its "account_sdk_session" preferences (user id and expiry); with no
 * stored session nobody is signed in. One instance per process, reached under several names.
 */
public class AccountSdkProvider {

    private static final String SP_NAME = "account_sdk_session";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_EXPIRE_TIME = "expire_time";
    private static final String KEY_MOBILE = "mobile";

    private static volatile AccountSdkProvider instance;

    private final Context context;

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

    private SharedPreferences prefs() {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True while a session with a user id is stored.
     */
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

    private void saveUserInfo(BDAccountUserEntity userInfo) {
        prefs().edit()
                .putLong(KEY_USER_ID, userInfo.getUserId())
                .putLong(KEY_EXPIRE_TIME, userInfo.getExpireTime())
                .putString(KEY_MOBILE, userInfo.mobile)
                .apply();
    }
}
