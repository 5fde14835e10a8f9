/*
 * Maps bridge event names to the module classes that handle them and builds, per module class, a
 * registry of reflected methods with their call metadata. A caller passes an event name as the
 * rule to getSubscriberInfoMap. The first such call fills the name-to-class table. The class found
 * for the rule then has its methods looked up with getDeclaredMethod and added through
 * putSubscriberInfo to a static map keyed by class, and that whole map is copied into the caller's
 * map. Both tables are static, so every instance of this index shares them and they keep their
 * contents between calls.
 */
package com.bytedance.sdk.bridge;

import com.ss.android.bridge.api.module.apppage.AbsAppPageBridgeModule;
import com.ss.android.bridge.api.module.media.AbsMediaBridgeModule;
import com.ss.android.bridge.api.module.pagetop.AbsPageTopBridgeModule;
import com.ss.android.bridge.api.module.platform.AppPlatformBridgeModule;
import com.ss.android.bridge.api.module.share.AbsPageShareBridgeModule;

import app.bridge.MethodRegistry;
import app.bridge.ParameterInfo;
import app.bridge.SubscriberIndex;
import app.bridge.SubscriberMethod;
import app.bridge.config.BridgeHost;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Index that answers which module class owns a bridge event name, and which reflected methods and
 * parameter descriptions that class exposes.
 */
public class BridgeIndex_tt_core_business_bridge_api implements SubscriberIndex {

  /**
   * Registries keyed by module class. They accumulate across calls and are only shrunk when a
   * class's method lookup fails, which removes that class's whole entry.
   */
  private static Map<Class<?>, MethodRegistry> sSubscriberInfoMap = new HashMap<>();

  /**
   * Event name to owning module class. Many names share one class, so a lookup here selects a
   * whole module to register, not a single method.
   */
  private static Map<String, Class<?>> sClassNameMap = new HashMap<>();

