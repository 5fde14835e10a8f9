/*
 * Routes JSON messages between native code and Unity. Calls from Unity are looked up in methodMap,
 * which registered modules fill; their parameters are checked and converted, and the method then
 * runs in one of three ways: asynchronously, synchronously with a JSON result string, or as a mix
 * call that returns a plain string. Calls made from native go out with a callback id, and their
 * CallEntity waits in callbackMap until a source-2 reply settles it or the one-second timeout tick
 * expires it. Both of those run on the main looper. An event is sent only when native registered
 * it and Unity listens to it.
 */
package com.bytedance.unbridge.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.unbridge.IBridgeModule;
import com.bytedance.unbridge.IUNBridge;
import com.bytedance.unbridge.UNBridgeCallback;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.exception.MethodExistException;
import com.bytedance.unbridge.model.BridgeMsg;
import com.bytedance.unbridge.model.CallEntity;
import com.bytedance.unbridge.model.MethodInfo;
import com.bytedance.unbridge.model.ParamInfo;
import com.bytedance.unbridge.utils.LogUtil;
import com.bytedance.unbridge.utils.MethodUtil;
import com.bytedance.unbridge.utils.MsgPacker;
import com.bytedance.unbridge.utils.ThreadPool;
import com.bytedance.unbridge.utils.TypeUtil;
import com.bytedance.unbridge.utils.UnityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the Handler.Callback of timeoutChecker, so handleMessage is the periodic timeout
 * tick.
 */
public class NBridgeImpl implements IUNBridge, Handler.Callback {

    /**
     * getDefaultValue matches these simple-name strings, so the primitive and boxed spellings
     * ("int", "Integer") both count.
     */
    private static final List<String> NUMBER_TYPE = new ArrayList<>(10);
    private static final List<String> STRING_TYPE = new ArrayList<>(1);
    private static final List<String> BOOLEAN_TYPE = new ArrayList<>(2);

    static {
        NUMBER_TYPE.add(int.class.getSimpleName());
        NUMBER_TYPE.add(Integer.class.getSimpleName());
        NUMBER_TYPE.add(long.class.getSimpleName());
        NUMBER_TYPE.add(Long.class.getSimpleName());
        NUMBER_TYPE.add(float.class.getSimpleName());
        NUMBER_TYPE.add(Float.class.getSimpleName());
        NUMBER_TYPE.add(short.class.getSimpleName());
        NUMBER_TYPE.add(Short.class.getSimpleName());
        NUMBER_TYPE.add(double.class.getSimpleName());
        NUMBER_TYPE.add(Double.class.getSimpleName());
        STRING_TYPE.add(String.class.getSimpleName());
        BOOLEAN_TYPE.add(boolean.class.getSimpleName());
        BOOLEAN_TYPE.add(Boolean.class.getSimpleName());
    }

    /**
     * Fallback timeout in milliseconds for pending calls whose own timeout is not positive.
     * handleMessage reads it on each tick, so setCallbackTimeout also affects calls already
     * waiting.
     */
    private long maxTimeout = 10 * 1000;
    /**
     * When false, checkParam passes everything, and missing non-optional parameters reach the
     * method as null or are left out of the list.
     */
    private boolean mCheckParamNull = true;

    /**
     * registerModule compares against this list, so a module equal to one already added is not
     * parsed again.
     */
    private final List<IBridgeModule> moduleList = new ArrayList<>();
    /**
     * Events native allows itself to send. The list only grows: registerEvent adds and nothing
     * removes.
     */
    private final List<String> localEventList = new ArrayList<>();
    /**
     * Events Unity currently listens to. handleUnityCall adds and removes entries, and sendEvent
     * reads them.
     */
    private final List<String> remoteEventList = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Target name to method metadata, filled by MethodUtil.parseModule and looked up for every
     * call from Unity.
     */
    private final Map<String, MethodInfo> methodMap = new ConcurrentHashMap<>();
    /**
     * Callback id to pending native-to-Unity call. Entries leave when a reply arrives or the
     * timeout tick fires.
     */
    private final Map<String, CallEntity> callbackMap = new ConcurrentHashMap<>();
    /**
     * Listen target to the one callback that receives Unity's type-3 results for it.
     */
    private final Map<String, UNBridgeCallback> eventMap = new ConcurrentHashMap<>();
    /**
     * Its callback is this object, so each message it handles runs handleMessage on the main
     * looper.
     */
    private final Handler timeoutChecker = new Handler(Looper.getMainLooper(), this);
    private final Handler mainHandler;

