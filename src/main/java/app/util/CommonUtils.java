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
        // The map is serialized at once, so later changes to hashMap do not affect the stored
        // string.
        arrayList.add(new JSONObject(hashMap).toString());
    }

    public static double mulAddDivide(double d, double d1, double d2, double d3) {
        // Double division never throws. A zero d3 gives Infinity or NaN. For example, (2 * 3 + 4)
        // / 5 = 2.0.
        return ((d * d1) + d2) / d3;
    }

    public static double subMulDivide(double d, double d1, double d2, double d3) {
        // The product is subtracted from d2, not the reverse. For example, (10 - 2 * 3) / 2 = 2.0.
        return (d2 - (d * d1)) / d3;
    }

    public static long uptimeSince(long j, long j1) {
        // j must come from SystemClock.uptimeMillis(), which stops during deep sleep. Start 1000,
        // now 1500 and j1 = 200 give 700.
        return (SystemClock.uptimeMillis() - j) + j1;
    }

    public static void appendAndLogSafe(StringBuilder sb, String str, SafeLogger safeLogger, String str2) {
        // The builder keeps the appended text after the call. The whole builder content is logged
        // under tag str2.
        sb.append(str);
        safeLogger.logError(str2, sb.toString());
    }

    /** Appends str and the separator and returns the next index (index + step). */
    public static int appendAndSum(StringBuilder sb, String str, String separator, int index, int step) {
        sb.append(str).append(separator);
        return index + step;
    }

    public static void appendThree(StringBuilder sb, String str, String str2, String str3) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
    }

    public static void appendAndLog(StringBuilder sb, String str, String str2) {
        sb.append(str);
        Logger2.logError(str2, sb.toString());
    }

    public static void appendFour(StringBuilder sb, String str, String str2, String str3, String str4) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
    }

    public static void putElapsedAndThread(HashMap hashMap, String str, String str2) {
        // Records the name of the calling thread, not a worker thread.
        hashMap.put(str, String.valueOf(AbTestManager.updateElapsedTime()));
        hashMap.put(str2, Thread.currentThread().getName());
    }

    public static void invokeWithCallback(Function2 function, Function2 invoker, Route route) {
        invoker.invoke(route, new CallbackWrapper(function));
    }

    public static void logInfoWithBoolean(boolean z, String str, String str2) {
        PiLog.i(str2, Intrinsics.stringPlus(str, Boolean.valueOf(z)));
    }

    public static void recordPrivateApi(boolean z, String str, String str2, String str3) {
        // The record is made before the second call, so it exists even if that call throws.
        PrivateApiReportHelper.record(str, Util.printTrack(z), str2);
        PrivateApiUtil.tryThrowExceptionOnLocalTest(str3);
    }

    public static IntentFilter intentFilterOf(String str) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(str);
        return intentFilter;
    }

    public static boolean isVisibilityIn(RoomInfo roomInfo, List list) {
        // Matching uses equals on the visibility status value.
        return list.contains(roomInfo.getMetaInfo().getVisibilityStatus());
    }

    /**
     * True for a null or empty string.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean fileExists(String str) {
        // A relative path resolves against the process working directory.
        return new File(str).exists();
    }

    public static boolean lowerCaseContains(String str, String str2) {
        // Only str is lowercased, so str2 must already be lowercase to match. The result follows
        // the device's default locale.
        return str.toLowerCase(Locale.getDefault()).contains(str2);
    }

    public static Bundle bundleWithInt(String str, int i) {
        Bundle bundle = new Bundle();
        bundle.putInt(str, i);
        return bundle;
    }

    public static boolean readRequiredBoolean(Flags.BooleanFlagField booleanReader, int i, String str) {
        Boolean readBoolean = booleanReader.get(i);
        Intrinsics.checkNotNull(readBoolean, str);
        // Returning auto-unboxes the Boolean, so a null that gets past the check throws
        // NullPointerException here.
        return readBoolean;
    }

    public static Bundle bundleWithString(String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString(str, str2);
        return bundle;
    }

    public static SettingsSnapshot getSettingsSnapshot(String str) {
        return SettingsManager.getInstance(SettingsContextHolder.getAppContext()).getSnapshot(str);
    }

    public static View inflateWithContextCheck(Context context, String str, ViewGroup viewGroup, int i, ViewGroup viewGroup2, boolean z, String str2) {
        Intrinsics.checkNotNullExpressionValue(context, str);
        // The inflater uses viewGroup's context. The context argument is only checked and never
        // used for inflation. When z is true, the returned view is viewGroup2, not the inflated
        // layout root.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup2, z);
        Intrinsics.checkNotNullExpressionValue(inflate, str2);
        return inflate;
    }

    public static HandlerThread startHandlerThread(String str) {
        HandlerThread handlerThread = new HandlerThread(str);
        // The thread is started before returning, so its Looper is available to the caller. The
        // caller owns quitting it.
        handlerThread.start();
        return handlerThread;
    }

    public static View inflate(ViewGroup viewGroup, int i, ViewGroup viewGroup2, boolean z) {
        // When z is true, LayoutInflater returns viewGroup2 rather than the new layout root.
        return LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup2, z);
    }

    /**
     * Inflates layout from context into root (attached when attach is set); contextName and str
     * name the values for the null checks.
     */
    public static View inflateChecked(Context context, String contextName, ViewGroup parent, int layout, ViewGroup root, boolean attach, String str) {
        Intrinsics.checkNotNullExpressionValue(context, contextName);
        View inflate = LayoutInflater.from(context).inflate(layout, root, attach);
        Intrinsics.checkNotNullExpressionValue(inflate, str);
        return inflate;
    }

    public static View inflateChecked(ViewGroup viewGroup, int i, ViewGroup viewGroup2, boolean z, String str) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup2, z);
        Intrinsics.checkNotNullExpressionValue(inflate, str);
        return inflate;
    }

    public static double mulMulAdd(double d, double d2, double d3, double d4) {
        // For example, 2 * 3 * 4 + 1 = 25.
        return (d * d2 * d3) + d4;
    }

    public static AppContext.InstanceHolder addAndNewHolder(AppContext.InstanceHolder instanceHolder, ArrayList arrayList, Class cls) {
        // The previous holder is built and stored before the next one is created, so the list
        // keeps call order.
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

    public static BridgeResult logDebugResult(BridgeReporter bridgeReporter, String str, String str2) {
        bridgeReporter.logDebug(str, str2);
        return new BridgeResult();
    }

    public static PolicyHandler.PolicyBucket putNewBucket(HashMap hashMap, String str) {
        PolicyHandler.PolicyBucket bucket = new PolicyHandler.PolicyBucket();
        // An existing bucket under the same key is replaced, not reused.
        hashMap.put(str, bucket);
        return bucket;
    }

    public static BridgeResult appendJsonAndLogDebug(JSONObject jSONObject, StringBuilder sb, String str, String str2, BridgeReporter reporter, String str3) {
        // String.valueOf writes "null" for a null object instead of throwing.
        sb.append(String.valueOf(jSONObject));
        sb.append(str);
        sb.append(str2);
        reporter.logDebug(str3, sb.toString());
        return new BridgeResult();
    }

    public static Object getAtSizePlus(List list, int i) {
        // Adds i to the size, so i must be negative: with 5 elements, i = -1 reads index 4, the
        // last element. Any i of zero or more, or below minus the size, throws
        // IndexOutOfBoundsException.
        return list.get(list.size() + i);
    }

    public static String concatInt(String str, int i) {
        return str + i;
    }

    public static String appendRecyclerViewInfo(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return sb.toString();
    }

    public static Object getFromEnd(List list, int i) {
        // Counts back from the end, so i = 1 is the last element. i = 0 or i greater than the size
        // throws IndexOutOfBoundsException.
        return list.get(list.size() - i);
    }

    public static String getStringResource(int i, String str) {
        // Resources.getString throws Resources.NotFoundException for an unknown id.
        String string = app.hybrid.monitor.util.CommonUtils.getAppContext().getResources().getString(i);
        Intrinsics.checkNotNullExpressionValue(string, str);
        return string;
    }

    public static String appendPackageName(Context context, StringBuilder sb, String str) {
        sb.append(context.getPackageName());
        sb.append(str);
        return sb.toString();
    }

    public static String appendAbsolutePath(File file, StringBuilder sb) {
        sb.append(file.getAbsolutePath());
        return sb.toString();
    }

    public static float subMulAdd(float f, float f2, float f3, float f4) {
        // Float arithmetic. For example, (5 - 3) * 2 + 1 = 5.0.
        return ((f - f2) * f3) + f4;
    }

    public static String appendExceptionString(Exception exc, StringBuilder sb) {
        sb.append(exc.toString());
        return sb.toString();
    }

    public static String appendExceptionMessage(Exception exc, StringBuilder sb) {
        sb.append(exc.getMessage());
        return sb.toString();
    }

    public static String concatChar(String str, char c) {
        // Like the other concat helpers, a null str becomes the text "null".
        return str + c;
    }

    public static String concatCharString(String str, char c, String str2) {
        return str + c + str2;
    }

    public static String concatUri(String str, Uri uri) {
        return str + uri;
    }

    public static String concatIntStringInt(String str, int i, String str2, int i2) {
        return str + i + str2 + i2;
    }

    public static String concatIntString(String str, int i, String str2) {
        return str + i + str2;
    }

    public static String concatLong(String str, long j) {
        return str + j;
    }

    public static String concatFragment(String str, Fragment fragment, String str2) {
        return str + fragment + str2;
    }

    public static String concatClass(String str, Class cls) {
        return str + cls;
    }

    public static String concatTwo(String str, String str2) {
        return str + str2;
    }

    public static String concatThree(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    public static String concatFour(String str, String str2, String str3, String str4) {
        return str + str2 + str3 + str4;
    }

    public static String concatFive(String str, String str2, String str3, String str4, String str5) {
        return str + str2 + str3 + str4 + str5;
    }

    public static String concatType(String str, Type type) {
        return str + type;
    }

    public static String appendIntChar(StringBuilder sb, int i, char c) {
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
        sb.append(baseResp);
        sb.append(c);
        return sb.toString();
    }

    public static int hashLong(long j, int i, int i2) {
        // The int arithmetic wraps silently on overflow. For example, j = 5, i = 1 and i2 = 31
        // give (5 + 1) * 31 = 186.
        return (Long.hashCode(j) + i) * i2;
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

    public static void dismissChecked(Dialog dialog, String str, View view, String str2) {
        Intrinsics.checkNotNullParameter(dialog, str);
        Intrinsics.checkNotNullParameter(view, str2);
        // Both arguments are checked before dismiss(). The view is never used otherwise.
        dialog.dismiss();
    }

    public static ArrayList addRouteGroupAndNewList(Class cls, ArrayList arrayList, List list, String str) {
        // The finished group is added first. The returned list starts the next group with str as
        // its first entry.
        list.add(new RouteGroup(cls, arrayList));
        ArrayList arrayList2 = new ArrayList();
        arrayList2.add(str);
        return arrayList2;
    }

    public static StringBuilder builderOfFive(String str, String str2, String str3, String str4, String str5) {
        return new StringBuilder().append(str).append(str2).append(str3).append(str4).append(str5);
    }

    public static StringBuilder builderAround(String str, SimpleType simpleTypeRef, String str2) {
        return new StringBuilder().append(str).append(simpleTypeRef).append(str2);
    }

    public static StringBuilder builderAround(String str, FlexibleType flexibleTypeRef, String str2) {
        return new StringBuilder().append(str).append(flexibleTypeRef).append(str2);
    }

    public static HashMap putBySimpleNameAndNewMap(Class cls, Map map, HashMap hashMap) {
        // The key is the simple name only, so classes with the same simple name in different
        // packages overwrite each other. The returned map is a fresh, empty one.
        map.put(cls.getSimpleName(), hashMap);
        return new HashMap();
    }

    public static ArrayList listOf(String str) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(str);
        return arrayList;
    }

    public static HashMap mapOf(String str, String str2) {
        HashMap hashMap = new HashMap();
        hashMap.put(str, str2);
        return hashMap;
    }

    public static HashMap mapOfTwo(String str, String str2, String str3, String str4) {
        HashMap hashMap = new HashMap();
        hashMap.put(str, str2);
        hashMap.put(str3, str4);
        return hashMap;
    }

    /**
     * Throws NullPointerException when there is no IM context; the context is discarded.
     */
    public static void checkNonNullInstance() {
        Objects.requireNonNull(ImContext.getInstance());
    }

    public static void requireSession() {
        // Throws NullPointerException when there is no session. The session itself is discarded.
        Objects.requireNonNull(ImContext.getInstance().getSession());
    }

    public static int appendTwoAndSum(StringBuilder sb, String str, String str2, int i, int i2) {
        sb.append(str);
        sb.append(str2);
        // The returned sum does not depend on what was appended.
        return i + i2;
    }

    public static void putFourInts(int i, HashMap hashMap, String str, int i2, String str2, int i3, String str3, int i4, String str4) {
        // Values are autoboxed to Integer. A repeated key keeps the later value.
        hashMap.put(str, i);
        hashMap.put(str2, i2);
        hashMap.put(str3, i3);
        hashMap.put(str4, i4);
    }

    public static void logDebugMessage(Exception exc, StringBuilder sb, String str) {
        sb.append(exc.getMessage());
        LogUtil.d(str, sb.toString());
    }

    public static void logNetworkError(NetworkException networkException, StringBuilder sb, String str, NetworkException networkException2) {
        // The code comes from the first exception, but the second one is logged as the throwable,
        // so they may differ.
        sb.append(networkException.getCode());
        PiLog.e(str, sb.toString(), networkException2);
    }

    public static void putStringPref(SharedPreferences sharedPreferences, String str, String str2) {
        // apply() writes to disk asynchronously. The new value is visible to reads on the same
        // preferences right away, but it may not yet be persisted when this returns.
        sharedPreferences.edit().putString(str, str2).apply();
    }

    public static void logHmsErrorMessage(Exception exc, StringBuilder sb, String str) {
        sb.append(exc.getMessage());
        HMSLog.e(str, sb.toString());
    }

    public static int hashList(List list, int i, int i2) {
        // List.hashCode depends on element order, so the same elements in another order usually
        // give a different result. Int overflow wraps.
        return (list.hashCode() + i) * i2;
    }

    public static void logErrorMessage(Exception exc, StringBuilder sb, String str) {
        sb.append(exc.getMessage());
        LogUtil.e(str, sb.toString());
    }

    public static void logVivoMessage(Exception exc, StringBuilder sb, String str) {
        sb.append(exc.getMessage());
        com.vivo.push.util.p_2.a(str, sb.toString());
    }

    public static void showToastResource(String str, int i) {
        Context appContext = app.hybrid.monitor.util.CommonUtils.getAppContext();
        Intrinsics.checkNotNullExpressionValue(appContext, str);
        ToastUtils.showResource(appContext, i);
    }

    public static void appendBase64(String str, int i, StringBuilder sb, StringBuffer stringBuffer) {
        // i is an android.util.Base64 flag set. With 0, the output contains line breaks. The whole
        // builder, including any earlier content, is copied into stringBuffer.
        sb.append(Base64.encodeToString(com.tencent.open.utils.l_2.i(str), i));
        stringBuffer.append(sb.toString());
    }

    public static void logHmsInfo(String str, int i, String str2) {
        HMSLog.i(str2, str + i);
    }

    public static void setAuditLog(String str, String str2, String str3) {
        Util.setLog(str3, str + str2);
    }

    public static void notifyUiError(int i, String str, String str2, IUiListener iUiListener) {
        iUiListener.onError(new UiError(i, str, str2));
    }

    public static void appendStringCharString(StringBuilder sb, String str, char c, String str2) {
        sb.append(str);
        sb.append(c);
        sb.append(str2);
    }

    public static void logDebugConcat(String str, String str2, String str3) {
        LogUtil.d(str3, str + str2);
    }

    public static void putConcatJson(String str, String str2, JSONObject jSONObject, String str3) throws JSONException {
        jSONObject.put(str3, str + str2);
    }

    public static void appendIntCharString(StringBuilder sb, int i, char c, String str) {
        sb.append(i);
        sb.append(c);
        sb.append(str);
    }

    public static void loadCardList(PartyCommonModel partyCommonModel, ApiParams apiParams) {
        partyCommonModel.loadCardList(new LynxModuleListCallback(), apiParams);
    }

    public static void appendStringLongString(StringBuilder sb, String str, long j, String str2) {
        sb.append(str);
        sb.append(j);
        sb.append(str2);
    }

    public static void putBooleanPref(SharedPreferences sharedPreferences, String str, boolean z) {
        // Same asynchronous apply() as putStringPref.
        sharedPreferences.edit().putBoolean(str, z).apply();
    }

    public static void logPushError(Exception exc, StringBuilder sb, String str) {
        sb.append(exc.getMessage());
        DebugLogger.e(str, sb.toString());
    }

    public static int hashString(String str, int i, int i2) {
        // Equal strings always give equal results. Int overflow wraps silently.
        return (str.hashCode() + i) * i2;
    }

    public static int randomInt(int i) {
        // i must be positive, otherwise Random.nextInt throws IllegalArgumentException. The result
        // lies in [0, i).
        return new Random().nextInt(i);
    }

    public static String appendThreeToString(StringBuilder sb, String str, String str2, String str3) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        return sb.toString();
    }

    public static String appendListChar(StringBuilder sb, List list, char c) {
        sb.append(list);
        sb.append(c);
        return sb.toString();
    }

    public static String appendBooleanChar(StringBuilder sb, boolean z, char c) {
        sb.append(z);
        sb.append(c);
        return sb.toString();
    }

    public static String appendClassOf(SimpleType simpleTypeRef, StringBuilder sb) {
        sb.append(Reflection.getOrCreateKotlinClass(simpleTypeRef.getClass()));
        return sb.toString();
    }

    public static StringBuilder builderOfChar(char c) {
        return new StringBuilder().append(c);
    }

    public static String appendPositionDescription(XmlPullParser xmlPullParser, StringBuilder sb, String str) {
        sb.append(xmlPullParser.getPositionDescription());
        sb.append(str);
        return sb.toString();
    }

    public static String appendClassOf(FlexibleType flexibleTypeRef, StringBuilder sb) {
        sb.append(Reflection.getOrCreateKotlinClass(flexibleTypeRef.getClass()));
        return sb.toString();
    }

    public static StringBuilder builderOfThreeAndLong(String str, String str2, String str3, long j) {
        return new StringBuilder().append(str).append(str2).append(str3).append(j);
    }

    public static StringBuilder builderOfTwo(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    public static StringBuilder builderOfLongBetween(String str, long j, String str2) {
        return new StringBuilder().append(str).append(j).append(str2);
    }

    public static StringBuilder builderStartingWith(String str, String str2) {
        // The StringBuilder(String) constructor throws on a null str, while append would write
        // "null".
        return new StringBuilder(str).append(str2);
    }

    public static String appendStringAndException(StringBuilder sb, String str, Exception exc) {
        sb.append(str);
        sb.append(exc.toString());
        return sb.toString();
    }

    public static StringBuilder builderOf(String str) {
        // A null str is appended as the text "null".
        return new StringBuilder().append(str);
    }

    public static StringBuilder builderOfIntBetween(String str, int i, String str2) {
        return new StringBuilder().append(str).append(i).append(str2);
    }

    public static StringBuilder builderOfTwoInts(String str, int i, String str2, int i2, String str3) {
        return new StringBuilder().append(str).append(i).append(str2).append(i2).append(str3);
    }

    public static int widthDividedPlus(View view, int i, int i2) {
        // Integer division truncates, and i = 0 throws ArithmeticException. Before layout the
        // width is 0, so the result is just i2. Width 1080 with i = 3 and i2 = 10 gives 370.
        return view.getWidth() / i + i2;
    }

    public static StringBuilder builderOfThree(String str, String str2, String str3) {
        return new StringBuilder().append(str).append(str2).append(str3);
    }

    public static String appendTwoToString(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    public static Bundle createStringBundle(String key, String value) {
        return bundleWithString(key, value);
    }

    public static Bundle createIntBundle(String key, int value) {
        return bundleWithInt(key, value);
    }

    public static Bundle createBundle(String key, int value) {
        return bundleWithInt(key, value);
    }

    public static IntentFilter createActionFilter(String action) {
        return intentFilterOf(action);
    }

    public static void addJsonToList(Map map, List<String> list) {
        // The map is written as one JSON object string at the end of the list.
        list.add(new JSONObject(map).toString());
    }

    public static void appendMap(Map map, List<String> list) {
        addJsonToList(map, list);
    }

    public static void addEvent(Map map, List<String> list) {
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

    public static StringBuilder newBuilderWithString(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    public static StringBuilder buildTwoStrings(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    public static StringBuilder buildStringIntString(String str, int i, String str2) {
        return new StringBuilder().append(str).append(i).append(str2);
    }

    public static StringBuilder buildStringLongString(String str, long j, String str2) {
        return new StringBuilder().append(str).append(j).append(str2);
    }

    public static String appendTwoStrings(StringBuilder sb, String str, String str2) {
        return appendTwoToString(sb, str, str2);
    }

    public static String concatStrings(String str, String str2) {
        return str + str2;
    }

    public static String concatIntStr(String str, int i, String str2) {
        return str + i + str2;
    }

    public static String concatIntStrInt(String str, int i, String str2, int i2) {
        return str + i + str2 + i2;
    }

    public static boolean containsIgnoreCase(String str, String str2) {
        // Both sides are lowercased, so "OPPO" matches "oppo".
        return str.toLowerCase(Locale.getDefault()).contains(str2.toLowerCase(Locale.getDefault()));
    }

    public static <K, V> HashMap<K, V> singletonMap(K key, V value) {
        HashMap<K, V> hashMap = new HashMap<>();
        hashMap.put(key, value);
        return hashMap;
    }

    /**
     * Adds the current time in milliseconds under timeKey and the calling thread's name under
     * threadKey.
     */
    public static void putTimeAndThreadName(Map<String, String> map, String timeKey, String threadKey) {
        map.put(timeKey, String.valueOf(System.currentTimeMillis()));
        map.put(threadKey, Thread.currentThread().getName());
    }

    public static HashMap pairMap(String key, String value, String key2, String value2) {
        return mapOfTwo(key, value, key2, value2);
    }

    public static ArrayList singletonList(Object item) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(item);
        return arrayList;
    }

    public static void reportPrivateApi(boolean z, String str, String str2, String str3) {
        recordPrivateApi(z, str, str2, str3);
    }

    public static void setLogMessage(String str, String str2, String str3) {
        setAuditLog(str, str2, str3);
    }

    /** A new task description builder of the update pipeline for the given interceptor type. */
    public static app.sdk.retry.AppContext.Builder createBuilderFor(Class type) {
        return new app.sdk.retry.AppContext.Builder().setType(type);
    }

    /** Adds builder's task to list and starts the builder of the next task, of type nextType. */
    public static app.sdk.retry.AppContext.Builder addBuilderAndCreate(app.sdk.retry.AppContext.Builder builder,
                                                                       List<app.sdk.retry.AppContext> list, Class nextType) {
        list.add(builder.build());
        return createBuilderFor(nextType);
    }

    /** A new, empty bucket put into map under key. */
    public static PolicyHandler.PolicyBucket putNewEntry(Map<String, PolicyHandler.PolicyBucket> map, String key) {
        PolicyHandler.PolicyBucket bucket = new PolicyHandler.PolicyBucket();
        map.put(key, bucket);
        return bucket;
    }

    /** sb with the file's absolute path appended, as a string. */
    public static String appendFilePath(File file, StringBuilder sb) {
        return sb.append(file.getAbsolutePath()).toString();
    }
}
