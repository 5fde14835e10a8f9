/*
 * Supplies the account SDK with host settings and adapters: a fixed host name, HTTPS on, debug and
 * test mode off, and SdkInitializer and TuringInitializer as the platform pieces. The monitor and
 * network adapters are loaded by class name through reflection and cached in fields, so later
 * calls reuse the first instance that loaded.
 */
package app.turing

import android.content.Context
import com.auth.sdk.HostContext
import app.auth.init.PlatformInitializer
import app.auth.platform.AuthPlatform
import com.bytedance.android.common.util.getContext
import login.flow.RequestExecutor
import account.request.RequestCallback

internal class AccountAdapterFactory : HostContext {
  override fun createInitializer(): PlatformInitializer {
    return SdkInitializer()
  }
  
  override fun createMonitorAdapter(): RequestCallback? {
    try {
      // Built on the first request and then reused. If the class is missing or the cast fails, the
      // exception is printed and null is returned, so the next call tries the load again.
      if (monitorAdapter == null) {
        monitorAdapter =
          Class.forName("com.ss.android.account.adapter.MonitorAdapter").newInstance() as RequestCallback
      }
      return monitorAdapter
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return null
  }
  
  override fun createAuthPlatform(): AuthPlatform {
    // Each call builds a new TuringInitializer; unlike the adapters, it is not cached.
    return TuringInitializer()
  }
  
  override fun createNetworkAdapter(): RequestExecutor? {
    try {
      if (networkAdapter == null) {
        // Same pattern as the monitor adapter: load and cache on first success, or print the error
        // and return null with no instance cached.
        networkAdapter =
          Class.forName("com.ss.android.account.adapter.NetworkAdapter").newInstance() as RequestExecutor
      }
      return networkAdapter
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return null
  }
  
  override fun getApplicationContext(): Context {
    return getContext()
  }
  
  override fun getHostName(): String {
    return "api.service.example"
  }
  
  override fun isDebugMode(): Boolean {
    return false
  }
  
  override fun isHttps(): Boolean {
    return true
  }
  
  override fun isTestMode(): Boolean {
    return false
  }
  
  private var networkAdapter: RequestExecutor? = null
  private var monitorAdapter: RequestCallback? = null
}
