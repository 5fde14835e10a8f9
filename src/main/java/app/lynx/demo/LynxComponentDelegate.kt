/*
 * Forwards both fallback calls to whatever fallbackClient the component has at call time. With no
 * client, interceptEvent reports false (not intercepted) and resolveTag returns null.
 */
package app.lynx.demo

import android.view.View
import com.bytedance.android.pi.pilynx.lynx.container.LynxComponent

class LynxComponentDelegate(private val component: LynxComponent) : LynxComponent.LynxEventFallback() {
    override fun interceptEvent(
        componentView: View?, eventName: String?, tag: String?, paramsStr: String?, label: String?
    ): Boolean {
        return component.fallbackClient?.interceptEvent(componentView, eventName, tag, paramsStr, label) ?: false
    }

    override fun resolveTag(eventName: String?, tag: String?, paramsStr: String?): String? {
        return component.fallbackClient?.resolveTag(eventName, tag, paramsStr)
    }
}
