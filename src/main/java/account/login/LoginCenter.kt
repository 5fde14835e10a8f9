/*
 * Holds process-wide login helpers: login status read from the account SDK, logout, showing and
 * removing the login fragment, the invite-code check and the register-limit query. Login outcomes
 * fan out through listeners. notifyLoginResult invokes them, and LogoutApiCall triggers it with
 * false after a successful logout.
 */
package account.login

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.download.check.ApiClient
import app.hybrid.monitor.util.getAppContext
import app.network.request.BaseRequest
import app.network.request.GetRequest
import account.api.job.AccountCoreProvider
import account.api.job.AccountSdkProvider
import app.cache.CommonSpStore
import com.bytedance.android.pi.account.login.RegisterLimitResp
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.request.NetworkException
import app.login.callback.SuccessListener
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("StaticFieldLeak")
object LoginCenter {
    internal var container: ViewGroup? = null
    internal var loginFragment: LoginBaseFragment? = null
    /**
     * Only the keys are used here: each stored lambda is called with the result, and the Int value
     * is ignored. The concurrent map lets listeners be added or removed while notifyLoginResult
     * iterates.
     */
    internal val listeners: ConcurrentHashMap<((Boolean) -> Unit), Int> = ConcurrentHashMap()

    /**
     * True while the account SDK holds a signed-in session.
     */
    val isLogin: Boolean
        get() = AccountSdkProvider.from(getAppContext()).isLogin()

    fun logout2(callback: SuccessListener? = null) {
        // The result arrives in LogoutApiCall, which calls callback and then, on success only,
        // notifies every login listener.
        AccountCoreProvider.coreApi().logout("user_logout", null, LogoutApiCall(callback))
    }

    fun removeFragment(fragmentManager: FragmentManager, fragment: Fragment?, ) {
        if (fragment != null) {
            try {
                val tx = fragmentManager.beginTransaction()
                // Only a fragment that is added and visible is removed; a hidden one stays.
                // Exceptions from the transaction, such as a commit after state is saved, are
                // logged rather than thrown.
                if (fragment.isAdded && !fragment.isHidden) {
                    tx.hide(fragment)
                    tx.remove(fragment)
                    tx.commit()
                }
            } catch (e: Exception) {
                PiLog.e("LoginCenter", e.toString())
            }
        }
    }

    fun showFragment(fragmentManager: FragmentManager, container: ViewGroup, loginFragment: Fragment?) {
        container.visibility = View.VISIBLE
        // Consumes clicks on the container.
        container.setOnClickListener { }
        if (loginFragment != null) {
            val tx = fragmentManager.beginTransaction()
            // An already-added fragment is re-attached or shown as needed, rather than being added
            // to the container a second time.
            if (loginFragment.isAdded) {
                if (loginFragment.isDetached) {
                    tx.attach(loginFragment)
                }
                if (loginFragment.isHidden) {
                    tx.show(loginFragment)
                }
            } else {
                tx.add(container.id, loginFragment)
            }
            try {
                tx.commit()
            } catch (e: Exception) {
                PiLog.w("LoginCenter", e.toString())
            }
        }
    }

    fun shouldShowInviteCode(): Boolean {
        try {
            // Returns true only when a user is signed in and that user's flag under this key is
            // not set. Any exception, such as a failure to read the user, yields false.
            if (AccountSdkProvider.from(getAppContext()).isLogin() && !CommonSpStore
                    .getBoolean(
                        "login_should_invite_code_" + AccountSdkProvider.from(getAppContext()).userInfo.userId,
                    )
            ) {
                return true
            }
        } catch (ex: Exception) {
            PiLog.i("LoginCenter", "Check is login error, $ex")
        }
        return false
    }

    internal fun notifyLoginResult(success: Boolean) {
        listeners.forEach { (key, _) -> key(success) }
    }

    internal suspend fun queryRegisterLimit(): RegisterLimitResp {
        return try {
            val request: BaseRequest = GetRequest()
            request.setUrl("https://api.app.example/pi/api/client_logic/register_limit")
            request.retryCount = 2
            ApiClient.execute(request, RegisterLimitResp::class.java)
        } catch (e: NetworkException) {
            PiLog.e("LoginCenter", "check register limit error, $e")
            RegisterLimitResp()
        }
    }
}
