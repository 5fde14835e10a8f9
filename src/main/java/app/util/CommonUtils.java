/*
 * Static helpers that stand in for short inline steps elsewhere: they join strings or append to a
 * StringBuilder and return the text, apply small arithmetic and hash formulas, make one- and
 * two-entry collections, Bundles and filters, inflate layouts with Kotlin-style null checks, and
 * append an exception detail before writing a log line. The class has no fields. Each method works
 * only on its arguments, the static singletons it reaches (settings manager, IM context, app
 * context) and the loggers. Methods that take a StringBuilder change the caller's builder, so the
 * appended text stays after they return. Some methods add a finished item to a list or map and
 * return a new empty one, so a caller closes one entry and opens the next in a single call.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.pi.log.PiLog;
import com.bytedance.android.pi.network.entity.BaseResp;
import com.bytedance.android.pi.network.request.NetworkException;
import com.bytedance.android.pi.room.model.RoomInfo;
import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.util.PrivateApiUtil;
import com.huawei.hms.support.log.HMSLog;
import com.meizu.cloud.pushinternal.DebugLogger;
import com.ss.bytertc.engine.utils.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import app.bridge.BridgeReporter;
import app.bridge.config.BridgeResult;
import app.router.route.CallbackWrapper;
import app.router.route.Route;
import app.router.route.RouteGroup;

import app.settings.api.SettingsSnapshot;
import app.settings.core.SettingsContextHolder;
import app.settings.core.SettingsManager;
import app.settings.abtest.AbTestManager;

import app.retry.AppContext;
import app.retry.PolicyHandler;

import app.bridge.BridgeReporter;
import app.bridge.config.BridgeResult;

import im.session.base.ImContext;

import app.verify.log.SafeLogger;

import app.logging.Logger2;

import app.download.check.ApiParams;
import app.lynx.module.LynxModuleListCallback;
import j.g.a.g.party.PartyCommonModel;
import app.ui.room.ToastUtils;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags;
import kotlin.reflect.jvm.internal.impl.types.FlexibleType;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * Small shared helpers for string building, logging, collections and view inflation.
 */
public class CommonUtils {

    public static void addJsonString(HashMap hashMap, ArrayList arrayList) {
        // Each call adds exactly one element, the whole map serialized as a single JSON object
        // string. An empty map adds "{}".
        arrayList.add(new JSONObject(hashMap).toString());
    }

    public static double mulAddDivide(double a, double b, double addend, double divisor) {
        // Double division never throws. A zero divisor gives Infinity or NaN. For example,
        // (2 * 3 + 4) / 5 = 2.0.
        return ((a * b) + addend) / divisor;
    }

    public static double subMulDivide(double a, double b, double minuend, double divisor) {
        // The product is subtracted from minuend, not the reverse. For example,
        // (10 - 2 * 3) / 2 = 2.0.
        return (minuend - (a * b)) / divisor;
    }

    public static long uptimeSince(long startUptime, long offset) {
        // startUptime must come from SystemClock.uptimeMillis(), which stops during deep sleep.
        // Start 1000, now 1500 and offset = 200 give 700.
        return (SystemClock.uptimeMillis() - startUptime) + offset;
    }

    public static void appendAndLogSafe(StringBuilder sb, String text, SafeLogger safeLogger, String tag) {
        // The builder keeps the appended text after the call. The whole builder content is logged
        // under tag.
        sb.append(text);
        // The log call comes after the append, so the logged text includes text. It also includes
        // anything earlier calls left in the same builder.
        safeLogger.logError(tag, sb.toString());
    }

    /** Appends str and the separator and returns the next index (index + step). */
    public static int appendAndSum(StringBuilder sb, String str, String separator, int index, int step) {
        // Both appends go to the caller's builder. The return value depends only on index and
        // step, not on the strings: index 2 and step 3 return 5.
        sb.append(str).append(separator);
        return index + step;
    }

    /**
     * The parts are appended in argument order. Nothing is returned, so the caller reads the
     * result from sb.
     */
    public static void appendThree(StringBuilder sb, String first, String second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
    }

