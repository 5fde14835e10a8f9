/*
 * Drives an identity-certification flow through one shared instance. The constructor loads its
 * adapters by reflection. startCertification sends the SDK init request and opens either the web
 * entry page or a failure page. startVerify builds the identity and liveness parameters and asks
 * AuthRequester for a ticket or a verification. Results come back through onInitResult and
 * onVerifyResult, which store the outcome in SdkResultReporter, report it, and pass it to the
 * host's listener or verify callback. The running and inProgress flags are shared by these
 * methods, used to refuse a second flow, and cleared by resetFlags.
 */
package app.auth.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.bdturing.verify.IdentityService;
import com.ss.android.bytedcert.activities.SybeRoSDKActivity;
import com.ss.android.bytedcert.activities.SDKWebActivity;
import com.ss.android.bytedcert.activities.WebFailedActivity;

import app.compliance.DefaultDeviceGuard;
import app.constants.ErrorCodes;
import app.dialog.EventReporter;
import j.t.a.k.dialog.LoadingManager;
import j.g.n.g.executor.PoolTask;
import app.listener3.ResponseHandler;
import app.listener3.ResultListener2;
import app.listener3.SdkMarker;
import app.net.HttpClient;
import app.photo.model.AuthConfig;
import app.photo.model.CertConfig;
import app.photo.model.CertSession;
import app.spi.DeviceApi;
import app.spi.ModelManager;
import app.spi.MonitorAdapter;
import app.spi.NetworkClient;
import app.spi.ValueWriter;
import app.util.device.AppUtils;
import app.verify.dialog.VerifyCallback;
import app.verify.result.ApiResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONObject;

public class BytedCertManager {
    public String lastMessage;

    // 主线程Handler
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These three static settings go back to false, 1 and true at the start of every startVerify
     * call.
     */
    public static boolean sReflectionLoaded = false;
    public static int sRetryLimit = 1;
    public static boolean sVerifyEnabled = true;
    /**
     * 1 while the liveness detector should predict frames; the detector sets it to 0 once it has
     * a result, and each new certification flow sets it back to 1.
     */
    public static volatile int detectState = 1;
    /** True while no activity of the app is started; kept by ActivityCallback. */
    public static volatile boolean isBackground;

    public ModelManager downloadAdapter; // 模型下载适配器

    /**
     * Liveness settings read by isReflectionMode.
     */
    public CertConfig config;
    public int state;
    /**
     * Host callback that onVerifyResult reaches with the final result.
     */
    public SdkMarker resultCallback;
    public long initDuration;
    public long initStartTime;
    public long liveStartTime;
    /**
     * Host-supplied settings. startVerify copies identity values into it and reads livenessType
     * and useSystemV2 from it. startCertification writes useSystemV2 and ticket from the init
     * response.
     */
    public AuthConfig certInfo;
    /**
     * Set from a successful init response in startCertification.
     */
    public CertSession certSession;
    /**
     * Handler from the latest startVerify call; onInitResult forwards its response to it.
     */
    public ResponseHandler startListener;
    /**
     * Epoch milliseconds at which the latest startVerify call began.
     */
    public long startTime;
    /** When the ID-photo screen (OCRTakePhotoActivity) opened, in epoch milliseconds. */
    public long startTimeMs;
    /** When the ID photo was taken (PhotoProcessTask), in epoch milliseconds. */
    public long elapsedMs;
    /** How long the ID-photo screen took to get its photo: elapsedMs - startTimeMs. */
    public long identityCode;
    /**
     * Application context of the activity that started the current certification.
     */
    public Context appContext;
    /**
     * Written into reportStartLive's monitoring info as during_query_live.
     */
    public long liveDuration;
    /**
     * When true, onInitResult stores the outcome but does not send the final report.
     */
    public boolean skipState;
    /**
     * Set while a certification flow is active. startCertification refuses to start while it is
     * set; startVerify refuses only when inProgress is also set.
     */
    public boolean running;
    /**
     * Set by startVerify; it also picks the _internal event name in reportStartLive.
     */
    public boolean inProgress;
    public HashMap<String, String> extraParams;
    /** Set while the host's own certInfo is in use, so a verify request does not replace it. */
    public boolean paramsLocked;
    /**
     * The constructor loads these four adapters by class name; any of them is null if its class
     * could not be loaded or is of another type.
     */
    public MonitorAdapter monitorAdapter;
    public NetworkClient networkAdapter;
    public ValueWriter certAdapter;
    public HttpClient netAdapter;
    public DeviceApi configAdapter;

