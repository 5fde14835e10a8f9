package app.bridge.webview

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import app.bridge.BridgeManager2
import app.bridge.BridgeReporter
import app.bridge.SubscriberMethod
import app.bridge.auth.AuthBridge
import app.bridge.config.BridgeHost
import app.bridge.config.BridgeResult
import app.bridge.info.BridgeCallMode
import app.bridge.info.BridgeInfo
import app.bridge.info.BridgeMethodInfo
import app.bridge.info.BridgeParamInfo
import app.bridge.webview.context.BridgeContext
import app.bridge2.BridgeGlobals
import bridge.annotation.BridgeArg
import bridge.annotation.BridgeMethod
import bridge.annotation.BridgeParam
import jsbridge.message.BridgeMessage
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Routes web bridge calls; handlers run on the main thread through [handler].
 */
object BridgeRouter {
    val handler = Handler(Looper.getMainLooper())

    /**
     * Finds the @BridgeMethod named bridgeName: on info's subscriber first, then on the global
     * module registered for the name. Null when none has it, or when the page's lifecycle is
     * already destroyed.
     */
    @JvmStatic
    fun resolve(bridgeName: String, info: BridgeInfo?, lifecycle: Lifecycle?): BridgeInfo? {
        if (lifecycle != null && lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return null
        }
        val subscriber = info?.subscriber
        if (subscriber != null) {
            val method = findMethod(subscriber.javaClass, bridgeName)
            if (method != null) {
                return BridgeInfo(subscriber, methodInfo(method))
            }
        }
        val clazz = BridgeGlobals.subscriberClassMap[bridgeName] ?: return null
        val module = BridgeManager2.globalModules.lastOrNull { clazz.isInstance(it) } ?: return null
        val method = findMethod(clazz, bridgeName) ?: return null
        return BridgeInfo(module, methodInfo(method))
    }

    /**
     * Calls the method that bridgeName resolves to on the main thread, with the call's params and
     * context as its arguments. A method that returns a BridgeResult answers with it; others answer
     * through the context themselves. An unresolved name or a failing method answers NOT_FOUND or
     * ERROR when the context can take a result.
     */
    @JvmStatic
    fun dispatch(bridgeName: String, message: BridgeMessage, context: BridgeContext, lifecycle: Lifecycle?) {
        val resolved = resolve(bridgeName, null, lifecycle)
        if (resolved == null) {
            BridgeReporter.logWarn("BridgeRouter", "no bridge method for $bridgeName")
            respond(context, BridgeResult.StatusCode.NOT_FOUND.value, "the bridge is not found, are u register?")
            return
        }
        // a web page's call runs only when its access rules grant the page the method
        val page = context.webView
        val method = resolved.bridgeMethodInfo?.method
        val annotation = method?.getAnnotation(BridgeMethod::class.java)
        if (page != null && annotation != null && !AuthBridge.Holder.instance.accept(page.url ?: "",
                SubscriberMethod(method, bridgeName, annotation.privilege, annotation.sync, null))) {
            respond(context, BridgeResult.StatusCode.NO_PRIVILEGE.value, "the page may not call $bridgeName")
            return
        }
        val params = message.request.params
        handler.post {
            try {
                val result = invoke(resolved, params, context)
                if (result is BridgeResult) {
                    (context as? BridgeHost)?.respond(result)
                }
            } catch (e: Throwable) {
                val cause = if (e is InvocationTargetException) e.targetException ?: e else e
                BridgeReporter.reportError("dispatch", "$bridgeName: $cause")
                respond(context, BridgeResult.StatusCode.ERROR.value, cause.toString())
            }
        }
    }

    private fun respond(context: BridgeContext, code: Int, message: String) {
        val host = context as? BridgeHost ?: return
        val result = BridgeResult()
        result.code = code
        result.message = message
        host.respond(result)
    }

    private fun findMethod(clazz: Class<*>, bridgeName: String): Method? =
        BridgeManager2.bridgeMethods(clazz).firstOrNull { it.getAnnotation(BridgeMethod::class.java).value == bridgeName }

    private fun methodInfo(method: Method): BridgeMethodInfo {
        val info = BridgeMethodInfo()
        info.method = method
        info.owner = if (method.getAnnotation(BridgeMethod::class.java)?.sync == "SYNC") BridgeCallMode.SYNC else BridgeCallMode.ASYNC
        val annotations = method.parameterAnnotations
        info.params = Array(method.parameterTypes.size) { i ->
            val param = BridgeParamInfo()
            param.position = i
            param.type = method.parameterTypes[i]
            val arg = annotations[i].filterIsInstance<BridgeArg>().firstOrNull()
            param.name = arg?.value
            param.optional = arg != null && !arg.required
            param
        }
        return info
    }

    private fun invoke(info: BridgeInfo, params: JSONObject?, context: BridgeContext): Any? {
        val methodInfo = info.bridgeMethodInfo ?: return null
        val method = methodInfo.method
        val annotations = method.parameterAnnotations
        val args = Array<Any?>(methodInfo.params.size) { i ->
            val param = methodInfo.params[i]
            val arg = annotations[i].filterIsInstance<BridgeArg>().firstOrNull()
            when {
                arg != null -> readArg(params, arg, param.type)
                annotations[i].any { it is BridgeParam } && param.type.isInstance(context) -> context
                else -> null
            }
        }
        return method.invoke(info.subscriber, *args)
    }

    private fun readArg(params: JSONObject?, arg: BridgeArg, type: Class<*>): Any? {
        val name = arg.value
        if (arg.required && (params == null || !params.has(name))) {
            throw IllegalArgumentException("missing required param $name")
        }
        return when (type) {
            String::class.java -> params?.optString(name, arg.defaultString) ?: arg.defaultString
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> params?.optInt(name, arg.defaultInt) ?: arg.defaultInt
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> params?.optLong(name, arg.defaultInt.toLong()) ?: arg.defaultInt.toLong()
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> params?.optDouble(name, arg.defaultInt.toDouble()) ?: arg.defaultInt.toDouble()
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> params?.optBoolean(name, arg.defaultBoolean) ?: arg.defaultBoolean
            // "__all_params__" takes the whole argument object
            JSONObject::class.java -> if (name == "__all_params__") params else params?.optJSONObject(name)
            JSONArray::class.java -> params?.optJSONArray(name)
            else -> params?.opt(name)
        }
    }
}
