/*
 * Passes the Cronet dependency from Environment2 on once private API access is granted:
 * onAccessChanged(true) runs the injection, and a false notification does nothing. The object is
 * stored on d first. It is then handed to the manager from c only if its class implements
 * ICronetAppProvider. Any Throwable thrown during that check is swallowed.
 */
package app.download

import app.download.cronet.Environment2
import com.bytedance.frameworks.baselib.network.http.cronet.ICronetDepend
import q.b.c
import q.b.d
import q.b.f_2

class CronetInjector : PrivateApiListener(enabled = true) {
    override fun onAccessChanged(enabled: Boolean) {
        if (enabled) {
            injectCronetAppProviderManager()
        }
    }

    private fun injectCronetAppProviderManager() {
        val cronetHelpApi = Environment2.defaultDepend
        val helpApiCls = Environment2.cronetDepend
        // Stored before any check, so d receives the value even when it is null or is rejected
        // below; the debug log further down reads it back from here.
        d.OooO00o().OooO00o = helpApiCls
        val cronetAppProviderManager = c.OooO0O0()
        if (helpApiCls != null) {
            try {
                val interfaceCls = helpApiCls.javaClass
                // Interfaces are matched by fully qualified name; a null or empty result skips
                // registration.
                val interfaces = f_2.OooO0O0(interfaceCls)
                if (interfaces != null && !interfaces.isEmpty()) {
                    // the helper is only registered when it also implements ICronetAppProvider
                    var hasAppProvider = false
                    for (cls in interfaces) {
                        if ((cls as Class<*>).name == "com.bytedance.frameworks.baselib.network.http.cronet.ICronetAppProvider") {
                            hasAppProvider = true
                            break
                        }
                    }
                    if (!hasAppProvider) {
                        return
                    }
                    if (d.OooO00o().loggerDebug()) {
                        val depend: ICronetDepend? = d.OooO00o().OooO00o
                        depend?.loggerD("CronetAppProviderManager", "inject CronetAppProviderManager success")
                    }
                    // Reached only after the name match, so a helper without ICronetAppProvider
                    // leaves the manager's field unchanged.
                    cronetAppProviderManager.OooO00o = helpApiCls
                }
            } catch (ignored: Throwable) {
            }
        }
    }
}