  /**
   * Fills the name table with fixed entries. Repeating it re-puts the same key/value pairs, so
   * calling it again leaves the table unchanged in size and content.
   */
  private void getSubscriberClassMap() {
    try {
      sClassNameMap.put("playVideo", AbsMediaBridgeModule.class);
      sClassNameMap.put("playNativeVideo", AbsMediaBridgeModule.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      sClassNameMap.put("setShareInfo", AbsPageShareBridgeModule.class);
      sClassNameMap.put("showSharePanel", AbsPageShareBridgeModule.class);
      sClassNameMap.put("shareInfo", AbsPageShareBridgeModule.class);
      sClassNameMap.put("preCreatePic", AbsPageShareBridgeModule.class);
      sClassNameMap.put("showPicWithSharePanel", AbsPageShareBridgeModule.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      // Keys must equal the event types passed to putSubscriberInfo below, not the Java method
      // names. For example, this key is "view.getPageId" while the Java method is getPageId.
      sClassNameMap.put("view.getPageId", AbsAppPageBridgeModule.class);
      sClassNameMap.put("close", AbsAppPageBridgeModule.class);
      sClassNameMap.put("view.closeAndOpen", AbsAppPageBridgeModule.class);
      sClassNameMap.put("disableHistory", AbsAppPageBridgeModule.class);
      sClassNameMap.put("showLoading", AbsAppPageBridgeModule.class);
      sClassNameMap.put("hideLoading", AbsAppPageBridgeModule.class);
      sClassNameMap.put("sendLogWhenPageClosed", AbsAppPageBridgeModule.class);
      sClassNameMap.put("setImpressionInfo", AbsAppPageBridgeModule.class);
      sClassNameMap.put("view.requestParentInterceptorTouchEvent", AbsAppPageBridgeModule.class);
      sClassNameMap.put("app.getSchemaParams", AbsAppPageBridgeModule.class);
      sClassNameMap.put("app.preloadWebView", AbsAppPageBridgeModule.class);
      sClassNameMap.put("app.showSurveyPanelOnExit", AbsAppPageBridgeModule.class);
      sClassNameMap.put("app.syncAweme", AbsAppPageBridgeModule.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      sClassNameMap.put("setBackButtonStyle", AbsPageTopBridgeModule.class);
      sClassNameMap.put("setStatusBarStyle", AbsPageTopBridgeModule.class);
      sClassNameMap.put("setTitle", AbsPageTopBridgeModule.class);
      sClassNameMap.put("hideNavigationBar", AbsPageTopBridgeModule.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      sClassNameMap.put("appInfo", AppPlatformBridgeModule.class);
      sClassNameMap.put("getAppInfo", AppPlatformBridgeModule.class);
      sClassNameMap.put("callNativePhone", AppPlatformBridgeModule.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds one reflected method to the MethodRegistry of clazz under eventType, creating the entry on
   * first use.
   */
  private static void putSubscriberInfo(Class<?> clazz, Method method, String eventType,
      String eventLevel, String syncType, ParameterInfo[] parameterInfos) {
    // Declared methods may be protected or private, so access is opened here, before the method is
    // ever invoked reflectively through the registry.
    method.setAccessible(true);
    MethodRegistry entry;
    // An existing entry is reused, so all methods of one class collect in a single MethodRegistry
    // across calls.
    if (sSubscriberInfoMap.containsKey(clazz)) {
      // The containsKey check followed by get or put creates at most one registry per class for a
      // caller that runs alone.
      entry = sSubscriberInfoMap.get(clazz);
    } else {
      entry = new MethodRegistry();
      sSubscriberInfoMap.put(clazz, entry);
    }
    // Bundles the reflected method with its event type, the level and sync strings, and the
    // per-argument descriptions, in the order given.
    SubscriberMethod subscriberMethod = new SubscriberMethod(method, eventType, eventLevel, syncType,
        parameterInfos);
    // Filed under the event name rather than the Java method name, so lookups by event name reach
    // the right method even when the two names differ.
    entry.addMethod(eventType, subscriberMethod);
  }

  @Override
  public void getSubscriberInfoMap(Map<Class<?>, MethodRegistry> map, String rule) {
    // Lazy setup of the name table, done once when the table is still empty. Later calls skip it.
    if (sClassNameMap.isEmpty()) {
      getSubscriberClassMap();
    }
    // A rule that names no known event registers nothing. The caller still receives every class
    // registered by earlier calls.
    if (sClassNameMap.containsKey(rule)) {
      // Each call with a known rule repeats the reflection lookups for that class and adds its
      // methods again into the registry that already exists for it.
      putSubscriberInfoMap(sClassNameMap.get(rule));
    }
    // Copies all classes registered so far, not only the one for this rule. For example, a call
    // with rule "close" registers AbsAppPageBridgeModule, and a later call with "setTitle" hands
    // back both AbsAppPageBridgeModule and AbsPageTopBridgeModule.
    map.putAll(sSubscriberInfoMap);
  }

  // Registers the bridge methods of the given module class; the class is dropped if a method is missing.
  public void putSubscriberInfoMap(Class<?> clazz) {
    // Dispatch uses exact class equality, so a subclass or any class outside these branches is
    // silently ignored.
    if (clazz.equals(AbsMediaBridgeModule.class)) {
      try {
        // Parameter types must match the Java signature exactly. The ParameterInfo array mirrors
        // that signature in order: the single-argument ParameterInfo(1) stands where the method
        // takes BridgeHost, and each later entry gives the type, the name, the default value and a
        // flag for the next parameter.
        Method playVideoMethod = AbsMediaBridgeModule.class.getDeclaredMethod("playVideo", new Class[]{
            BridgeHost.class, String.class, JSONArray.class});
        putSubscriberInfo(AbsMediaBridgeModule.class, playVideoMethod, "playVideo", "protected",
            "ASYNC",
            new ParameterInfo[]{new ParameterInfo(1), new ParameterInfo(0, String.class,
                "url", "",
                false), new ParameterInfo(0, JSONArray.class, "frame", null, false)});
        // Primitive types such as int.class are required here. Integer.class would not match the
        // declared int parameters and would throw NoSuchMethodException.
        Method playNativeVideoMethod = AbsMediaBridgeModule.class.getDeclaredMethod(
            "playNativeVideo", new Class[]{BridgeHost.class, int.class, String.class, JSONArray.class,
                int.class});
        // Five Java parameters, five descriptions. The defaults are 0 for the int "sp" and
        // "status", "" for "vid", and null for "frame".
        putSubscriberInfo(AbsMediaBridgeModule.class, playNativeVideoMethod, "playNativeVideo",
            "protected", "ASYNC",
            new ParameterInfo[]{new ParameterInfo(1), new ParameterInfo(0, int.class, "sp", 0,
                false), new ParameterInfo(0, String.class, "vid", "", false), new ParameterInfo(0,
                JSONArray.class, "frame", null, false), new ParameterInfo(0, int.class, "status", 0,
                false)});
      } catch (NoSuchMethodException ex) {
        ex.printStackTrace();
        // Drops the class's entire registry, including methods already added earlier in this
        // branch. For example, if one lookup fails midway, the methods registered before it are
        // discarded as well.
        sSubscriberInfoMap.remove(AbsMediaBridgeModule.class);
      }
    } else if (clazz.equals(AbsPageShareBridgeModule.class)) {
      try {
        // Each share method takes a single JSONObject and no BridgeHost, so its description array
        // has one entry named "__all_params__" and no ParameterInfo(1).
        Method setShareInfoMethod = AbsPageShareBridgeModule.class.getDeclaredMethod(
            "setShareInfo", new Class[]{JSONObject.class});
        putSubscriberInfo(AbsPageShareBridgeModule.class, setShareInfoMethod, "setShareInfo",
            "protected", "SYNC", new ParameterInfo[]{new ParameterInfo(0, JSONObject.class,
                "__all_params__", null, false)});
        Method showSharePanelMethod = AbsPageShareBridgeModule.class.getDeclaredMethod(
            "showSharePanel", new Class[]{JSONObject.class});
        putSubscriberInfo(AbsPageShareBridgeModule.class, showSharePanelMethod, "showSharePanel",
            "protected", "SYNC", new ParameterInfo[]{new ParameterInfo(0, JSONObject.class,
                "__all_params__", null, false)});
        Method shareInfoMethod = AbsPageShareBridgeModule.class.getDeclaredMethod("shareInfo", new Class[]{
            JSONObject.class});
        // The fourth argument here is "public", while setShareInfo and showSharePanel above pass
        // "protected". The level is set separately for each method.
        putSubscriberInfo(AbsPageShareBridgeModule.class, shareInfoMethod, "shareInfo", "public",
            "SYNC", new ParameterInfo[]{new ParameterInfo(0, JSONObject.class, "__all_params__",
                null, false)});
        Method preCreatePicMethod = AbsPageShareBridgeModule.class.getDeclaredMethod("preCreatePic", new Class[]{
            JSONObject.class});
        putSubscriberInfo(AbsPageShareBridgeModule.class, preCreatePicMethod, "preCreatePic",
            "public", "SYNC", new ParameterInfo[]{new ParameterInfo(0, JSONObject.class,
                "__all_params__", null, false)});
        Method showPicWithSharePanelMethod = AbsPageShareBridgeModule.class.getDeclaredMethod(
            "showPicWithSharePanel", new Class[]{JSONObject.class});
        putSubscriberInfo(AbsPageShareBridgeModule.class, showPicWithSharePanelMethod,
            "showPicWithSharePanel", "public", "SYNC", new ParameterInfo[]{new ParameterInfo(0,
                JSONObject.class, "__all_params__", null, false)});
      } catch (NoSuchMethodException ex) {
        ex.printStackTrace();
        // Same rollback as the media branch. A missing share method removes every share method
        // registered in this call.
        sSubscriberInfoMap.remove(AbsPageShareBridgeModule.class);
      }
    } else if (clazz.equals(AbsAppPageBridgeModule.class)) {
      try {
        Method methodgetPageId = AbsAppPageBridgeModule.class.getDeclaredMethod("getPageId",
            new Class[]{BridgeHost.class});
        // The registry key comes from this third argument. The Java method is getPageId, but the
        // event is "view.getPageId", which matches the name-table key.
        putSubscriberInfo(AbsAppPageBridgeModule.class, methodgetPageId, "view.getPageId", "public",
            "SYNC", new ParameterInfo[]{new ParameterInfo(1)});
        Method closeMethod = AbsAppPageBridgeModule.class.getDeclaredMethod("close", new Class[]{
            BridgeHost.class, int.class, JSONObject.class});
        // "page_id" defaults to 0 when described. The JSONObject argument is again described as
        // "__all_params__".
        putSubscriberInfo(AbsAppPageBridgeModule.class, closeMethod, "close", "public", "SYNC",
            new ParameterInfo[]{new ParameterInfo(1), new ParameterInfo(0, int.class, "page_id", 0,
                false), new ParameterInfo(0, JSONObject.class, "__all_params__", null, false)});
        Method closeAndOpenMethod = AbsAppPageBridgeModule.class.getDeclaredMethod("closeAndOpen",
            new Class[]{BridgeHost.class, String.class});
        putSubscriberInfo(AbsAppPageBridgeModule.class, closeAndOpenMethod, "view.closeAndOpen",
            "public", "SYNC", new ParameterInfo[]{new ParameterInfo(1), new ParameterInfo(0,
                String.class, "schema", "", false)});
        Method disableHistoryMethod = AbsAppPageBridgeModule.class.getDeclaredMethod("disableHistory",
            new Class[]{BridgeHost.class, int.class});
        // This int parameter defaults to 1, unlike most int parameters in this index, which
        // default to 0.
        putSubscriberInfo(AbsAppPageBridgeModule.class, disableHistoryMethod, "disableHistory",
            "protected", "SYNC", new ParameterInfo[]{new ParameterInfo(1), new ParameterInfo(0,
                int.class, "disableHistory", 1, false)});
        Method showLoadingMethod = AbsAppPageBridgeModule.class.getDeclaredMethod("showLoading",
            new Class[]{BridgeHost.class});
        putSubscriberInfo(AbsAppPageBridgeModule.class, showLoadingMethod, "showLoading",
            "protected", "ASYNC", new ParameterInfo[]{new ParameterInfo(1)});
        Method hideLoadingMethod = AbsAppPageBridgeModule.class.getDeclaredMethod("hideLoading",
            new Class[]{BridgeHost.class, boolean.class});
        // The boolean "ignore_page_start" defaults to true.
        putSubscriberInfo(AbsAppPageBridgeModule.class, hideLoadingMethod, "hideLoading",
            "protected", "ASYNC", new ParameterInfo[]{new ParameterInfo(1), new ParameterInfo(0,
                boolean.class, "ignore_page_start", true, false)});
        // The Java method is sendLogWhenPageClose, but it is registered as
        // "sendLogWhenPageClosed". getDeclaredMethod needs the exact Java name, and the event
        // needs the name-table key.
        Method sendLogWhenPageCloseMethod = AbsAppPageBridgeModule.class.getDeclaredMethod(
            "sendLogWhenPageClose", new Class[]{BridgeHost.class, String.class, JSONObject.class});
        putSubscriberInfo(AbsAppPageBridgeModule.class, sendLogWhenPageCloseMethod,
            "sendLogWhenPageClosed", "protected", "ASYNC", new ParameterInfo[]{new ParameterInfo(1),
                new ParameterInfo(0, String.class, "event", "", false), new ParameterInfo(0,
                JSONObject.class, "params", null, false)});
        Method setImpressionInfoMethod = AbsAppPageBridgeModule.class.getDeclaredMethod("setImpressionInfo",
            new Class[]{BridgeHost.class, JSONObject.class});
        putSubscriberInfo(AbsAppPageBridgeModule.class, setImpressionInfoMethod, "setImpressionInfo",
            "protected", "ASYNC", new ParameterInfo[]{new ParameterInfo(1), new ParameterInfo(0,
                JSONObject.class, "__all_params__", null, false)});
        // The Java method name differs from the event "view.requestParentInterceptorTouchEvent".
        // The boolean "enable" defaults to false.
        Method requestParentDisableAllowInterceptorTouchEventMethod = AbsAppPageBridgeModule.class.getDeclaredMethod(
            "requestParentDisableAllowInterceptorTouchEvent", new Class[]{BridgeHost.class,
                boolean.class});
        putSubscriberInfo(AbsAppPageBridgeModule.class, requestParentDisableAllowInterceptorTouchEventMethod,
            "view.requestParentInterceptorTouchEvent", "protected", "ASYNC",
            new ParameterInfo[]{new ParameterInfo(1), new ParameterInfo(0, boolean.class, "enable",
                false, false)});
        Method getSchemaParamsMethod = AbsAppPageBridgeModule.class.getDeclaredMethod("getSchemaParams",
            new Class[]{BridgeHost.class});
        putSubscriberInfo(AbsAppPageBridgeModule.class, getSchemaParamsMethod, "app.getSchemaParams",
            "protected", "ASYNC", new ParameterInfo[]{new ParameterInfo(1)});
        // Six Java parameters, matched in order by six descriptions: BridgeHost, "url", "timeout"
        // (a String with default ""), "reuse", "should_append_common_param" and "disable_hash".
        Method preloadWebViewMethod = AbsAppPageBridgeModule.class.getDeclaredMethod("preloadWebView",
            new Class[]{BridgeHost.class, String.class, String.class, boolean.class, int.class,
                int.class});
        putSubscriberInfo(AbsAppPageBridgeModule.class, preloadWebViewMethod, "app.preloadWebView",
            "protected", "ASYNC", new ParameterInfo[]{new ParameterInfo(1), new ParameterInfo(0,
                String.class, "url", "", false), new ParameterInfo(0, String.class, "timeout", "",
                false), new ParameterInfo(0, boolean.class, "reuse", false, false), new ParameterInfo(
                0, int.class, "should_append_common_param", 0, false), new ParameterInfo(0, int.class,
                "disable_hash", 0, false)});
        // Registered as "app.showSurveyPanelOnExit" although the Java method is
        // setExitSurveyPanelAction.
        Method setExitSurveyPanelActionMethod = AbsAppPageBridgeModule.class.getDeclaredMethod(
            "setExitSurveyPanelAction", new Class[]{BridgeHost.class, String.class});
        putSubscriberInfo(AbsAppPageBridgeModule.class, setExitSurveyPanelActionMethod,
            "app.showSurveyPanelOnExit", "protected", "ASYNC", new ParameterInfo[]{new ParameterInfo
                (1), new ParameterInfo(0, String.class, "action", "", false)});
        Method syncAwemeBridgeMethod = AbsAppPageBridgeModule.class.getDeclaredMethod("syncAwemeBridge",
            new Class[]{BridgeHost.class, String.class});
        putSubscriberInfo(AbsAppPageBridgeModule.class, syncAwemeBridgeMethod, "app.syncAweme",
            "protected", "ASYNC", new ParameterInfo[]{new ParameterInfo(1), new ParameterInfo(0,
                String.class, "gid", "", false)});
      } catch (NoSuchMethodException ex) {
        ex.printStackTrace();
        // Rollback for the page module. If any of its thirteen lookups fails, the whole class
        // entry is removed.
        sSubscriberInfoMap.remove(AbsAppPageBridgeModule.class);
      }
    } else if (clazz.equals(AbsPageTopBridgeModule.class)) {
      try {
        // Four parameters after BridgeHost: three Strings that default to "", plus the int
        // "hide_back_close", which defaults to -1.
        Method setBackButtonStyleMethod = AbsPageTopBridgeModule.class.getDeclaredMethod(
            "setBackButtonStyle", new Class[]{BridgeHost.class, String.class, String.class, String
                .class, int.class});
        putSubscriberInfo(AbsPageTopBridgeModule.class, setBackButtonStyleMethod,
            "setBackButtonStyle", "protected", "ASYNC", new ParameterInfo[]{new ParameterInfo(1),
                new ParameterInfo(0, String.class, "icon", "", false), new ParameterInfo(0, String
                .class, "color", "", false), new ParameterInfo(0, String.class, "position", "",
                false), new ParameterInfo(0, int.class, "hide_back_close", -1, false)});
        Method setStatusBarStyleMethod = AbsPageTopBridgeModule.class.getDeclaredMethod("setStatusBarStyle",
            new Class[]{BridgeHost.class, String.class});
        // Only setStatusBarStyle in this module passes "SYNC". The other three pass "ASYNC".
        putSubscriberInfo(AbsPageTopBridgeModule.class, setStatusBarStyleMethod, "setStatusBarStyle",
            "protected", "SYNC", new ParameterInfo[]{new ParameterInfo(1), new ParameterInfo(0,
                String.class, "color", "", false)});
        Method setTitleMethod = AbsPageTopBridgeModule.class.getDeclaredMethod("setTitle", new Class[]{
            BridgeHost.class, String.class});
        putSubscriberInfo(AbsPageTopBridgeModule.class, setTitleMethod, "setTitle", "protected",
            "ASYNC", new ParameterInfo[]{new ParameterInfo(1), new ParameterInfo(0, String.class,
                "title", "", false)});
        Method hideNavigationBarMethod = AbsPageTopBridgeModule.class.getDeclaredMethod("hideNavigationBar",
            new Class[]{BridgeHost.class, boolean.class, boolean.class});
        // Two booleans with different defaults: "hide" is true and "fullScreen" is false.
        putSubscriberInfo(AbsPageTopBridgeModule.class, hideNavigationBarMethod, "hideNavigationBar",
            "protected", "ASYNC", new ParameterInfo[]{new ParameterInfo(1), new ParameterInfo(0,
                boolean.class, "hide", true, false), new ParameterInfo(0, boolean.class, "fullScreen",
                false, false)});
      } catch (NoSuchMethodException ex) {
        ex.printStackTrace();
        sSubscriberInfoMap.remove(AbsPageTopBridgeModule.class);
      }
    } else if (clazz.equals(AppPlatformBridgeModule.class)) {
      try {
        Method appInfoMethod = AppPlatformBridgeModule.class.getDeclaredMethod("appInfo", new Class[]{
            BridgeHost.class});
        // appInfo and getAppInfo are two event names, each with its own Java method of the same
        // BridgeHost-only shape.
        putSubscriberInfo(AppPlatformBridgeModule.class, appInfoMethod, "appInfo", "public", "SYNC",
            new ParameterInfo[]{new ParameterInfo(1)});
        Method getAppInfoMethod = AppPlatformBridgeModule.class.getDeclaredMethod("getAppInfo", new Class[]{
            BridgeHost.class});
        putSubscriberInfo(AppPlatformBridgeModule.class, getAppInfoMethod, "getAppInfo", "public",
            "SYNC", new ParameterInfo[]{new ParameterInfo(1)});
        Method callNativePhoneMethod = AppPlatformBridgeModule.class.getDeclaredMethod("callNativePhone",
            new Class[]{BridgeHost.class, String.class, int.class});
        // "tel_num" is the only parameter in this index whose last ParameterInfo flag is true.
        // "dial_action_type" defaults to 3.
        putSubscriberInfo(AppPlatformBridgeModule.class, callNativePhoneMethod, "callNativePhone",
            "protected", "SYNC", new ParameterInfo[]{new ParameterInfo(1), new ParameterInfo(0,
                String.class, "tel_num", "", true), new ParameterInfo(0, int.class, "dial_action_type",
                3, false)});
      } catch (NoSuchMethodException ex) {
        ex.printStackTrace();
        // Removes the platform module's registry when one of its three methods cannot be found.
        sSubscriberInfoMap.remove(AppPlatformBridgeModule.class);
      }
    }
  }

  @Override
  public void getSubscriberClassMap(Map<String, Class<?>> map) {
    // Runs the fill again on every call. This is harmless because it only re-puts identical
    // entries.
    getSubscriberClassMap();
    // Copies the name table into the caller's map. Caller entries with the same event names are
    // overwritten and all others are kept.
    map.putAll(sClassNameMap);
  }

}