    // 构造函数
    private BytedCertManager() {
        // Each adapter is loaded in its own try block, so one absent or mismatched class leaves
        // only that field null. startCertification later refuses to start when monitorAdapter or
        // networkAdapter is null.
        try {
            Object adapter = Class.forName("com.ss.android.bytedcert.adapter.monitor.CertMonitorAdapter").newInstance();
            if (adapter instanceof MonitorAdapter) {
                monitorAdapter = (MonitorAdapter) adapter;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Object adapter = Class.forName("com.ss.android.bytedcert.adapter.network.NetWorkAdapter").newInstance();
            if (adapter instanceof NetworkClient) {
                networkAdapter = (NetworkClient) adapter;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            Object adapter = Class.forName("com.ss.android.bytedcert.adapter.download.DownloadAdapter").newInstance();
            if (adapter instanceof ModelManager) {
                downloadAdapter = (ModelManager) adapter;
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            Object adapter = Class.forName("j.t.a.k.b.a").newInstance();
            if (adapter instanceof ValueWriter) {
                certAdapter = (ValueWriter) adapter;
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        try {
            Object adapter = Class.forName("com.ss.android.bytedcert.adapter.network.GeckoNetImpl").newInstance();
            if (adapter instanceof HttpClient) {
                netAdapter = (HttpClient) adapter;
            }
        } catch (Exception e5) {
            e5.printStackTrace();
        }
        // configAdapter has no value yet while the constructor runs, so a DefaultDeviceGuard is
        // installed here.
        if (!(configAdapter instanceof DefaultDeviceGuard)) {
            configAdapter = new DefaultDeviceGuard();
        }
    }

    // 统计实名/认证流程信息
    public void reportStartLive(ApiResponse response) {
        try {
            JSONObject monitor_info = new JSONObject();
            // during_query_init is added, as 0, only outside a startVerify flow; inside one,
            // inProgress is true and the _internal event name is used.
            if (!this.inProgress) {
                monitor_info.put("during_query_init", 0L);
            }
            monitor_info.put("during_query_live", this.liveDuration);
            String eventName = this.inProgress ? "cert_start_face_live_internal" : "cert_start_face_live";
            reportResultEvent(eventName, response, null, monitor_info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends event with the outcome of a request: result ("1"/"0"), error_code and error_msg of
     * response, and duration in milliseconds, on top of extra (which is written into). A null
     * response or duration leaves its fields out.
     */
    public static void reportResultEvent(String event, ApiResponse response, Integer durationMs, JSONObject extra) {
        JSONObject params = extra != null ? extra : new JSONObject();
        try {
            if (response != null) {
                // Example: a successful response with errorCode 0 and an empty logId, plus
                // durationMs 450, gives result "1", error_code "0", its error_msg or "", and
                // duration 450, with no log_id.
                params.put("result", response.success ? "1" : "0");
                params.put("error_code", String.valueOf(response.errorCode));
                params.put("error_msg", response.errorMsg == null ? "" : response.errorMsg);
                if (!TextUtils.isEmpty(response.logId)) {
                    params.put("log_id", response.logId);
                }
            }
            if (durationMs != null) {
                params.put("duration", durationMs.intValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event is sent even if a put above threw, carrying whatever fields were written
        // before that.
        EventReporter.report(event, params);
    }

    // 校验模型
    public ApiResponse verifyModels(HashMap<String, String> map) {
        // Only the keys of map matter. The offline face models are checked before the reflection
        // models and the first failure is returned, so null means every requested set passed, and
        // an empty map always yields null.
        if (map.containsKey("offline")) {
            ApiResponse result = verifyModelFiles(SybeRoSDKActivity.FACE_MODELS, downloadAdapter.getModelPath("offline"));
            if (result != null) {
                return result;
            }
        }
        if (map.containsKey("reflection")) {
            ApiResponse result2 = verifyModelFiles(SybeRoSDKActivity.REFLECTION_MODELS, downloadAdapter.getModelPath("reflection"));
            if (result2 != null) {
                return result2;
            }
        }
        return null;
    }

    /**
     * 校验模型文件
     *
     * @param modelNames 模型文件名数组
     * @param modelDir 模型文件路径
     * @return ApiResponse 无错误时为空，有错误时为具体错误信息
     */
    public ApiResponse verifyModelFiles(String[] modelNames, String modelDir) {
        // 校验路径是否有效
        if (TextUtils.isEmpty(modelDir)) {
            ApiResponse apiResponse = new ApiResponse(ErrorCodes.NOT_DOWNLOADED);
            apiResponse.errorMsg = "module path is empty";
            return apiResponse;
        }
        // 校验文件是否存在
        File dir = new File(modelDir);
        // Only a directory that exists and lists at least one entry is checked file by file;
        // anything else falls through to the NOT_DOWNLOADED result below.
        if (dir.exists() && dir.list().length > 0) {
            // 校验文件一致性
            for (String targetName : modelNames) {
                // 获取目标文件路径
                String fullFileName = AppUtils.findFirstFileMatching(modelDir, targetName);
                // A missing model clears the adapter's cache before the error is returned, as
                // every failed check below also does.
                if (TextUtils.isEmpty(fullFileName)) {
                    downloadAdapter.clearCache();
                    return new ApiResponse(ErrorCodes.MODEL_MISSING);
                }
                String md5 = "";
                // The expected digest sits beside the model in a file with the same name plus
                // .txt. All its lines are joined with newlines, so a one-line file "abc" gives
                // "abc\n", which the trim before the compare turns back into "abc".
                File verifyFile = new File(fullFileName + ".txt");
                if (verifyFile.exists() && !verifyFile.isDirectory()) {
                    InputStreamReader reader = null;
                    try {
                        InputStream inputStream = new FileInputStream(verifyFile);
                        reader =  new InputStreamReader(inputStream, "UTF-8");
                        BufferedReader bufferedReader = new BufferedReader(reader);
                        while (true) {
                            String line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }
                            md5 = md5 + line + "\n";
                        }
                        // Read errors are ignored, so md5 keeps whatever was read; an empty result
                        // fails verification.
                        inputStream.close();
                    } catch (IOException e) {}
                }
                if (TextUtils.isEmpty(md5)) {
                    downloadAdapter.clearCache();
                    return new ApiResponse(ErrorCodes.MODEL_VERIFY_FAILED);
                }
                // 计算目标文件的md5
                String fileMD5 = null;
                File targetFile = new File(fullFileName);
                // The digest is computed over the file in 1024-byte chunks and written as a
                // base-16 string of the unsigned digest value. If the target is not a regular file
                // or hashing throws, fileMD5 stays null and the check fails.
                if (targetFile.isFile()) {
                    byte[] data = new byte[1024];
                    MessageDigest mdTemp = null;
                    try {
                        mdTemp = MessageDigest.getInstance("MD5");
                        FileInputStream fis = new FileInputStream(targetFile);
                        while (true) {
                            int read = fis.read(data, 0, 1024);
                            if (read == -1) {
                                break;
                            }
                            mdTemp.update(data, 0, read);
                        }
                        fis.close();
                        fileMD5 = new BigInteger(1, mdTemp.digest()).toString(16);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The computed digest must equal the trimmed sidecar text exactly, including
                // letter case.
                if (fileMD5 == null || !fileMD5.equals(md5.trim())) {
                    downloadAdapter.clearCache();
                    return new ApiResponse(ErrorCodes.MODEL_VERIFY_FAILED);
                }
            }
            return null;
        }
        // 目录不对或目录中不包含文件
        ApiResponse apiResponse2 = new ApiResponse(ErrorCodes.NOT_DOWNLOADED);
        apiResponse2.errorMsg = "module path =" + modelDir + " no contains file";
        // The cache is cleared only when the directory exists but is empty. When it does not
        // exist, list() returns null and the cache is left alone.
        if (dir.list() != null && dir.list().length <= 0) {
            downloadAdapter.clearCache();
        }
        return apiResponse2;
    }

    // 开始认证
    public void startVerify(Context context, String identityCode, String identityName, ResponseHandler responseHandler) {
        // A call is refused only when both running and inProgress are set, and the handler is
        // answered at once with OPERATION_TOO_FREQUENT. Otherwise both flags are claimed before
        // anything else can fail.
        if (this.running && this.inProgress) {
            responseHandler.onResponse(new ApiResponse(ErrorCodes.OPERATION_TOO_FREQUENT));
            return;
        }
        this.running = true;
        this.inProgress = true;
        // detectState goes back to 1 so the liveness detector predicts frames again for this flow.
        detectState = 1;
        this.startTime = System.currentTimeMillis();
        // startListener is kept so that onInitResult can later forward the final response to this
        // handler.
        this.startListener = responseHandler;
        AuthRequester authRequester = AuthRequester.InstanceHolder.instance;
        // A null context releases both flags through resetFlags before NETWORK_ERROR_1001 is
        // reported, so a later call is not refused.
        if (context == null) {
            resetFlags();
            responseHandler.onResponse(new ApiResponse(ErrorCodes.NETWORK_ERROR_1001));
            return;
        }
        sReflectionLoaded = false;
        sRetryLimit = 1;
        sVerifyEnabled = true;
        HashMap<String, String> map = new HashMap<String, String>();
        // An empty code or name is left out of the request. A non-empty value is also copied into
        // certInfo when certInfo exists.
        if (!TextUtils.isEmpty(identityCode)) {
            if (certInfo != null) {
                certInfo.identityCode = identityCode;
            }
            map.put("identity_code", identityCode);
        }
        if (!TextUtils.isEmpty(identityName)) {
            if (certInfo != null) {
                certInfo.identityName = identityName;
            }
            map.put("identity_name", identityName);
        }
        // For reflection liveness, liveness_type is sent only when the reflection model files pass
        // verification; otherwise it is omitted. Any other non-empty type is sent as is.
        if (certInfo != null && "reflection".equals(certInfo.livenessType)) {
            HashMap<String, String> modelNames = new HashMap<String, String>();
            modelNames.put("reflection", "");
            boolean modelsVerified = verifyModels(modelNames) == null;
            if (modelsVerified && !TextUtils.isEmpty(certInfo.livenessType)) {
                map.put("liveness_type", certInfo.livenessType);
            }
        } else if (certInfo != null && !TextUtils.isEmpty(certInfo.livenessType)) {
            map.put("liveness_type", certInfo.livenessType);
        }
        SybeRoCallback callback = new SybeRoCallback(this, null, responseHandler, context);
        AuthConfig authConfig = certInfo;
        // useSystemV2 comes from the init response in startCertification. When it is set, a ticket
        // is requested first through AuthRetryCallback with the same parameters; otherwise
        // verification is requested directly.
        if (authConfig != null && authConfig.useSystemV2) {
            authRequester.requestTicket(new AuthRetryCallback(authRequester, callback, map), map, false);
        } else {
            authRequester.requestVerify(callback, map);
        }
    }

    // 初始化认证并打开认证页面
    public void startCertification(final Activity activity, final LoadingManager loading, final long startMs) {
        // Handles the init response. It dismisses the loading indicator and reports
        // cert_start_byted_cert with the time since startMs. It opens the entry page only when the
        // response succeeded and carries both entry_page_address and ticket; every other case
        // falls through to the failure page.
        ResultListener2 listener = new ResultListener2() {
            @Override
            public void onResult(ApiResponse apiResponse) {
                LoadingManager manager = loading;
                if (manager != null) {
                    manager.dismissLoading();
                }
                // Example: startMs 1000 and a response at 1450 report duration 450.
                reportResultEvent("cert_start_byted_cert", apiResponse, (int) (System.currentTimeMillis() - startMs), null);
                if (apiResponse != null && apiResponse.success) {
                    BytedCertManager.this.certSession = new CertSession(apiResponse);
                    JSONObject jSONObject = apiResponse.jsonData;
                    if (jSONObject != null) {
                        final String optString = jSONObject.optString("entry_page_address");
                        if (!TextUtils.isEmpty(optString)) {
                            // The flow query parameter of the entry URL is kept in
                            // EventReporter.flow; for example, an address ending in ?flow=abc
                            // stores "abc".
                            EventReporter.flow = Uri.parse(optString).getQueryParameter("flow");
                        }
                        final String optString2 = jSONObject.optString("ticket");
                        AuthConfig authConfig = certInfo;
                        if (authConfig != null) {
                            // useSystemV2 is taken from this response for startVerify to read
                            // later; a missing key gives false.
                            authConfig.useSystemV2 = jSONObject.optBoolean("use_system_v2");
                        }
                        if (!TextUtils.isEmpty(optString) && !TextUtils.isEmpty(optString2)) {
                            AuthConfig authConfig2 = certInfo;
                            if (authConfig2 != null) {
                                authConfig2.ticket = optString2;
                            }
                            Intent intent = new Intent(activity, SDKWebActivity.class);
                            intent.putExtra("web_url", optString);
                            // The activity is wrapped by Context.createInstance and started
                            // through its targetObject. InstallApkEventMonitor first reports the
                            // intent and may intercept it, in which case a toast is shown instead.
                            com.bytedance.knot.base.Context knotContext = com.bytedance.knot.base.Context.createInstance(activity,
                                    this, "com/ss/android/bytedcert/manager/BytedCertManager$8", "onRequestFinish", "");
                            InstallApkEventMonitor.report("request_startActivity_knot", intent);
                            if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                                ((Activity) knotContext.targetObject).startActivity(intent);
                            } else {
                                Util.showToast("无法下载，前往应用商店下载");
                            }
                            // Returning here skips the failure branch, so running stays set while
                            // the web flow goes on.
                            return;
                        }
                    }
                }
                // running is released so that a new certification can start.
                BytedCertManager.this.running = false;
                String title = activity.getString(R.string.byted_network_error);
                String message = activity.getString(R.string.byted_check_network);
                // A non-null response replaces the default network-error texts with its own
                // messages. Each text is attached to the intent only when non-empty.
                if (apiResponse != null) {
                    title = apiResponse.errorMsg;
                    message = apiResponse.detailErrorMsg;
                }
                Intent intent = new Intent(activity, WebFailedActivity.class);
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra("extra_title", title);
                }
                if (!TextUtils.isEmpty(message)) {
                    intent.putExtra("extra_message", message);
                }
                if (!(activity instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                com.bytedance.knot.base.Context failKnotContext = com.bytedance.knot.base.Context.createInstance(activity, null,
                        "com/ss/android/bytedcert/activities/WebFailedActivity", "start", "");
                InstallApkEventMonitor.report("request_startActivity_knot", intent);
                if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                    ((Context) failKnotContext.targetObject).startActivity(intent);
                } else {
                    Util.showToast("无法下载，前往应用商店下载");
                }
            }
        };
        // EventReporter's session fields are cleared for the new flow, and ActivityCallback, which
        // keeps isBackground, is started on the pool.
        EventReporter.sessionInfo = "";
        EventReporter.sessionExtra = "";
        PoolTask.execute(new ActivityCallback(this));
        HashMap<String, String> map = new HashMap<String, String>();
        EventReporter.report("auth_verify_start", map);
        // The shared error pairs are rebuilt from the app's string resources each time a flow
        // starts, so ApiResponse objects built from them carry those messages.
        if (activity != null) {
            Context applicationContext = activity.getApplicationContext();
            ErrorCodes.NETWORK_ERROR_1000 = new Pair<Integer, String>(-1000, applicationContext.getString(R.string.byted_error_network_error));
            ErrorCodes.NETWORK_ERROR_1000 = new Pair<Integer, String>(-1000, applicationContext.getString(R.string.byted_error_network_error));
            ErrorCodes.NETWORK_ERROR_1001 = new Pair<Integer, String>(-1001, applicationContext.getString(R.string.byted_error_network_error));
            ErrorCodes.NETWORK_ERROR_1002 = new Pair<Integer, String>(-1002, applicationContext.getString(R.string.byted_error_network_error));
            ErrorCodes.LIVENESS_FAILED = new Pair<Integer, String>(-1003, applicationContext.getString(R.string.byted_error_face_live_fail));
            ErrorCodes.NETWORK_ERROR_1004 = new Pair<Integer, String>(-1004, applicationContext.getString(R.string.byted_error_network_error));
            ErrorCodes.NETWORK_ERROR_1005 = new Pair<Integer, String>(-1005, applicationContext.getString(R.string.byted_error_network_error));
            ErrorCodes.USER_CANCELLED = new Pair<Integer, String>(-1006, "用户取消操作");
            ErrorCodes.CODE_1007 = new Pair<Integer, String>(-1007, "");
            ErrorCodes.CAMERA_UNAVAILABLE_3000 = new Pair<Integer, String>(-3000, applicationContext.getString(R.string.byted_error_permission_error));
            ErrorCodes.NETWORK_ERROR_3001 = new Pair<Integer, String>(-3001, applicationContext.getString(R.string.byted_error_network_error));
            ErrorCodes.MULTI_WINDOW_MODE = new Pair<Integer, String>(-3002, applicationContext.getString(R.string.byted_error_multi_window));
            ErrorCodes.CAMERA_UNAVAILABLE_3003 = new Pair<Integer, String>(-3003, applicationContext.getString(R.string.byted_error_permission_error));
            ErrorCodes.NETWORK_ERROR_3004 = new Pair<Integer, String>(-3004, applicationContext.getString(R.string.byted_error_network_error));
            ErrorCodes.IMAGE_FETCH_FAILED = new Pair<Integer, String>(-3006, applicationContext.getString(R.string.byted_error_pick_photo_error));
            ErrorCodes.IMAGE_RETAKE_FAILED = new Pair<Integer, String>(-3007, applicationContext.getString(R.string.byted_error_take_photo_error));
            ErrorCodes.OPERATION_TOO_FREQUENT = new Pair<Integer, String>(-4003, applicationContext.getString(R.string.byted_error_cert_is_start));
        }
        // Checks run in order: missing monitor adapter, missing network adapter, then a flow that
        // is already running. Each is answered through listener in the same way as a failed init
        // response.
        if (this.monitorAdapter == null) {
            listener.onResult(new ApiResponse(ErrorCodes.NETWORK_INJECT_FAILED));
        } else if (this.networkAdapter == null) {
            listener.onResult(new ApiResponse(ErrorCodes.NETWORK_INJECT_MONITOR_FAILED));
        } else if (running) {
            listener.onResult(new ApiResponse(ErrorCodes.OPERATION_TOO_FREQUENT));
            running = true;
        } else {
            // running is claimed, appContext is kept, and SdkResultReporter's state from any
            // earlier flow is cleared before the request.
            running = true;
            appContext = activity.getApplicationContext();
            SdkResultReporter.processes.clear();
            SdkResultReporter.resultOk = false;
            SdkResultReporter.failReason = "";
            SdkResultReporter.errorCode = 0;
            AuthRequester authRequester = AuthRequester.InstanceHolder.instance;
            AuthConfig authConfig = InstanceHolder.instance.certInfo;
            String url;
            // useUcenterAuth picks the init endpoint; the request is a POST without parameters.
            if (authConfig != null && authConfig.useUcenterAuth) {
                url = "/ucenter_auth/sdk_init";
            } else {
                url = "/user_info/common/v1/sdk_init";
            }
            authRequester.sendRequest(listener, "POST", url, null);
        }
    }

    // 认证初始化结果
    public void onInitResult(ApiResponse apiResponse) {
        // apiResponse must not be null, because its fields are read without a check. The host's
        // listener is told first; then the outcome is stored in SdkResultReporter and reported
        // unless skipState is set.
        ResponseHandler listener = startListener;
        if (listener != null) {
            listener.onResponse(apiResponse);
        }
        SdkResultReporter.resultOk = apiResponse.success;
        SdkResultReporter.errorCode = apiResponse.errorCode;
        String str = apiResponse.errorMsg;
        SdkResultReporter.failReason = str;
        if (!skipState) {
            SdkResultReporter.reportFinalResult();
        }
    }

    // 检查反射模式
    public boolean isReflectionMode() {
        // Reads config, not certInfo; with no config the mode is never reflection.
        CertConfig certConfig = config;
        if (certConfig == null) {
            return false;
        }
        return "reflection".equals(certConfig.livenessType);
    }

    // 上报认证结果并通知验证回调
    public void onVerifyResult(JSONObject result) {
        // error_code and error_msg default to 0 and an empty string when absent. With a null
        // result, the values already in SdkResultReporter are reported unchanged.
        if (result != null) {
            int errorCode = result.optInt("error_code");
            String errorMsg = result.optString("error_msg");
            SdkResultReporter.errorCode = errorCode;
            SdkResultReporter.failReason = errorMsg;
        }
        SdkResultReporter.reportFinalResult();
        // The host callback is reached only when resultCallback and result are both non-null, and
        // only after the final report has been sent.
        SdkMarker marker = InstanceHolder.instance.resultCallback;
        if (marker != null && result != null) {
            // resultCallback must be an IdentityService.CertResultMarker, or this cast throws ClassCastException.
            IdentityService.CertResultMarker identityCallback = (IdentityService.CertResultMarker) marker;
            // Here a missing error_code counts as -1, so it is treated as a failure.
            int code = result.optInt("error_code", -1);
            if (code == 0) {
                VerifyCallback verifyCallback = identityCallback.callback;
                if (verifyCallback != null) {
                    verifyCallback.onSuccess(0, result);
                }
            } else {
                String message = "fail, code:" + code + ",result:" + result;
                VerifyCallback verifyCallback = identityCallback.callback;
                if (verifyCallback != null) {
                    // Failure codes are shifted by 10000 before they reach the callback:
                    // error_code 3 is passed as 10003, and a missing code as 9999.
                    code += 10000;
                    verifyCallback.onFailure(code, result);
                }
            }
        }
    }

    // 上报web请求结果
    public void reportWebRequest(boolean success) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("web_req_result", success ? "web_req_success" : "web_req_fail");
            EventReporter.report("face_detection_start_web_req", jSONObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 重置flag
    public void resetFlags() {
        // Clears both flags, so neither startVerify nor startCertification refuses the next call
        // on their account.
        this.running = false;
        this.inProgress = false;
    }

    // 单例模式
    public static class InstanceHolder {
        /**
         * Created when the holder class is first initialized. The JVM does this once, so every
         * caller gets the same instance.
         */
        public static final BytedCertManager instance = new BytedCertManager();
    }

    /** The same single instance, under the name most callers use. */
    public static class Holder {
        public static final BytedCertManager INSTANCE = InstanceHolder.instance;
    }
}
