package app.account.login;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bytedance.sdk.account.api.call.UserApiResponse;

import java.util.Map;

import app.login.callback.ActionListener;
import app.login.callback.SuccessListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The account module's API, fetched through PluginManager.getApi(LoginService.class); the account
 * plugin (com.bytedance.android.pi.account.AccountPlugin) supplies the implementation.
 * <p>
 * Written as a Java interface so that Kotlin callers can read both {@code isLogin} and
 * {@code isLogin()}, {@code sessionTimeout} and {@code getSessionTimeout()}.
 */
public interface LoginService {

    /**
     * True while a user is logged in.
     */
    boolean isLogin();

    /**
     * Id of the logged-in user. Callers compare it with user ids and build per-user keys from it.
     */
    long getSessionTimeout();

    /**
     * Same value as {@link #getSessionTimeout()}, under the name other callers use.
     */
    default long getUserId() {
        return getSessionTimeout();
    }

    /**
     * Same value as {@link #getSessionTimeout()}, under the name other callers use.
     */
    default long getSessionKey() {
        return getSessionTimeout();
    }

    /**
     * The bound mobile number; empty when none is bound.
     */
    String getMobile();

    /**
     * The account share token; empty when there is none.
     */
    String getAccessToken();

    /**
     * Unbinds Douyin from the account; onSuccess or onFailure (server code and message) hears how
     * it ended.
     */
    void unbindAccount(Activity activity, Function0<Unit> onSuccess, Function2<? super Integer, ? super String, Unit> onFailure);

    /**
     * Binds Douyin to the account; onSuccess, onFailed or onCancel hears how it ended.
     */
    void bindDouYin(Activity activity, Function1<? super UserApiResponse, Unit> onSuccess,
                    Function1<? super UserApiResponse, Unit> onFailed, Function0<Unit> onCancel);

    /**
     * Same as {@link #bindDouYin}, under the name other callers use.
     */
    default void unbindAccount(Activity activity, Function1<? super UserApiResponse, Unit> onSuccess,
                               Function1<? super UserApiResponse, Unit> onFailed, Function0<Unit> onCancel) {
        bindDouYin(activity, onSuccess, onFailed, onCancel);
    }

    /**
     * Signs in through a third-party platform ("aweme_v2"); other platforms get an error.
     */
    void loginWithMethod(Activity activity, String platform, app.login.callback.LoginCallback callback);

    /**
     * The account module's API provider.
     */
    ApiProvider getApiProvider();

    /**
     * The account module's activity handler; the host activity registers with it.
     */
    ActivityHandler getActivityHandler();

    /**
     * True when a non-empty mobile number is bound; callers start the phone-bind flow otherwise.
     */
    boolean isRealNameVerified();

    /**
     * True when the account is bound to Douyin.
     */
    boolean isNativeLoginAvailable();

    /**
     * Headers that authenticate requests to the account host.
     */
    Map<String, String> getLoginParams();

    /**
     * Lets a shown login view handle back; true when it did.
     */
    boolean isAutoLoginEnabled();

    /**
     * Opens the phone-bind page from activity; callers that care about the outcome read it in
     * onActivityResult under requestCode.
     */
    void startLoginForResult(Activity activity, int requestCode);

    /**
     * Shows the user-protocol dialog when the protocol is not yet accepted and returns true; the
     * listener hears the user's answer. Returns false when nothing had to be shown.
     */
    boolean isLoginSupported(FragmentActivity activity, ActionListener listener);

    /**
     * Same as {@link #isLoginSupported}, under the name other callers use.
     */
    default boolean authorize(FragmentActivity activity, ActionListener listener) {
        return isLoginSupported(activity, listener);
    }

    /**
     * Logs the user out; the listener hears the result.
     */
    void startAuth(Activity activity, SuccessListener listener);

    /**
     * Removes the login view shown in the host activity once login has finished.
     */
    void showLoginDialog(FragmentManager fragmentManager);

    /**
     * Same as {@link #showLoginDialog}, under the name other callers use.
     */
    default void checkLoginStatus(FragmentManager fragmentManager) {
        showLoginDialog(fragmentManager);
    }

    /**
     * Shows the login view for a logged-out user in container of activity and returns it; the
     * view reports its outcome to loginView. When a user is already logged in, loginView is told
     * at once and null is returned.
     */
    LoginCallback createLoginView(FragmentActivity activity, ViewGroup container, LoginCallback loginView);

    /**
     * Registers a listener for login state changes. When already logged in it is called once with
     * true at once.
     */
    void setLoginStateListener(Function1<? super Boolean, Unit> listener);

    /**
     * Undoes {@link #setLoginStateListener}; the same instance must be passed.
     */
    void checkLoginStatus(Function1<? super Boolean, Unit> listener);

    /**
     * Same as {@link #checkLoginStatus(Function1)}, under the name other callers use.
     */
    default void removeLoginStateListener(Function1<? super Boolean, Unit> listener) {
        checkLoginStatus(listener);
    }
}
