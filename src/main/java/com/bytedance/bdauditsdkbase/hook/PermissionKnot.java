/*
 * Intercepts permission checks, permission requests and permission-result callbacks through Knot
 * proxies, so that location checks are counted, requests are reported, and repeated requests after
 * a denial can be held back. A request first goes to PermissionMonitor, then, if the scheduling
 * config enables reporting, through getForceRequestAndScene and reportRequestPermissions, which
 * queue JSON records that ReportPermissionTask drains off the main thread. If the config enables
 * interception, canRequestPermission decides whether to run the original call or to build a result
 * array and hand it straight to onRequestPermissionsResult. The result hooks store first-denial
 * times through saveDenyPermissionLog, and canRequestPermission reads those times and clears them
 * once a request is allowed. The static maps, the record queue, the in-flight flag and
 * PERMISSION_DENY_DURATION are shared by all callers.
 */
package com.bytedance.bdauditsdkbase.hook;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.bytedance.apm.core.ActivityLifeObserver;
import com.bytedance.bdauditsdkbase.PermissionMonitor;
import com.bytedance.bdauditsdkbase.PrivilegeApiMonitor;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.knot.base.Knot;
import com.bytedance.knot.base.annotation.MatchScope;
import com.bytedance.knot.base.annotation.Proxy;
import com.bytedance.knot.base.annotation.ProxyType;
import com.bytedance.knot.base.annotation.Scope;

import app.util.CommonUtils;
import j.g.monitor.ApmReporter;
import app.audit.AuditModuleHost;
import app.util.device.AppUtils;
import app.permission.store.local.cache.record.ActivityCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限申请的插桩拦截类：
 * 上报申请的权限，并根据权限被拒绝的记录决定本次申请是否拦截
 * <p>
 * 通过Knot.callOrigin()，就可以利用原始的方法参数，去执行原始的目标方法
 */

public class PermissionKnot {

    /**
     * Keyed by dotted class name, "_" and method name, the same key that getForceRequestAndScene
     * builds; a key found here overrides any annotation description, but only if sceneMap holds
     * the same key.
     */
    private static HashMap<String, Boolean> forceRequestMap = new HashMap<>();
    /**
     * Filled only in the static block below and only read afterwards, so the plain HashMap is
     * never written while requests run.
     */
    private static HashMap<String, String> sceneMap = new HashMap<>();
    static {
        forceRequestMap.put("com.bytedance.scene.SceneActivityCompatibilityLayerFragment_requestPermissionsByScene", true);
        sceneMap.put("com.bytedance.scene.SceneActivityCompatibilityLayerFragment_requestPermissionsByScene", "scene_layer");
    }

    /**
     * 权限被拒绝后，多少分钟内不能再申请
     */
    public static int PERMISSION_DENY_DURATION = 60 * 24 * 2;
    /**
     * Pending report records: reportRequestPermissions adds to it from any calling thread and
     * ReportPermissionTask removes from it in the background, hence a concurrent queue.
     */
    public static ConcurrentLinkedQueue<JSONObject> mPermissionRecords = new ConcurrentLinkedQueue<>();
    /**
     * True means no ReportPermissionTask is running; it starts true so the first report launches a
     * task, and it is only changed while the PermissionKnot class lock is held.
     */
    public static final AtomicBoolean mReportPermissionCompleted = new AtomicBoolean(true);