    public NBridgeImpl() {
        // Starts the tick loop. handleMessage reposts itself every second from then on.
        timeoutChecker.sendEmptyMessage(0);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Asynchronous path. Failures go back through the context with code 103 (the method is
     * sync-only) or 102 (parameters missing). The method's return value is dropped, so in this
     * path a reply can only travel through the context that buildParamList passes to any
     * UNBridgeContext parameter.
     */
    private void callNativeMethod(final UNBridgeContext context) {
        if (context.getBridgeMsg() == null) {
            return;
        }
        final MethodInfo methodInfo = methodMap.get(context.getBridgeMsg().getTarget());
        if (methodInfo.isSync()) {
            context.callBackFailed(103, new StringBuilder("method:[").append(context
                    .getBridgeMsg().getTarget()).append("] not support asynchronous call.").toString());
            return;
        }
        String errorMsg = checkParam(context, methodInfo);
        if (!TextUtils.isEmpty(errorMsg)) {
            context.callBackFailed(102, errorMsg);
            return;
        }
        // Threading methods run on ThreadPool. The others run on whichever thread called
        // handleMsgFromUnity.
        if (methodInfo.isThreading()) {
            ThreadPool.submit(new Runnable() {

                @Override
                public void run() {
                    MethodUtil.callMethod(methodInfo.getMethod(), methodInfo.getObj(), buildParamList(context,
                            methodInfo));
                }
            });
        } else {
            MethodUtil.callMethod(methodInfo.getMethod(), methodInfo.getObj(), buildParamList(context,
                    methodInfo));
        }
    }

    private Object callNativeMethodSync(final UNBridgeContext context) {
        if (context.getBridgeMsg() == null) {
            return null;
        }
        final MethodInfo methodInfo = methodMap.get(context.getBridgeMsg().getTarget());
        // A failed parameter check returns null. handleMsgFromUnitySync checks the parameters
        // first and reports code 102 in that case.
        String errorMsg = checkParam(context, methodInfo);
        if (!TextUtils.isEmpty(errorMsg)) {
            return null;
        }
        return MethodUtil.callMethod(methodInfo.getMethod(), methodInfo.getObj(), buildParamList(context, methodInfo));
    }

    /**
     * Returns null when the call may proceed, otherwise a message. If the JSON has no param object
     * at all, any non-context parameter gives "lack all params.", even an optional one. Example:
     * parameters (ctx, a:int, b:String optional) with {"b":"x"} gives "lack params:[int:a]".
     */
    private String checkParam(UNBridgeContext context, MethodInfo methodInfo) {
        if (!mCheckParamNull) {
            return null;
        }
        final JSONObject param = context.getBridgeMsg().getParam();
        StringBuilder paramMissBuilder = null;
        for (ParamInfo paramInfo : methodInfo.getParams()) {
            // Context parameters are filled in by buildParamList, not read from JSON, so they are
            // never reported missing.
            if (paramInfo.getSimpleType().equals(UNBridgeContext.class.getSimpleName())) {
                continue;
            }
            if (param == null) {
                if (paramMissBuilder == null) {
                    paramMissBuilder = new StringBuilder("lack all params.");
                }
            } else {
                if (!param.has(paramInfo.getName())) {
                    if (!paramInfo.isOptional()) {
                        if (paramMissBuilder == null) {
                            paramMissBuilder = new StringBuilder("lack params:");
                        }
                        paramMissBuilder.append('[').append(paramInfo.getSimpleType()).append(':').append(paramInfo
                                .getName()).append(']');
                    }
                }
            }
        }
        if (paramMissBuilder != null) {
            return paramMissBuilder.toString();
        }
        return null;
    }

    /**
     * Only List and Map get converted, and only when the JSON value has the matching shape.
     * Anything else passes through as is, and the type argument is not used.
     */
    private Object convertParam(String simpleType, String type, Object jsonValue) {
        // Catches a Java null, JSONObject.NULL (whose toString is "null") and a string "null" in
        // any case.
        if (jsonValue == null || "null".equalsIgnoreCase(jsonValue.toString())) {
            return null;
        }
        if ("List".equals(simpleType)) {
            if (jsonValue instanceof JSONArray) {
                return TypeUtil.convertToList(jsonValue);
            }
        } else if ("Map".equals(simpleType)) {
            if (jsonValue instanceof JSONObject) {
                return TypeUtil.convertToMap(jsonValue);
            }
        }
        return jsonValue;
    }

    /**
     * Fallback for an optional parameter that is missing. Every numeric type gets an Integer 0, so
     * a long or double parameter receives an Integer.
     */
    private Object getDefaultValue(String simpleType) {
        if (NUMBER_TYPE.contains(simpleType)) {
            return 0;
        } else if (BOOLEAN_TYPE.contains(simpleType)) {
            return false;
        } else if (STRING_TYPE.contains(simpleType)) {
            return "";
        } else {
            return null;
        }
    }

    /**
     * Dispatches a call that Unity started, by message type. It runs on the thread that called
     * handleMsgFromUnity, so listener callbacks in case 3 also fire there, not on the main looper.
     */
    private void handleUnityCall(BridgeMsg bridgeMsg) {
        LogUtil.d("handleUnityCall");
        final UNBridgeContext context = new UNBridgeContext(bridgeMsg);
        switch (bridgeMsg.getType()) {
            // call of a native method
            case 0:
                if (!methodMap.containsKey(bridgeMsg.getTarget())) {
                    context.callBackFailed(100, new StringBuilder("method:[").append
                            (bridgeMsg.getTarget()).append("] not support.").toString());
                    return;
                }
                callNativeMethod(context);
                break;
            // result for a listened target
            case 3:
                // Targets with no listener callback are ignored silently. A non-zero code selects
                // onFailed, and zero selects onSuccess.
                final UNBridgeCallback callback = eventMap.get(bridgeMsg.getTarget());
                if (callback != null) {
                    if (bridgeMsg.getCode() != 0) {
                        callback.onFailed(bridgeMsg.getCode(), bridgeMsg.getFailMsg());
                    } else {
                        callback.onSuccess(bridgeMsg.getData());
                    }
                }
                break;
            // Unity starts listening to an event
            case 1:
                // The list allows duplicates, so two listens followed by one stop still leave the
                // event listened to. The call after this acknowledges the listen with an empty
                // callback message.
                remoteEventList.add(bridgeMsg.getTarget());
                UnityUtil.callUnityBridge(MsgPacker.packetCallbackMsg(bridgeMsg, (JSONObject) null));
                break;
            // Unity stops listening to an event
            case 2:
                remoteEventList.remove(bridgeMsg.getTarget());
                break;
            default:
                break;
        }
    }

    /**
     * Builds arguments in the order of methodInfo.getParams and inserts the context at each
     * UNBridgeContext position. When the message has no param object, only context entries are
     * added, so the list can be shorter than the parameter list. Example: parameters (ctx,
     * count:int optional, name:String) with {"name":"x"} give [context, 0, "x"].
     */
    public List<Object> buildParamList(UNBridgeContext context, MethodInfo methodInfo) {
        final List<Object> paramList = new ArrayList<>();
        for (ParamInfo paramInfo : methodInfo.getParams()) {
            if (paramInfo.getSimpleType().equals(UNBridgeContext.class.getSimpleName())) {
                paramList.add(context);
            } else {
                if (context.getBridgeMsg().getParam() != null) {
                    // opt yields null for a missing key. A missing non-optional value stays null,
                    // which can only get this far when checking is disabled.
                    Object value = context.getBridgeMsg().getParam().opt(paramInfo.getName());
                    if (value == null && paramInfo.isOptional()) {
                        value = getDefaultValue(paramInfo.getSimpleType());
                    }
                    paramList.add(convertParam(paramInfo.getSimpleType(), paramInfo.getType(), value));
                }
            }
        }
        return paramList;
    }

    @Override
    public void call(String targetName) {
        // This group of overloads sends without a callback. The id is generated but nothing is
        // stored under it, so a reply later finds no CallEntity and is only logged.
        call(targetName, (JSONObject) null);
    }

    @Override
    public void call(String targetName, Map<String, Object> params) {
        if (params != null) {
            // A Map is wrapped into a JSONObject here, and a null map is sent as null params.
            call(targetName, new JSONObject(params));
        } else {
            call(targetName, (JSONObject) null);
        }
    }

    @Override
    public void call(String targetName, JSONObject params) {
        if (TextUtils.isEmpty(targetName)) {
            LogUtil.w("target can't be null or empty.");
            return;
        }
        final String callbackId = MsgPacker.getCallbackId();
        UnityUtil.callUnityBridge(MsgPacker.packetCallMsg(targetName, params, callbackId));
    }

    @Override
    public void call(String targetName, Map<String, Object> params, UNBridgeCallback callback) {
        if (params != null) {
            call(targetName, new JSONObject(params), callback);
        } else {
            call(targetName, (JSONObject) null, callback);
        }
    }

    @Override
    public void call(String targetName, JSONObject params, UNBridgeCallback callback) {
        // A timeout of 0 means the tick uses maxTimeout for this call.
        this.call(targetName, params, callback, 0L);
    }

    @Override
    public void call(String targetName, Map<String, Object> params, UNBridgeCallback callback, long timeout) {
        if (params != null) {
            call(targetName, new JSONObject(params), callback, timeout);
        } else {
            call(targetName, (JSONObject) null, callback, timeout);
        }
    }

    @Override
    public void call(String targetName, JSONObject params, UNBridgeCallback callback, long timeout) {
        if (TextUtils.isEmpty(targetName)) {
            LogUtil.w("target can't be null or empty.");
            return;
        }
        // The entry is stored before the message goes out, so even an immediate reply finds it. If
        // the id were already present, the old entry would be kept and this callback never
        // registered, though the message would still be sent.
        final String callbackId = MsgPacker.getCallbackId();
        if (!callbackMap.containsKey(callbackId)) {
            final CallEntity callEntity = new CallEntity();
            callEntity.setTimeout(timeout);
            callEntity.setAddTime(System.currentTimeMillis());
            callEntity.setCallback(callback);
            callEntity.setCallName(targetName);
            callbackMap.put(callbackId, callEntity);
        }
        UnityUtil.callUnityBridge(MsgPacker.packetCallMsg(targetName, params, callbackId));
    }

    /**
     * Timeout tick on the main looper. ConcurrentHashMap lets removal happen during key iteration.
     * Entries without a callback are skipped and never expire here. Example: timeout 0, maxTimeout
     * 10000, added at time t: kept at t+9500 and expired on the first tick at or after t+10000.
     * Ticks come once a second, so expiry can be up to about a second late.
     */
    @Override
    public boolean handleMessage(Message msg) {
        LogUtil.d("Timeout Tick.");
        if (callbackMap.size() > 0) {
            final Set<String> keySet = callbackMap.keySet();
            for (String key : keySet) {
                final CallEntity callEntity = callbackMap.get(key);
                if (callEntity == null) {
                    continue;
                }
                final UNBridgeCallback callback = callEntity.getCallback();
                if (callback == null) {
                    continue;
                }
                final long timeout = callEntity.getTimeout();
                if (System.currentTimeMillis() - callEntity.getAddTime() < (timeout > 0 ? timeout : maxTimeout)) {
                    continue;
                }
                // The entry is removed before onTimeout, so a reply that arrives later finds
                // nothing. Replies are handled on this same looper, so each call gets either a
                // timeout or a result, never both.
                callbackMap.remove(key);
                callback.onTimeout();
                LogUtil.d(new StringBuilder("CallBack Timeout{name:").append(callEntity
                        .getCallName()).append(",addTime:").append(callEntity.getAddTime()).append("}")
                        .toString());
            }
        }
        // Reschedules the next tick. Without this the timeout check would run only once.
        timeoutChecker.sendEmptyMessageDelayed(0, 1000);
        return false;
    }

    @Override
    public void handleMsgFromUnity(String msg) {
        LogUtil.d("handleMsgFromUnity:" + msg);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(msg);
        } catch (JSONException e) {
            LogUtil.e("handleMsgFromUnity", e);
            return;
        }
        // Replies to native calls (source 2) are moved to the main looper, where they are ordered
        // with the timeout tick. Calls from Unity (source 1) are handled on the current thread.
        // Any other source is dropped.
        final BridgeMsg bridgeMsg = MsgPacker.unPacketMsg(jsonObject);
        // source 2: reply to a call made from native; source 1: call made by Unity
        if (bridgeMsg.getSource() == 2) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleUnityCallback(bridgeMsg);
                }
            });
        } else if (bridgeMsg.getSource() == 1) {
            handleUnityCall(bridgeMsg);
        }
    }

    @Override
    public String handleMsgFromUnitySync(String msg) {
        LogUtil.d("handleMsgFromUnitySync:" + msg);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(msg);
        } catch (JSONException e) {
            LogUtil.e("handleMsgFromUnity", e);
            return null;
        }
        final BridgeMsg bridgeMsg = MsgPacker.unPacketMsg(jsonObject);
        final UNBridgeContext context = new UNBridgeContext(bridgeMsg);
        JSONObject retObj = new JSONObject();
        if (!methodMap.containsKey(bridgeMsg.getTarget())) {
            try {
                retObj.put("native_sdk_ver", 3);
                retObj.put("type", null);
                retObj.put("value", null);
                retObj.put("code", 100);
                retObj.put("failMsg", new StringBuilder("method:[")
                        .append(bridgeMsg.getTarget()).append("] not support.").toString());
            } catch (JSONException e) {
                LogUtil.e("handleMsgFromUnitySync", e);
            }
            return retObj.toString();
        }
        final MethodInfo methodInfo = methodMap.get(context.getBridgeMsg().getTarget());
        // The parameter check below runs before the call, because callNativeMethodSync returns
        // null on failure, and that null would be indistinguishable from a method returning null.
        if (methodInfo != null && !methodInfo.isSync()) {
            try {
                retObj.put("native_sdk_ver", 3);
                retObj.put("type", null);
                retObj.put("value", null);
                retObj.put("code", 101);
                retObj.put("failMsg", new StringBuilder("method:[").append(context.getBridgeMsg()
                        .getTarget()).append("] not support sync call.").toString());
            } catch (JSONException e) {
                LogUtil.e("handleMsgFromUnitySync", e);
            }
            return retObj.toString();
        }
        String errorMsg = checkParam(context, methodInfo);
        if (!TextUtils.isEmpty(errorMsg)) {
            try {
                retObj.put("native_sdk_ver", 3);
                retObj.put("type", null);
                retObj.put("value", null);
                retObj.put("code", 102);
                retObj.put("failMsg", errorMsg);
            } catch (JSONException e) {
                LogUtil.e("handleMsgFromUnitySync", e);
            }
            return retObj.toString();
        }
        Object retu = callNativeMethodSync(context);
        try {
            retObj.put("native_sdk_ver", 3);
            if (retu != null) {
                // On success, "type" is the result's canonical class name, or "" when the method
                // returned null, in which case "value" is absent.
                retObj.put("type", retu.getClass().getCanonicalName());
            } else {
                retObj.put("type", "");
            }
            retObj.put("value", retu);
            retObj.put("code", 0);
            retObj.put("failMsg", null);
        } catch (JSONException e) {
            LogUtil.e("handleMsgFromUnitySync", e);
        }
        return retObj.toString();
    }

    @Override
    public String handleUnityMixCall(String msg) {
        LogUtil.d("handleUnityMixCall:" + msg);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(msg);
        } catch (JSONException e) {
            LogUtil.e("handleUnityMixCall", e);
            return null;
        }
        final BridgeMsg bridgeMsg = MsgPacker.unPacketMsg(jsonObject);
        if (bridgeMsg.getSource() == 1) {
            final UNBridgeContext context = new UNBridgeContext(bridgeMsg);
            if (!methodMap.containsKey(bridgeMsg.getTarget())) {
                context.callBackFailed(100, new StringBuilder("method:[").append
                        (bridgeMsg.getTarget()).append("] not support.").toString());
                return null;
            }
            if (context.getBridgeMsg() == null) {
                return null;
            }
            final MethodInfo methodInfo = methodMap.get(context.getBridgeMsg().getTarget());
            if (!methodInfo.isMixCall()) {
                context.callBackFailed(104, new StringBuilder("method:[")
                        .append(context.getBridgeMsg().getTarget()).append("] not a mix call.").toString());
                return null;
            }
            String errorMsg = checkParam(context, methodInfo);
            if (!TextUtils.isEmpty(errorMsg)) {
                context.callBackFailed(102, errorMsg);
                return null;
            }
            Object ret = MethodUtil.callMethod(methodInfo.getMethod(), methodInfo.getObj(), buildParamList(context,
                    methodInfo));
            if (ret != null  && !(ret instanceof Void)) {
                return ret.toString();
            }
        }
        return null;
    }

    /**
     * Settles a pending native call from a type-0 reply on the main looper. The entry is removed
     * only after its callback runs, so a second reply with the same id finds nothing. A reply
     * whose entry has no callback leaves the entry in place.
     */
    public void handleUnityCallback(BridgeMsg bridgeMsg) {
        LogUtil.d("handleUnityCallback");
        if (bridgeMsg.getType() == 0) {
            final String callbackId = bridgeMsg.getCallbackId();
            final CallEntity callEntity = callbackMap.get(callbackId);
            if (callEntity == null) {
                LogUtil.d("CallEntity empty.");
                return;
            }
            final UNBridgeCallback callback = callEntity.getCallback();
            if (callback == null) {
                LogUtil.d("Callback empty.");
                return;
            }
            if (bridgeMsg.getCode() != 0) {
                callback.onFailed(bridgeMsg.getCode(), bridgeMsg.getFailMsg());
            } else {
                callback.onSuccess(bridgeMsg.getData());
            }
            callbackMap.remove(callbackId);
        }
    }

    @Override
    public void registerModule(IBridgeModule module) throws MethodExistException {
        if (module == null) {
            LogUtil.w("module can't be null.");
            return;
        }
        if (!moduleList.contains(module)) {
            moduleList.add(module);
            MethodUtil.parseModule(module, methodMap);
        } else {
            LogUtil.d("already register:" + module);
        }
    }

    @Override
    public void registerEvent(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            LogUtil.w("event can't be null or empty.");
            return;
        }
        if (!localEventList.contains(eventName)) {
            localEventList.add(eventName);
        }
    }

    @Override
    public void setCallbackTimeout(long timeout) {
        // Zero or negative values are ignored, so maxTimeout always stays positive.
        if (timeout <= 0) {
            LogUtil.w("timeout must >0");
            return;
        }
        maxTimeout = timeout;
    }

    @Override
    public void setCheckParamNull(boolean checkNull) {
        mCheckParamNull = checkNull;
    }

    @Override
    public boolean hasNativeAPI(String targetName) {
        if (methodMap != null) {
            return methodMap.containsKey(targetName);
        }
        return false;
    }

    @Override
    public void listen(String targetName, UNBridgeCallback callback) {
        if (TextUtils.isEmpty(targetName)) {
            LogUtil.w("target can't be null or empty.");
            return;
        }
        if (!eventMap.containsKey(targetName)) {
            eventMap.put(targetName, callback);
        }
        UnityUtil.callUnityBridge(MsgPacker.packetListenMsg(targetName));
    }

    @Override
    public void sendEvent(String eventName, JSONObject eventData) {
        if (TextUtils.isEmpty(eventName)) {
            LogUtil.w("event can't be null or empty.");
            return;
        }
        // The event is dropped silently unless native registered it and Unity is listening to it.
        if (!localEventList.contains(eventName) || !remoteEventList.contains(eventName)) {
            return;
        }
        UnityUtil.callUnityBridge(MsgPacker.packetEventMsg(eventName, eventData));
    }

    @Override
    public void sendEvent(String eventName, Map<String, Object> eventData) {
        if (eventData != null) {
            sendEvent(eventName, new JSONObject(eventData));
        } else {
            sendEvent(eventName, (JSONObject) null);
        }
    }

    @Override
    public void unListen(String targetName) {
        if (TextUtils.isEmpty(targetName)) {
            LogUtil.w("target can't be null or empty.");
            return;
        }
        // The message is sent before the callback is removed, so a result that arrives in between
        // still reaches the old callback.
        UnityUtil.callUnityBridge(MsgPacker.packUnListenMsg(targetName));
        eventMap.remove(targetName);
    }

}
