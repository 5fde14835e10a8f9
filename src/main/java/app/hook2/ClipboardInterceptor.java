/*
 * HookProcessor for clipboard-service calls. When ClipboardModule's config allows it and clipboard
 * reading is switched off, getPrimaryClip and getPrimaryClipDescription are answered locally
 * without calling the service. Every other call, and reads while reading is allowed, notes a
 * privilege event on API 28+ and then continues down the chain.
 */
package app.hook2;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.bdauditsdkbase.Util;

import app.audit.ClipboardModule;
import app.audit.background.PrivilegeEventReporter;
import app.config3.PrivateApiConfig;
import app.util.CommonUtils;
import privacy.hook.chain.HookChain;
import privacy.hook.chain.HookProcessor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClipboardInterceptor implements HookProcessor {

    @Override
    public Object intercept(HookChain chain) throws Throwable {

        Method method = chain.method;
        Object[] args = chain.args;
        Object target = chain.receiver;
        // With no receiver the call is passed on unchanged, so the platform raises its usual
        // error.
        if (target == null) {
            Util.setLog("ClipboardHandlerProcessor", "异常情况，直接传原始参数，触发该有的异常: " + method);
            return method.invoke(target, args);
        }

        PrivateApiConfig config = ClipboardModule.Holder.INSTANCE.config;
        Object returnValue = null;
        // A null or disallowed config skips the read check entirely, and the call proceeds to the
        // real service.
        if (config != null && config.isAllowed()) {
            String methodName = method.getName();
            if (("getPrimaryClip".equals(methodName) || "getPrimaryClipDescription".equals(methodName))) {
                if (TTClipboardManager.isCloseClipboardReading()) {
                    Util.setLog("ClipboardHandlerProcessor", "拦截读取剪贴板方法" + methodName);
                    // The caller is recognised by a substring match on the current stack trace
                    // text returned by Util.printTrack.
                    String stackTrace = Util.printTrack(false);
                    // TextView paste checks get an empty clip instead of null
                    if (stackTrace != null && stackTrace.contains("at android.widget.TextView.canPasteAsPlainText")) {
                        ClipDescription description = new ClipDescription("", new String[]{});
                        if ("getPrimaryClip".equals(methodName)) {
                            ClipData.Item item = new ClipData.Item("");
                            ClipData mockClipData = new ClipData(description, item);
                            return mockClipData;
                        } else {
                            return description;
                        }

                    }
                    // Any other blocked reader gets null. No event is noted and the real service
                    // is never called.
                    return null;
                } else {
                    CommonUtils.setLogMessage("调用剪切板隐私函数: ", methodName, "ClipboardHandlerProcessor");
                }
            }
        }

        // Reached by every call that was not blocked, including methods that do not read the
        // clipboard. Event 500 with the clipboard op tag is noted only on API 28 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PrivilegeEventReporter.Holder.INSTANCE.notePrivilegeEvent(500, "APPOPS_EXTEND_android:clipboard", null);
        }

        try {
            returnValue = chain.proceed(method, args);
        } catch (IllegalAccessException e) {
            throw e;
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (InvocationTargetException e) {
            // Throws the service's own exception, or the wrapper itself if it has no cause.
            throw e.getCause() != null ? e.getCause() : e;
        }
        return returnValue;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