    /**
     * Only ACCESS_COARSE_LOCATION checks are counted; every check, counted or not, returns the
     * original method's result unchanged, cast from the Object that callOrigin returns.
     */
    @MatchScope(type = Scope.ALL)
    @Proxy(value = "androidx.core.content.PermissionChecker.checkPermission()", type = ProxyType.METHOD_CALL)
    public static int checkPermission(Context context, String permission, int pid, int uid, String packageName) {
        if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            PrivilegeApiMonitor.getInstance().noteEvent("PermissionChecker.checkPermission()", 1);
        }
        return (int) Knot.callOrigin(context, permission, pid, uid, packageName);
    }

    /**
     * Same counting rule as checkPermission, for the two-argument self-check.
     */
    @MatchScope(type = Scope.ALL)
    @Proxy(value = "androidx.core.content.PermissionChecker.checkSelfPermission()", type = ProxyType.METHOD_CALL)
    public static int checkSelfPermission(Context context, String permission) {
        if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            PrivilegeApiMonitor.getInstance().noteEvent("PermissionChecker.checkSelfPermission()", 1);
        }
        return (int) Knot.callOrigin(context, permission);
    }

    @MatchScope(type = Scope.ALL)
    public static void onRequestPermissionsResultAndroidxFragment(int requestCode, String[] permissions, int[] grantResults) {
        saveDenyPermissionLog(permissions, grantResults);
    }

    @MatchScope(type = Scope.ALL)
    public static void onRequestPermissionsResultAndroidxFragment2(int requestCode, String[] permissions, int[] grantResults) {
        saveDenyPermissionLog(permissions, grantResults);
    }

    @MatchScope(type = Scope.ALL)
    public static void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        saveDenyPermissionLog(permissions, grantResults);
    }

    @MatchScope(type = Scope.ALL)
    public static void onRequestPermissionsResultFragment2(int requestCode, String[] permissions, int[] grantResults) {
        saveDenyPermissionLog(permissions, grantResults);
    }

    @MatchScope(type = Scope.ALL)
    public static void onRequestPermissionsResultActivity(int requestCode, String[] permissions, int[] grantResults) {
        saveDenyPermissionLog(permissions, grantResults);
    }

    @MatchScope(type = Scope.ALL)
    public static void onRequestPermissionsResultActivity2(int requestCode, String[] permissions, int[] grantResults) {
        saveDenyPermissionLog(permissions, grantResults);
    }

    /**
     * 拦截requestPermissions()调用
     * @param permissions    申请的权限，一次可以申请多个
     * @param requestCode    请求码，回调onRequestPermissionsResult时原样传回
     */
    @MatchScope(type = Scope.ALL)
    @Proxy(value = "requestPermissions()", type = ProxyType.METHOD_CALL)
    public static void requestPermissions(String[] permissions, int requestCode) {
        // apm监控的上报 request_permission_knot  拦截回来的permission
        PermissionMonitor.report("request_permission_knot", permissions);

        //权限元数据上报
        String scene = "";
        // Null means no force information; reportRequestPermissions then writes force=2 and
        // canRequestPermission skips its annotation rule.
        boolean[] forceRequest = null;
        // Read once for both stages; a null config skips reporting and, through the else branch,
        // always runs the original request.
        BDAuditConfig apmSettings = SettingsUtil.getSchedulingConfig();
        if (apmSettings != null && apmSettings.reportPermission()) {
            // CURRENT_CLASS_NAME is slash-separated, so slashes become dots to match the
            // forceRequestMap and sceneMap keys.
            PermissionsInfo permissionsInfo = getForceRequestAndScene(permissions, Knot.CURRENT_CLASS_NAME.replaceAll("/", "."), Knot.CURRENT_METHOD_NAME,
                    Knot.CURRENT_METHOD_ANNOTATION_DESC);
            scene = permissionsInfo.scene;
            forceRequest = permissionsInfo.forceRequest;
            Util.setLog("PermissionKnot", CommonUtils.newBuilderWithText("获取方法注解：").append(Arrays.toString(forceRequest)).append(", 场景为：").append(scene).toString());
            reportRequestPermissions(permissions, forceRequest, scene);
        }

        //权限申请时机管控
        if (apmSettings != null && apmSettings.interceptPermission()) {
            Util.setLog("PermissionKnot", "-----------------权限申请管控开始-----------------");
            // 在这里针对目前的权限申请时机做判断，如果目前应该正式向系统发起权限逻辑，那么就将原始的权限参数通过Knot.callOrigin给转交回去
            if (canRequestPermission(permissions, forceRequest, scene)) {
                Knot.callOrigin(permissions, requestCode);
            } else {
                // Entries skipped below for lack of a top activity keep the int default 0, which
                // is the value of PERMISSION_GRANTED.
                int[] results = new int[permissions.length];
                //系统回调的数据
                for (int i = 0; i < permissions.length; i++) {
                    // The top activity is looked up again for each permission, as hasPermission
                    // needs an Activity and this hook receives none.
                    WeakReference<Activity> topActivityRef = ActivityLifeObserver.getInstance().getTopActivityRef();
                    if (topActivityRef == null){
                        continue;
                    }
                    Activity activity = topActivityRef.get();
                    if (activity == null) {
                        continue;
                    }
                    // 已获取的权限返回GRANTED
                    if (ActivityCallback.getInstance().hasPermission(
                            activity, permissions[i])) {
                        results[i] = PackageManager.PERMISSION_GRANTED;
                    }else {
                        results[i] = PackageManager.PERMISSION_DENIED;
                    }
                }
                for (int i = 0; i< permissions.length; i++){
                    Util.setLog("PermissionKnot", CommonUtils.newBuilderWithText("拦截的情况下，准备回调onRequestPermissionResult, ").append(permissions[i])
                            .append("的结果为").append(results[i]).toString());
                }
                // Any failure here is logged and swallowed, so the intercepted request then
                // returns without delivering a result callback.
                try {
                    // 拦截后直接回调目标对象的onRequestPermissionsResult
                    Knot.callTargetMethod("onRequestPermissionsResult", requestCode, permissions, results);
                } catch (Exception e) {
                    Util.setLog("PermissionKnot", "onRequestPermissionsResult方法不存在");
                    e.printStackTrace();
                }
            }
        } else {
            // Reached when the config is null or interception is off.
            Util.setLog("PermissionKnot", "-----------------不做权限申请管控-----------------");
            // 没有开启权限拦截，直接执行原始方法
            Knot.callOrigin(permissions, requestCode);
        }
    }

    /**
     * 和上面的方法逻辑相同，多了activity参数，拦截时通过反射回调activity的onRequestPermissionsResult
     */
    @MatchScope(type = Scope.ALL)
    @Proxy(value = "requestPermissions()", type = ProxyType.METHOD_CALL)
    public static void requestPermissionsCompat(Activity activity, String[] permissions, int requestCode) {
        // With no activity there is no way to check grants or call back, so the call goes straight
        // to the original without reporting or interception.
        if (activity == null) {
            Knot.callOrigin(activity, permissions, requestCode);
            return;
        }

        // apm监控的上报 request_permission_knot
        PermissionMonitor.report("request_permission_knot", permissions);

        //权限元数据上报
        String scene = "";
        // Same reporting stage as requestPermissions, without the log line.
        boolean[] forceRequest = null;
        BDAuditConfig apmSettings = SettingsUtil.getSchedulingConfig();
        if (apmSettings != null && apmSettings.reportPermission()) {
            PermissionsInfo permissionsInfo = getForceRequestAndScene(permissions, Knot.CURRENT_CLASS_NAME.replaceAll("/", "."), Knot.CURRENT_METHOD_NAME,
                    Knot.CURRENT_METHOD_ANNOTATION_DESC);
            scene = permissionsInfo.scene;
            forceRequest = permissionsInfo.forceRequest;
            reportRequestPermissions(permissions, forceRequest, scene);
        }

        //权限申请时机管控
        if (apmSettings != null && apmSettings.interceptPermission()) {
            Util.setLog("PermissionKnot", "-----------------权限申请管控开始-----------------");
            if (canRequestPermission(permissions, forceRequest, scene)) {
                Knot.callOrigin(activity, permissions, requestCode);
            } else {
                // Unlike requestPermissions, the given activity is used, so every entry is set
                // explicitly to GRANTED or DENIED.
                int[] results = new int[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    if (ActivityCallback.getInstance().hasPermission(
                            activity, permissions[i])) {
                        results[i] = PackageManager.PERMISSION_GRANTED;
                        continue;
                    }
                    results[i] = PackageManager.PERMISSION_DENIED;
                }
                for (int i = 0; i< permissions.length; i++){
                    Util.setLog("PermissionKnot", CommonUtils.newBuilderWithText("拦截的情况下，准备回调onRequestPermissionResult, ").append(permissions[i])
                            .append("的结果为").append(results[i]).toString());
                }
                // getMethod finds only public methods, inherited ones included; any of the three
                // exceptions is printed and the request ends with no callback.
                Class<?> clazz = activity.getClass();
                try {
                    Method method = clazz.getMethod("onRequestPermissionsResult", int.class, String[].class, int[].class);
                    method.setAccessible(true);
                    method.invoke(activity, requestCode, permissions, results);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Util.setLog("PermissionKnot", "-----------------不做权限申请管控-----------------");
            Knot.callOrigin(activity, permissions, requestCode);
        }
    }

    /**
     * true: 无论是否有权限，都需要拉起方法进行下一步处理；
     * false：有权限，需要拉起方法并返回GRANTED; 没权限，返回DENIED，后续处理方法根据该结果决定后续
     * 逻辑：
     * 1、申请的所有权限未被拒绝过
     * 2、被拒绝过的权限中有指定的通过强制申请白名单可以申请
     * 3、被拒绝过的权限中有指定的场景在强制申请白名单内
     * 4、全部权限拒绝时，超过设置的分钟（默认2天）才可再申请系统权限
     * @param forceRequest 注解中的forceRequest
     * @param scene 注解中的scene
     */
    public static boolean canRequestPermission(String[] permissions, boolean[] forceRequest, String scene){
        // Sorts each permission into forceList (never denied, or let through by a force rule) or
        // denyList with its denial time in map; the outcome then depends on whether every
        // permission was denied and on how long ago.
        boolean canRequest = false;
        HashMap<String, Long> map = new HashMap<>();
        ArrayList<String> denyList = new ArrayList<>();
        ArrayList<String> forceList = new ArrayList<>();
        // Config lists that are missing become empty lists, so their contains() checks are simply
        // false.
        BDAuditConfig config = SettingsUtil.getSchedulingConfig();
        ArrayList<String> forcePermissions = new ArrayList<>();
        if (config != null && config.getForceRequestPermissions() != null){
            forcePermissions.addAll(config.getForceRequestPermissions());
        }
        ArrayList<String> forceRequestScene = new ArrayList<>();
        if (config != null && config.getForceRequestSceneList() != null){
            forceRequestScene.addAll(config.getForceRequestSceneList());
        }
        ArrayList<String> refuseForceRequestScene = new ArrayList<>();
        if (config != null && config.getRefuseForceRequestSceneList() != null){
            refuseForceRequestScene.addAll(config.getRefuseForceRequestSceneList());
        }
        // forceRequest is read by the same index as permissions, so when it is non-null it must be
        // at least permissions.length long; getForceRequestAndScene sizes it that way.
        for (int i = 0; i< permissions.length; i++){
            String permission = permissions[i];
            //拒绝的时间
            long denyTime = ActivityCallback.getInstance().getDenyTime(
                    AuditModuleHost.resolveAppContext(), permission);
            // A time of 0 or less means no stored denial, meaning the permission was granted
            // before or is being asked for the first time.
            if (denyTime > 0){
                //看是否需要强制申请或者需要强制申请的场景在白名单中
                if (forceRequest != null && forceRequest[i] && scene != null && !"".equals(scene) &&
                        !refuseForceRequestScene.contains(scene)){
                    //这个需要被强制申请权限，当前场景是被强制申请权限的场景并且当前场景不是拒绝强制申请权限列表中的场景
                    Util.setLog("PermissionKnot", permission+"所在的场景需要强制申请权限");
                    forceList.add(permission);
                } else {
                    //看是否在白名单中
                    if (forcePermissions.contains(permission)){
                        Util.setLog("PermissionKnot", permission+"在强制申请的白名单内");
                        forceList.add(permission);
                    } else {
                        //看是否在强制申请的场景的白名单内
                        if (scene != null && !"".equals(scene) && forceRequestScene.contains(scene)){
                            Util.setLog("PermissionKnot", permission+"所在的场景在强制申请的白名单内");
                            forceList.add(permission);
                        }else{
                            Util.setLog("PermissionKnot", permission+"被拒绝过");
                            denyList.add(permission);
                            map.put(permission, denyTime);
                        }
                    }
                }
            } else {
                Util.setLog("PermissionKnot", permission+"没有被拒绝过（之前已经同意或当前是第一次申请）");
                forceList.add(permission);
            }
        }
        //所有申请的权限都被拒绝过
        if (denyList.size() == permissions.length){
            Util.setLog("PermissionKnot", "所有权限都被拒绝过");
            canRequest = canRequestPermissionForDuration(map);
        } else {//有些权限未被拒绝过或需要强制申请
            // Counts down while entries in forceList are already held and stops at the first one
            // that is not. Example: [A, B] with A held and B not ends at 1, so the request
            // proceeds. When every entry is held, the result falls back to the duration check on
            // the denied permissions.
            int forceSize = forceList.size();
            for (String s : forceList) {
                // A missing top activity skips the entry without lowering forceSize, so that entry
                // counts as not held.
                WeakReference<Activity> topActivityRef = ActivityLifeObserver.getInstance().getTopActivityRef();
                if (topActivityRef == null) {
                    continue;
                }
                Activity activity = topActivityRef.get();
                if (activity == null) {
                    continue;
                }
                // 意思是某一项权限之前已经获取到了，那么forceSize就--
                if (ActivityCallback.getInstance().hasPermission(activity, s)) {
                    forceSize--;
                    Util.setLog("PermissionKnot", s+"之前已获取了权限");
                }else {
                    break;
                }
            }
            // All non-denied permissions are already granted, so asking again only helps the
            // denied ones, which are subject to the duration; an empty map then allows the
            // request.
            if (forceSize == 0){
                canRequest = canRequestPermissionForDuration(map);
            } else {
                canRequest = true;
            }
        }
        Util.setLog("PermissionKnot", CommonUtils.newBuilderWithText("本次调用的结果为：").append(canRequest ? "不拦截" : "拦截").toString());
        //允许申请权限时，先清空sp中记录的权限拒绝的时间
        if (canRequest){
            for (String permission : permissions) {
                ActivityCallback callback = ActivityCallback.getInstance();
                Context context = AuditModuleHost.resolveAppContext();
                // The ActivityCallback instance is used as the lock while its denyTimeCache entry
                // and the "permission_settings" preference entry are removed together; apply()
                // writes the file asynchronously.
                synchronized (callback) {
                    // Only names with the "android.permission." prefix are cleared; a null context
                    // or a null permission leaves the stored records as they are.
                    if (context != null && permission != null && permission.startsWith("android.permission.")) {
                        callback.denyTimeCache.remove(permission);
                        SharedPreferences.Editor editor = context.getSharedPreferences("permission_settings", Context.MODE_PRIVATE).edit();
                        editor.remove(permission);
                        editor.apply();
                    }
                }
            }
        }
        return canRequest;
    }

    /**
     * true: 本次需要执行权限逻辑；false：本次拦截
     * 如果权限被拒绝，那么就可以记录下被拒绝的时间
     * 如果拒绝属于设定的时间内，就屏蔽获取权限逻辑
     * @param map 对应的权限和对应的拒绝时间
     */
    public static boolean canRequestPermissionForDuration(Map<String, Long> map){
        // Returns true if any denied permission was denied at least PERMISSION_DENY_DURATION
        // minutes ago and false only when all are more recent; an empty map skips the loop and
        // returns true.
        Set<Map.Entry<String, Long>> entries = map.entrySet();
        BDAuditConfig config = SettingsUtil.getSchedulingConfig();
        if (config != null){
            // Each call replaces the shared static with the configured value, so the two-day
            // default holds only while no config is available.
            PERMISSION_DENY_DURATION = config.permissionDenyDuration;
        }
        boolean canRequest = true;
        int i = 0;
        // 遍历每一个被拒绝的权限，看看被拒绝的时间是否已经超过限定时间了
        for (Map.Entry<String, Long> entry : entries) {
            i++;
            String key = entry.getKey();
            Long value = entry.getValue();
            // Whole minutes since the denial, truncated. Example: a denial 90,000,000 ms ago is
            // 1500 minutes, below the 2880-minute default, so that entry blocks.
            int min = (int) ((System.currentTimeMillis() - value) / 1000 / 60);
            Util.setLog("PermissionKnot", key+"被拒绝的时间为："+min+"分钟");
            //超过设定的时间，可以再向系统申请权限
            if (min >= PERMISSION_DENY_DURATION){
                Util.setLog("PermissionKnot", CommonUtils.buildTwoStrings(key, "被拒绝的时间大于约定的时间(").append(PERMISSION_DENY_DURATION).append("分钟)，不拦截").toString());
                canRequest = true;
                break;
            } else {
                // True only on the last entry, and reached only when no earlier entry broke out,
                // so false means every denial is still recent.
                if (i == map.size()){
                    Util.setLog("PermissionKnot", CommonUtils.newBuilderWithText("权限被拒绝的时间小于").append(PERMISSION_DENY_DURATION).append("分钟，需要拦截").toString());
                    canRequest = false;
                }
            }
        }
        return canRequest;
    }

    /**
     * 解析方法注解中的forceRequest和scene
     * @param annotationDesc 方法注解的描述
     */
    public static PermissionsInfo getForceRequestAndScene(String[] permissions, String className, String methodName, String annotationDesc){
        // Both fields start null, so an empty description returns null scene and null
        // forceRequest; callers handle a null scene.
        PermissionsInfo info = new PermissionsInfo();
        String key = CommonUtils.concatThree(className, "_", methodName);
        // A hard-coded entry sets the same flag for every permission and ignores the annotation
        // description.
        if (forceRequestMap.containsKey(key) && sceneMap.containsKey(key)){
            boolean d = forceRequestMap.get(key);
            boolean[] forceRequest = new boolean[permissions.length];
            Arrays.fill(forceRequest,d);
            info.forceRequest = forceRequest;
            info.scene = sceneMap.get(key);
            return info;
        }
        if (annotationDesc == null || "".equals(annotationDesc)){
            return info;
        } else {
            //描述的形式为 org/fakeprefix/PermissionActivity|forceRequest|[true,true,true]|scene|common_page;
            String[] split = annotationDesc.split(";");
            String annotation;
            String scene = "";
            boolean[] forceRequest = null;
            for (int j=0; j<split.length; j++){
                annotation = split[j];
                if (annotation == null || "".equals(annotation)){
                    continue;
                }
                String[] split1 = annotation.split("\\|");
                if (split1.length < 2 || "".equals(split1[0])){
                    continue;
                }
                String filedKey;
                String filedName;
                // Names sit at odd indexes with their values right after, so the loop steps by two
                // starting at 1.
                for (int k=1; k<split1.length; k+=2){
                    filedName = split1[k];
                    filedKey = split1[k+1];
                    //排除PermissionsRequest注解
                    if ("com.bytedance.permissions.annotation.PermissionsRequest".equals(filedName) || "".equals(filedKey)){
                        break;
                    }
                    if ("forceRequest".equals(filedName)){
                        // Example: "[true, false]" becomes "true, false", splits into {"true", "
                        // false"}, and after trim gives flags {true, false}.
                        filedKey = filedKey.replaceAll("\\[", "").replaceAll("]", "");
                        Util.setLog("PermissionKnot", "forceRequestStr="+filedKey);
                        String[] fkArr = filedKey.split(",");
                        // Sized to cover both the annotation's own list and permissions.length;
                        // flags match permissions by position and missing ones stay false.
                        forceRequest = new boolean[Math.max(fkArr.length, permissions.length)];
                        for (int i=0; i<fkArr.length; i++){
                            if ("true".equals(fkArr[i].trim())){
                                Util.setLog("PermissionKnot", "forceRequestBool=true");
                                forceRequest[i] = true;
                            } else {
                                Util.setLog("PermissionKnot", "forceRequestBool=false");
                                forceRequest[i] = false;
                            }
                        }
                    }
                    // Replaces any forceRequest parsed earlier, so whichever of forceRequest or
                    // forceAllPermissionsRequest comes last wins; the length always equals
                    // permissions.length.
                    if ("forceAllPermissionsRequest".equals(filedName)){
                        forceRequest = new boolean[permissions.length];
                        if ("true".equals(filedKey)){
                            Arrays.fill(forceRequest, true);
                        }else{
                            Arrays.fill(forceRequest, false);
                        }
                    }
                    // A later scene field overwrites an earlier one.
                    if ("scene".equals(filedName)){
                        CommonUtils.setLogMessage("scene=", filedKey, "PermissionKnot");
                        scene = filedKey;
                    }
                }
            }
            info.forceRequest = forceRequest;
            info.scene = scene;
        }

        return info;
    }

    /**
     * Synchronized on the class, the same lock onPostExecute takes, so starting a task and ending
     * one cannot interleave and leave queued records with no task.
     */
    public static synchronized void reportRequestPermissions(String[] permissions, boolean[] forceRequest, String scene) {
        //上报申请的权限、申请时机
        BDAuditConfig apmSettings = SettingsUtil.getSchedulingConfig();
        if (apmSettings == null){
            return;
        }
        if (apmSettings.reportPermission()) {
            String pStack = null;
            try {
                for (int i=0; i<permissions.length;i++){
                    // The stack is taken at most once per call, only when stack reporting is on,
                    // and shared by every record of this request.
                    if (pStack == null && apmSettings.reportPermissionStack()){
                        pStack = AppUtils.getStackTraceString();
                    }
                    JSONObject object = new JSONObject();
                    object.put("permission", permissions[i]);
                    // 1 or 0 from the parsed flags, 2 when there was no force information at all.
                    object.put("force", forceRequest != null ?(forceRequest[i] ? 1 : 0) : 2);
                    object.put("scene", scene == null ? "" : scene);
                    if (pStack != null) {
                        JSONObject stack = new JSONObject();
                        stack.put("stack", pStack);
                        object.put("extra", stack);
                    }
                    mPermissionRecords.offer(object);
                }
                // Only one task runs at a time; records added while it runs are picked up by its
                // loop or by the restart in onPostExecute.
                if (mReportPermissionCompleted.get()) {
                    mReportPermissionCompleted.set(false);
                    // 异步上报队列中的权限记录
                    PermissionKnot.ReportPermissionTask reportPermissionTask = new PermissionKnot.ReportPermissionTask();
                    reportPermissionTask.execute();
                }
            } catch (JSONException e) {}
        }
    }

    //简单的监控上报异步线程逻辑
    public static class ReportPermissionTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        public Boolean doInBackground(Void... params) {
            // Drains until the queue is seen empty; poll may still return null if another consumer
            // emptied it, hence the null check.
            for (; !mPermissionRecords.isEmpty(); ) {
                JSONObject permission = mPermissionRecords.poll();
                if (permission != null) {
                    // "extra" is removed from the record and passed separately, so the stack goes
                    // as its own argument and not inside the main payload.
                    ApmReporter.monitorEvent("request_permission", permission, null, (JSONObject) permission.remove("extra"));
                }
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // doInBackground always returns true, so this branch always runs once the drain
            // finishes.
            if (result) {
                // Records added after the drain loop ended but before this point would otherwise
                // wait for the next request, so a new task is started for them.
                synchronized (PermissionKnot.class) {
                    mReportPermissionCompleted.set(true);
                    if (!mPermissionRecords.isEmpty()) {
                        mReportPermissionCompleted.set(false);
                        new PermissionKnot.ReportPermissionTask().execute();
                    }
                }
            }
        }
    }

    /**
     * 拒绝权限后，将拒绝时间记录下来，能够保证每次申请权限的时候的逻辑，对于拒绝时间是可控的
     * 在onRequestPermissionsResult时调用
     */
    public static void saveDenyPermissionLog(String[] permissions, int[] grantResults){
        // A null config records nothing, and neither does a disabled interception, so denial times
        // are stored only while interception is on.
        BDAuditConfig apmSettings = SettingsUtil.getSchedulingConfig();
        if (apmSettings == null){
            return;
        }
        if (apmSettings.interceptPermission()) {
            // Iterates by grantResults.length and reads permissions at the same index, so
            // permissions must be at least as long.
            for (int i = 0; i < grantResults.length; i++) {
                // 只记录之前没有拒绝记录且本次被拒绝的权限
                if (ActivityCallback.getInstance().getDenyTime(AuditModuleHost.resolveAppContext(), permissions[i]) < 1L
                        && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    ActivityCallback.getInstance()
                            .saveDenyTime(
                                    AuditModuleHost.resolveAppContext(),
                                    permissions[i],
                                    System.currentTimeMillis()
                            );
                }
            }
        }
    }

    /**
     * Result of getForceRequestAndScene: forceRequest null means no force information, and scene
     * may be null or empty.
     */
    public static class PermissionsInfo{
        public String scene;
        public boolean[] forceRequest;
    }
}
