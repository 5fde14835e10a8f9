/*
 * Lifts Android's restrictions on hidden platform APIs for the current process. The static block
 * loads the native flipped library and retries through StaticHelper if the first load fails. This
 * matters because unlockHiddenApi uses the native getDeclaredMethod to reach VMRuntime's
 * getRuntime and setHiddenApiExemptions.
 */
package com.bytedance.mira.plugin.hook.flipped.compat;

import com.bytedance.android.sodecompress.StaticHelper;
import com.bytedance.knot.base.Context;

import j.g.f0.manager.hiddenapi.HiddenApiExemption;

import java.lang.reflect.Method;

public class FlippedV2Impl implements HiddenApiExemption {
    private native Method getDeclaredMethod(Object object, String methodName, Class<?>[] args);

    static {
        Context.createInstance(null, null, "com/bytedance/mira/plugin/hook/flipped/compat/FlippedV2Impl", "<clinit>",
                "");
        try {
            System.loadLibrary("flipped");
        } catch (UnsatisfiedLinkError e) {
            StaticHelper.retryLoadLibrary("flipped", e);
        }
    }

    @Override
    public void unlockHiddenApi() {
        // Any failure is swallowed, which leaves the restrictions in place and gives the caller no
        // sign.
        try {
            Class<?> vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
            Method getRuntimeMethod = getDeclaredMethod(vmRuntimeClass, "getRuntime", new Class[0]);
            getRuntimeMethod.setAccessible(true);
            Object vmRuntime = getRuntimeMethod.invoke(null);
            Method setHiddenApiExemptionsMethod = getDeclaredMethod(vmRuntimeClass,
                    "setHiddenApiExemptions", new Class[]{String[].class});
            setHiddenApiExemptionsMethod.setAccessible(true);
            // The single prefix L matches every class type descriptor, so the exemption covers all
            // hidden members.
            setHiddenApiExemptionsMethod.invoke(vmRuntime, (Object) new String[]{"L"});
        } catch (Exception unused) {
        }
    }
}