    public static void appendAndLog(StringBuilder sb, String text, String tag) {
        sb.append(text);
        // The whole builder is logged under tag, including text from earlier appends, not just
        // text.
        Logger2.logError(tag, sb.toString());
    }

    public static void appendFour(StringBuilder sb, String first, String second, String third, String fourth) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
    }

    public static void putElapsedAndThread(HashMap hashMap, String elapsedKey, String threadKey) {
        // The elapsed value is stored as a decimal string. If elapsedKey equals threadKey, the
        // thread name put next overwrites it.
        hashMap.put(elapsedKey, String.valueOf(AbTestManager.updateElapsedTime()));
        hashMap.put(threadKey, Thread.currentThread().getName());
    }

    public static void invokeWithCallback(Function2 function, Function2 invoker, Route route) {
        // function is wrapped in a CallbackWrapper and handed to invoker together with route.
        // Whether and when the wrapped function runs is up to invoker.
        invoker.invoke(route, new CallbackWrapper(function));
    }

    public static void logInfoWithBoolean(boolean value, String message, String tag) {
        // stringPlus joins the message with "true" or "false": "ready=" and true log "ready=true".
        // A null message prints as "null".
        PiLog.i(tag, Intrinsics.stringPlus(message, Boolean.valueOf(value)));
    }

    public static void recordPrivateApi(boolean withTrack, String api, String message, String testApi) {
        // The record is written first. If tryThrowExceptionOnLocalTest throws, the record has
        // already been made.
        PrivateApiReportHelper.record(api, Util.printTrack(withTrack), message);
        PrivateApiUtil.tryThrowExceptionOnLocalTest(testApi);
    }

    public static IntentFilter intentFilterOf(String str) {
        // The filter matches exactly one action, str, and has no categories or data types.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(str);
        return intentFilter;
    }

    public static boolean isVisibilityIn(RoomInfo roomInfo, List list) {
        // The check uses the list's contains, which compares with equals. A null roomInfo throws
        // NullPointerException.
        return list.contains(roomInfo.getMetaInfo().getVisibilityStatus());
    }

    /**
     * True for a null or empty string.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean fileExists(String str) {
        // The path is used as given, so a relative path resolves against the process working
        // directory. exists() is also true for a directory.
        return new File(str).exists();
    }

    public static boolean lowerCaseContains(String text, String part) {
        // Only text is lowercased, so part must already be lowercase to match. The result follows
        // the device's default locale.
        return text.toLowerCase(Locale.getDefault()).contains(part);
    }

    public static Bundle bundleWithInt(String key, int value) {
        // A new Bundle that holds only this one int entry.
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    public static boolean readRequiredBoolean(Flags.BooleanFlagField booleanReader, int i, String str) {
        // get reads the flag out of the packed value i. checkNotNull throws with message str when
        // the result is null. Otherwise the Boolean is unboxed on return.
        Boolean readBoolean = booleanReader.get(i);
        Intrinsics.checkNotNull(readBoolean, str);
        return readBoolean;
    }

    public static Bundle bundleWithString(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static SettingsSnapshot getSettingsSnapshot(String str) {
        // The settings manager for the app context is looked up on every call, and the snapshot
        // named str comes from it. Nothing is cached here.
        return SettingsManager.getInstance(SettingsContextHolder.getAppContext()).getSnapshot(str);
    }

    public static View inflateWithContextCheck(Context context, String contextName, ViewGroup parent, int layout, ViewGroup root, boolean attach, String resultName) {
        Intrinsics.checkNotNullExpressionValue(context, contextName);
        // The inflater uses parent's context. The context argument is only checked and never
        // used for inflation. When attach is true, the returned view is root, not the inflated
        // layout root.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
        Intrinsics.checkNotNullExpressionValue(inflate, resultName);
        return inflate;
    }

    public static HandlerThread startHandlerThread(String str) {
        // The thread is started before it is returned, so its looper can be used by the caller.
        // Nothing here quits it, so the caller owns its lifetime.
        HandlerThread handlerThread = new HandlerThread(str);
        handlerThread.start();
        return handlerThread;
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        // When attach is true, LayoutInflater returns root rather than the new layout root.
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    /**
     * Inflates layout from context into root (attached when attach is set); contextName and
     * resultName name the values for the null checks.
     */
    public static View inflateChecked(Context context, String contextName, ViewGroup parent, int layout, ViewGroup root, boolean attach, String resultName) {
        Intrinsics.checkNotNullExpressionValue(context, contextName);
        // This overload inflates with context itself, unlike inflateWithContextCheck, and does not
        // use parent at all.
        View inflate = LayoutInflater.from(context).inflate(layout, root, attach);
        Intrinsics.checkNotNullExpressionValue(inflate, resultName);
        return inflate;
    }

    public static View inflateChecked(ViewGroup parent, int layout, ViewGroup root, boolean attach, String resultName) {
        // Only the result is null-checked, and resultName names it in the exception. The inflater
        // uses parent's context.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
        Intrinsics.checkNotNullExpressionValue(inflate, resultName);
        return inflate;
    }

    public static double mulMulAdd(double a, double b, double c, double addend) {
        // All three factors are multiplied before the addend: 2 * 3 * 4 + 1 = 25.0.
        return (a * b * c) + addend;
    }

    public static AppContext.InstanceHolder addAndNewHolder(AppContext.InstanceHolder instanceHolder, ArrayList arrayList, Class cls) {
        // The holder passed in is built and its result added before the next holder is created.
        // The last holder this returns is not added here, so the caller must build and add it.
        arrayList.add(instanceHolder.build());
        AppContext.InstanceHolder instanceHolder2 = new AppContext.InstanceHolder();
        instanceHolder2.setTargetClass(cls);
        return instanceHolder2;
    }

    public static AppContext.InstanceHolder newHolder(Class cls) {
        AppContext.InstanceHolder instanceHolder = new AppContext.InstanceHolder();
        instanceHolder.setTargetClass(cls);
        return instanceHolder;
    }

    public static BridgeResult logDebugResult(BridgeReporter bridgeReporter, String tag, String message) {
        // The debug line is logged through the reporter before a new, empty BridgeResult is
        // returned for the caller to fill.
        bridgeReporter.logDebug(tag, message);
        return new BridgeResult();
    }

    public static PolicyHandler.PolicyBucket putNewBucket(HashMap hashMap, String str) {
        PolicyHandler.PolicyBucket bucket = new PolicyHandler.PolicyBucket();
        // Any bucket already under str is replaced. The returned bucket is the object stored in
        // the map, so filling it updates the map entry.
        hashMap.put(str, bucket);
        return bucket;
    }

    public static BridgeResult appendJsonAndLogDebug(JSONObject data, StringBuilder sb, String separator, String text, BridgeReporter reporter, String tag) {
        // String.valueOf writes "null" for a null data instead of throwing. The logged text is the
        // earlier builder content, then data, separator and text.
        sb.append(String.valueOf(data));
        sb.append(separator);
        sb.append(text);
        reporter.logDebug(tag, sb.toString());
        return new BridgeResult();
    }

    public static Object getAtSizePlus(List list, int i) {
        // i must be negative and no smaller than minus the size. Size 5 and i = -1 read index 4,
        // the last element. i = 0 throws IndexOutOfBoundsException.
        return list.get(list.size() + i);
    }

    public static String concatInt(String str, int i) {
        // i is written in decimal: "page" and 3 give "page3".
        return str + i;
    }

    public static String appendRecyclerViewInfo(RecyclerView recyclerView, StringBuilder sb) {
        // Each object is written with its toString. A missing adapter or layout manager shows as
        // "null".
        sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return sb.toString();
    }

    public static Object getFromEnd(List list, int i) {
        // i counts from the end, starting at 1: size 5 and i = 1 read index 4. i = 0 or i greater
        // than the size throws IndexOutOfBoundsException.
        return list.get(list.size() - i);
    }

    public static String getStringResource(int i, String str) {
        // The string is resolved through the app context from app.hybrid.monitor.util.CommonUtils.
        // An unknown id throws Resources.NotFoundException before the null check.
        String string = app.hybrid.monitor.util.CommonUtils.getAppContext().getResources().getString(i);
        Intrinsics.checkNotNullExpressionValue(string, str);
        return string;
    }

    public static String appendPackageName(Context context, StringBuilder sb, String str) {
        // The returned string is the whole builder, earlier content included, with the package
        // name and str at its end.
        sb.append(context.getPackageName());
        sb.append(str);
        return sb.toString();
    }

    public static String appendAbsolutePath(File file, StringBuilder sb) {
        // getAbsolutePath does not resolve "." or ".." segments, so the appended path may still
        // contain them.
        sb.append(file.getAbsolutePath());
        return sb.toString();
    }

    public static float subMulAdd(float minuend, float subtrahend, float factor, float addend) {
        // The difference is scaled before the addend is added: (5 - 3) * 2 + 1 = 5.0.
        return ((minuend - subtrahend) * factor) + addend;
    }

    public static String appendExceptionString(Exception exc, StringBuilder sb) {
        // Throwable.toString gives the class name, followed by ": " and the message when there is
        // one.
        sb.append(exc.toString());
        return sb.toString();
    }

    public static String appendExceptionMessage(Exception exc, StringBuilder sb) {
        // getMessage may be null, and StringBuilder then writes "null".
        sb.append(exc.getMessage());
        return sb.toString();
    }

    public static String concatChar(String str, char c) {
        return str + c;
    }

    public static String concatCharString(String prefix, char c, String suffix) {
        return prefix + c + suffix;
    }

    public static String concatUri(String str, Uri uri) {
        // A null uri is written as "null". Otherwise its toString is used.
        return str + uri;
    }

    public static String concatIntStringInt(String prefix, int first, String separator, int second) {
        // Both ints are written in decimal: "size=", 3, "x" and 4 give "size=3x4".
        return prefix + first + separator + second;
    }

    public static String concatIntString(String prefix, int number, String suffix) {
        return prefix + number + suffix;
    }

    public static String concatLong(String str, long j) {
        return str + j;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        // The fragment is written with its toString, and a null fragment as "null".
        return prefix + fragment + suffix;
    }

    public static String concatClass(String str, Class cls) {
        return str + cls;
    }

    public static String concatTwo(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatFour(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String concatFive(String first, String second, String third, String fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }

    public static String concatType(String str, Type type) {
        return str + type;
    }

    public static String appendIntChar(StringBuilder sb, int i, char c) {
        // The int is written in decimal before the char, and the whole builder is returned as a
        // string.
        sb.append(i);
        sb.append(c);
        return sb.toString();
    }

    public static String appendIntString(StringBuilder sb, int i, String str) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    public static String appendLongChar(StringBuilder sb, long j, char c) {
        sb.append(j);
        sb.append(c);
        return sb.toString();
    }

    public static String appendLongString(StringBuilder sb, long j, String str) {
        sb.append(j);
        sb.append(str);
        return sb.toString();
    }

    public static String appendRespChar(StringBuilder sb, BaseResp baseResp, char c) {
        // baseResp is appended through String.valueOf, so a null response writes "null".
        sb.append(baseResp);
        sb.append(c);
        return sb.toString();
    }

    public static int hashLong(long value, int seed, int multiplier) {
        // The int arithmetic wraps silently on overflow. For example, value = 5, seed = 1 and
        // multiplier = 31 give (5 + 1) * 31 = 186.
        return (Long.hashCode(value) + seed) * multiplier;
    }

    public static String appendStringChar(StringBuilder sb, String str, char c) {
        sb.append(str);
        sb.append(c);
        return sb.toString();
    }

    public static String appendStringTwoChars(StringBuilder sb, String str, char c, char c2) {
        sb.append(str);
        sb.append(c);
        sb.append(c2);
        return sb.toString();
    }

    public static void dismissChecked(Dialog dialog, String dialogName, View view, String viewName) {
        // Both arguments are checked before dismiss, so a null view throws even though only dialog
        // is used. dialogName and viewName name the parameters in the exception.
        Intrinsics.checkNotNullParameter(dialog, dialogName);
        Intrinsics.checkNotNullParameter(view, viewName);
        dialog.dismiss();
    }

    public static ArrayList addRouteGroupAndNewList(Class cls, ArrayList arrayList, List list, String str) {
        // This closes the current group: arrayList becomes a RouteGroup for cls and is added to
        // list. Then a new list seeded with str is returned as the first entry of the next group.
        list.add(new RouteGroup(cls, arrayList));
        ArrayList nextGroup = new ArrayList();
        nextGroup.add(str);
        return nextGroup;
    }

    public static StringBuilder builderOfFive(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

    public static StringBuilder builderAround(String prefix, SimpleType simpleTypeRef, String suffix) {
        // This overload and the next one append the type through its toString between prefix and
        // suffix.
        return new StringBuilder().append(prefix).append(simpleTypeRef).append(suffix);
    }

    public static StringBuilder builderAround(String prefix, FlexibleType flexibleTypeRef, String suffix) {
        return new StringBuilder().append(prefix).append(flexibleTypeRef).append(suffix);
    }

    public static HashMap putBySimpleNameAndNewMap(Class cls, Map map, HashMap hashMap) {
        // hashMap is stored under the class's simple name, and a fresh empty map is returned for
        // the next class. Two classes with the same simple name in different packages share one
        // key, so the later one replaces the earlier.
        map.put(cls.getSimpleName(), hashMap);
        return new HashMap();
    }

    public static ArrayList listOf(String str) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(str);
        return arrayList;
    }

    public static HashMap mapOf(String key, String value) {
        HashMap hashMap = new HashMap();
        hashMap.put(key, value);
        return hashMap;
    }

    public static HashMap mapOfTwo(String key, String value, String key2, String value2) {
        // If key2 equals key, value2 replaces value and the map ends up with one entry.
        HashMap hashMap = new HashMap();
        hashMap.put(key, value);
        hashMap.put(key2, value2);
        return hashMap;
    }

    /**
     * Throws NullPointerException when there is no IM context; the context is discarded.
     */
    public static void checkNonNullInstance() {
        Objects.requireNonNull(ImContext.getInstance());
    }

    public static void requireSession() {
        // This throws NullPointerException when the IM context has no session. If getInstance
        // itself returns null, the getSession call throws first.
        Objects.requireNonNull(ImContext.getInstance().getSession());
    }

    public static int appendTwoAndSum(StringBuilder sb, String text, String separator, int index, int step) {
        // Both strings go to the caller's builder. The return value is just index + step: 4 and 2
        // give 6.
        sb.append(text);
        sb.append(separator);
        return index + step;
    }

    public static void putFourInts(int value, HashMap hashMap, String key, int value2, String key2, int value3, String key3, int value4, String key4) {
        // The ints are boxed to Integer. The first parameter is stored under key, which comes
        // after it in the parameter list, unlike the other three value-key pairs.
        hashMap.put(key, value);
        hashMap.put(key2, value2);
        hashMap.put(key3, value3);
        hashMap.put(key4, value4);
    }

    public static void logDebugMessage(Exception exc, StringBuilder sb, String str) {
        // The message is appended to the caller's builder before the debug line is written, so the
        // log holds the full builder text.
        sb.append(exc.getMessage());
        LogUtil.d(str, sb.toString());
    }

    public static void logNetworkError(NetworkException networkException, StringBuilder sb, String str, NetworkException networkException2) {
        // The log text uses the code of networkException, while the attached throwable is
        // networkException2. The two may be different objects.
        sb.append(networkException.getCode());
        PiLog.e(str, sb.toString(), networkException2);
    }

    public static void putStringPref(SharedPreferences sharedPreferences, String key, String value) {
        // apply() changes the in-memory preferences at once and writes to disk in the background,
        // with no result reported.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static void logHmsErrorMessage(Exception exc, StringBuilder sb, String str) {
        // Same pattern as logDebugMessage, written at error level through the imported error
        // logger.
        sb.append(exc.getMessage());
        HMSLog.e(str, sb.toString());
    }

    public static int hashList(List list, int seed, int multiplier) {
        // An empty list hashes to 1, so seed 0 and multiplier 31 give 31. The int arithmetic wraps
        // on overflow.
        return (list.hashCode() + seed) * multiplier;
    }

    public static void logErrorMessage(Exception exc, StringBuilder sb, String str) {
        sb.append(exc.getMessage());
        // The exception message, or "null", is appended and the whole builder is logged at error
        // level under str.
        LogUtil.e(str, sb.toString());
    }

    public static void logVivoMessage(Exception exc, StringBuilder sb, String str) {
        sb.append(exc.getMessage());
        com.vivo.push.util.p_2.a(str, sb.toString());
    }

    public static void showToastResource(String str, int i) {
        // The app context is fetched and checked with str as its name in the exception, then the
        // string resource i is shown as a toast.
        Context appContext = app.hybrid.monitor.util.CommonUtils.getAppContext();
        Intrinsics.checkNotNullExpressionValue(appContext, str);
        ToastUtils.showResource(appContext, i);
    }

    public static void appendBase64(String str, int i, StringBuilder sb, StringBuffer stringBuffer) {
        sb.append(Base64.encodeToString(com.tencent.open.utils.l_2.i(str), i));
        // The whole builder, earlier content included, is appended to stringBuffer, not just the
        // encoded part.
        stringBuffer.append(sb.toString());
    }

    public static void logHmsInfo(String message, int number, String tag) {
        // number is written in decimal straight after message, with no separator.
        HMSLog.i(tag, message + number);
    }

    public static void setAuditLog(String first, String second, String tag) {
        // first and second are joined with no separator and passed to Util.setLog under tag.
        Util.setLog(tag, first + second);
    }

    public static void notifyUiError(int errorCode, String errorMessage, String errorDetail, IUiListener iUiListener) {
        // The error is built from the three values and passed to the listener on the calling
        // thread.
        iUiListener.onError(new UiError(errorCode, errorMessage, errorDetail));
    }

    public static void appendStringCharString(StringBuilder sb, String prefix, char c, String suffix) {
        sb.append(prefix);
        sb.append(c);
        sb.append(suffix);
    }

    public static void logDebugConcat(String first, String second, String tag) {
        LogUtil.d(tag, first + second);
    }

    public static void putConcatJson(String first, String second, JSONObject jSONObject, String key) throws JSONException {
        // JSONObject.put replaces any value already under key.
        jSONObject.put(key, first + second);
    }

    public static void appendIntCharString(StringBuilder sb, int i, char c, String str) {
        sb.append(i);
        sb.append(c);
        sb.append(str);
    }

    public static void loadCardList(PartyCommonModel partyCommonModel, ApiParams apiParams) {
        // A new LynxModuleListCallback is made for each call and handed to the model with
        // apiParams.
        partyCommonModel.loadCardList(new LynxModuleListCallback(), apiParams);
    }

    public static void appendStringLongString(StringBuilder sb, String prefix, long number, String suffix) {
        sb.append(prefix);
        sb.append(number);
        sb.append(suffix);
    }

    public static void putBooleanPref(SharedPreferences sharedPreferences, String key, boolean value) {
        // Same asynchronous apply as putStringPref, for a boolean value.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static void logPushError(Exception exc, StringBuilder sb, String str) {
        sb.append(exc.getMessage());
        // The exception message is appended to the builder before the error line is written under
        // str.
        DebugLogger.e(str, sb.toString());
    }

    public static int hashString(String text, int seed, int multiplier) {
        // An empty text hashes to 0, so the result is seed * multiplier: seed 17 and multiplier 31
        // give 527. Overflow wraps.
        return (text.hashCode() + seed) * multiplier;
    }

    public static int randomInt(int i) {
        // i must be positive or nextInt throws IllegalArgumentException. The result lies in [0,
        // i), from a new Random made on each call.
        return new Random().nextInt(i);
    }

    public static String appendThreeToString(StringBuilder sb, String first, String second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }

    public static String appendListChar(StringBuilder sb, List list, char c) {
        // The list is written with its toString, for example "[a, b]", and c follows it.
        sb.append(list);
        sb.append(c);
        return sb.toString();
    }

    public static String appendBooleanChar(StringBuilder sb, boolean z, char c) {
        // The boolean is written as "true" or "false", followed by c.
        sb.append(z);
        sb.append(c);
        return sb.toString();
    }

    public static String appendClassOf(SimpleType simpleTypeRef, StringBuilder sb) {
        // This appends the Kotlin class of the object's own runtime class, not the type the object
        // describes.
        sb.append(Reflection.getOrCreateKotlinClass(simpleTypeRef.getClass()));
        return sb.toString();
    }

    public static StringBuilder builderOfChar(char c) {
        return new StringBuilder().append(c);
    }

    public static String appendPositionDescription(XmlPullParser xmlPullParser, StringBuilder sb, String str) {
        // The parser's current position description is appended, then str, and the whole builder
        // is returned.
        sb.append(xmlPullParser.getPositionDescription());
        sb.append(str);
        return sb.toString();
    }

    public static String appendClassOf(FlexibleType flexibleTypeRef, StringBuilder sb) {
        // Same as the SimpleType overload: it appends the runtime class of the object, not the
        // type it stands for.
        sb.append(Reflection.getOrCreateKotlinClass(flexibleTypeRef.getClass()));
        return sb.toString();
    }

    public static StringBuilder builderOfThreeAndLong(String first, String second, String third, long number) {
        // number is appended last, in decimal, after the three strings.
        return new StringBuilder().append(first).append(second).append(third).append(number);
    }

    public static StringBuilder builderOfTwo(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder builderOfLongBetween(String prefix, long number, String suffix) {
        return new StringBuilder().append(prefix).append(number).append(suffix);
    }

    public static StringBuilder builderStartingWith(String first, String second) {
        // The StringBuilder(String) constructor throws when first is null, while append would write
        // "null".
        return new StringBuilder(first).append(second);
    }

    public static String appendStringAndException(StringBuilder sb, String str, Exception exc) {
        sb.append(str);
        sb.append(exc.toString());
        return sb.toString();
    }

    public static StringBuilder builderOf(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder builderOfIntBetween(String prefix, int number, String suffix) {
        // number is written in decimal between prefix and suffix: "item ", 2 and "!" give "item
        // 2!".
        return new StringBuilder().append(prefix).append(number).append(suffix);
    }

    public static StringBuilder builderOfTwoInts(String prefix, int first, String middle, int second, String suffix) {
        return new StringBuilder().append(prefix).append(first).append(middle).append(second).append(suffix);
    }

    public static int widthDividedPlus(View view, int divisor, int addend) {
        // Integer division truncates, and divisor = 0 throws ArithmeticException. Before layout the
        // width is 0, so the result is just addend. Width 1080 with divisor = 3 and addend = 10
        // gives 370.
        return view.getWidth() / divisor + addend;
    }

    public static StringBuilder builderOfThree(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static String appendTwoToString(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static Bundle createStringBundle(String key, String value) {
        // This delegates to bundleWithString, so the Bundle holds only this one entry.
        return bundleWithString(key, value);
    }

    public static Bundle createIntBundle(String key, int value) {
        return bundleWithInt(key, value);
    }

    public static Bundle createBundle(String key, int value) {
        // Gives the same result as createIntBundle, through bundleWithInt.
        return bundleWithInt(key, value);
    }

    public static IntentFilter createActionFilter(String action) {
        // This delegates to intentFilterOf, so the filter matches only this one action.
        return intentFilterOf(action);
    }

    public static void addJsonToList(Map map, List<String> list) {
        // The map is written as one JSON object string at the end of the list.
        list.add(new JSONObject(map).toString());
    }

    public static void appendMap(Map map, List<String> list) {
        // This delegates to addJsonToList, so each call appends one JSON string.
        addJsonToList(map, list);
    }

    public static void addEvent(Map map, List<String> list) {
        // Also appends the map as one JSON string through addJsonToList.
        addJsonToList(map, list);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder newBuilderWithText(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * The element offset places from the end of list: -1 gives the last one.
     */
    public static <T> T getItemOffset(List<T> list, int offset) {
        return list.get(list.size() + offset);
    }

    /**
     * Starts a bridge result: logs builder + data + separator + text to the reporter under tag and
     * returns a new result for the caller to fill.
     */
    public static BridgeResult appendJsonAndReport(JSONObject data, StringBuilder builder, String separator, String text, BridgeReporter reporter, String tag) {
        // The chained appends write data through String.valueOf, so a null data shows as "null".
        builder.append(data).append(separator).append(text);
        reporter.logDebug(tag, builder.toString());
        return new BridgeResult();
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder buildString(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder newBuilderWithString(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder buildTwoStrings(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder buildStringIntString(String prefix, int number, String suffix) {
        return new StringBuilder().append(prefix).append(number).append(suffix);
    }

    public static StringBuilder buildStringLongString(String prefix, long number, String suffix) {
        return new StringBuilder().append(prefix).append(number).append(suffix);
    }

    public static String appendTwoStrings(StringBuilder sb, String first, String second) {
        return appendTwoToString(sb, first, second);
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static String concatIntStr(String prefix, int number, String suffix) {
        return prefix + number + suffix;
    }

    public static String concatIntStrInt(String prefix, int first, String separator, int second) {
        return prefix + first + separator + second;
    }

    public static boolean containsIgnoreCase(String text, String part) {
        // Both sides are lowercased, so "OPPO" matches "oppo".
        return text.toLowerCase(Locale.getDefault()).contains(part.toLowerCase(Locale.getDefault()));
    }

    public static <K, V> HashMap<K, V> singletonMap(K key, V value) {
        // The map is a mutable HashMap, so callers may add more entries later.
        HashMap<K, V> hashMap = new HashMap<>();
        hashMap.put(key, value);
        return hashMap;
    }

    /**
     * Adds the current time in milliseconds under timeKey and the calling thread's name under
     * threadKey.
     */
    public static void putTimeAndThreadName(Map<String, String> map, String timeKey, String threadKey) {
        // The time is wall-clock time, so it can jump when the device clock changes.
        map.put(timeKey, String.valueOf(System.currentTimeMillis()));
        map.put(threadKey, Thread.currentThread().getName());
    }

    public static HashMap pairMap(String key, String value, String key2, String value2) {
        // This delegates to mapOfTwo, so an equal second key replaces the first value.
        return mapOfTwo(key, value, key2, value2);
    }

    public static ArrayList singletonList(Object item) {
        // The list is a mutable ArrayList of size one, so callers may add more items to it.
        ArrayList arrayList = new ArrayList();
        arrayList.add(item);
        return arrayList;
    }

    public static void reportPrivateApi(boolean withTrack, String api, String message, String testApi) {
        // This delegates to recordPrivateApi, which records before it may throw.
        recordPrivateApi(withTrack, api, message, testApi);
    }

    public static void setLogMessage(String first, String second, String tag) {
        // This delegates to setAuditLog, which joins first and second with no separator.
        setAuditLog(first, second, tag);
    }

    /** A new task description builder of the update pipeline for the given interceptor type. */
    public static app.sdk.retry.AppContext.Builder createBuilderFor(Class type) {
        return new app.sdk.retry.AppContext.Builder().setType(type);
    }

    /** Adds builder's task to list and starts the builder of the next task, of type nextType. */
    public static app.sdk.retry.AppContext.Builder addBuilderAndCreate(app.sdk.retry.AppContext.Builder builder,
                                                                       List<app.sdk.retry.AppContext> list, Class nextType) {
        // The finished builder is built and added before the next builder is started. The last
        // builder this returns must be built and added by the caller.
        list.add(builder.build());
        return createBuilderFor(nextType);
    }

    /** A new, empty bucket put into map under key. */
    public static PolicyHandler.PolicyBucket putNewEntry(Map<String, PolicyHandler.PolicyBucket> map, String key) {
        PolicyHandler.PolicyBucket bucket = new PolicyHandler.PolicyBucket();
        // Any bucket already under key is replaced by the new empty one.
        map.put(key, bucket);
        return bucket;
    }

    /** sb with the file's absolute path appended, as a string. */
    public static String appendFilePath(File file, StringBuilder sb) {
        return sb.append(file.getAbsolutePath()).toString();
    }
}
