/*
 * Reflection helpers for the bridge's method registry. parseModule turns each
 * UNBridgeMethod-annotated method of a module into a MethodInfo and adds it to the caller's map
 * under its call name, refusing duplicates. callMethod later invokes such a Method with an
 * argument list. Because the map is passed in, registering several modules into one map makes call
 * names unique across all of them.
 */
package com.bytedance.unbridge.utils;

import android.text.TextUtils;

import com.bytedance.unbridge.IBridgeModule;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;
import com.bytedance.unbridge.exception.MethodExistException;
import com.bytedance.unbridge.model.MethodInfo;
import com.bytedance.unbridge.model.ParamInfo;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MethodUtil {

    /**
     * Arguments must already be in parameter order with matching types. Any failure, including an
     * exception thrown inside the target, is logged and yields null, which looks the same as a
     * void method or one that returned null.
     */
    public static Object callMethod(Method method, Object obj, List<Object> objects) {
        try {
            return method.invoke(obj, objects.toArray());
        } catch (Exception e) {
            LogUtil.e("callMethod", e);
        }
        return null;
    }

    public static void parseModule(IBridgeModule module, Map<String, MethodInfo> methodMap) throws MethodExistException {
        // Only methods declared on the module's concrete class are seen, so annotated methods
        // inherited from a superclass are not registered.
        Method[] methods = module.getClass().getDeclaredMethods();
        for (Method m : methods) {
            UNBridgeMethod unIDLMethod = m.getAnnotation(UNBridgeMethod.class);
            if (unIDLMethod == null) {
                continue;
            }
            MethodInfo methodInfo = new MethodInfo();
            methodInfo.setSync(unIDLMethod.sync());
            methodInfo.setMixCall(unIDLMethod.mixCall());
            methodInfo.setThreading(unIDLMethod.threading());
            //call name
            if (!TextUtils.isEmpty(unIDLMethod.callName())) {
                methodInfo.setCallName(unIDLMethod.callName());
            } else {
                methodInfo.setCallName(m.getName());
            }
            List<ParamInfo> paramList = new ArrayList<>();
            Class<?>[] params = m.getParameterTypes();
            Annotation[][] pas = m.getParameterAnnotations();
            if (pas != null && params != null) {
                // index advances once per parameter slot whether or not that slot has annotations,
                // so params[index] stays aligned with pas[i].
                int index = 0;
                for (int i = 0; i < pas.length; i++) {
                    Annotation[] annotations = pas[i];
                    if (annotations == null) {
                        continue;
                    }
                    // Each annotation on a parameter is cast to UNBridgeParam and yields one
                    // ParamInfo, while unannotated parameters add nothing. For (Context c,
                    // @UNBridgeParam("id") int id) the list holds one entry, named id.
                    for (Annotation annotation : annotations) {
                        ParamInfo paramInfo = new ParamInfo();
                        UNBridgeParam param = (UNBridgeParam) annotation;
                        paramInfo.setName(param.value());
                        paramInfo.setOptional(param.optional());
                        // getName gives the full name such as "java.lang.String", getSimpleName
                        // gives "String", and a primitive gives "int" for both.
                        paramInfo.setType(params[index].getName());
                        paramInfo.setSimpleType(params[index].getSimpleName());
                        paramList.add(paramInfo);
                    }
                    index++;
                }
            }
            methodInfo.setMethod(m);
            methodInfo.setObj(module);
            methodInfo.setParams(paramList);
            //check exist
            if (methodMap.get(methodInfo.getCallName()) != null) {
                throw new MethodExistException(new StringBuilder("Method:[")
                        .append(methodInfo.getCallName())
                        .append("] exist,Make sure every method have different name.").toString());
            }
            methodMap.put(methodInfo.getCallName(), methodInfo);
        }
    }
}
