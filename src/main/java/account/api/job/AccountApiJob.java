/*
 * Runs one account API request as a background job and hands the typed result back on a
 * main-thread handler. start() or threadPool.start() wraps the job in a JobTask and either runs it
 * on the pool at once or queues it with the RequestDispatcher. The pool then calls runInPool(),
 * which calls executeRequest() to check the network, build and send the request, and read the JSON
 * reply through handleResult(). Subclasses fill in
 * onSuccess/onError/buildResponse/processResponse, and the shared ApiState (requestState) carries
 * error codes and header data from the request phase into the response phase.
 */
package account.api.job;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.bytedance.bdauditsdkbase.NetworkTypeHelper;
import com.bytedance.bdauditsdkbase.PermissionUtil;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.api.pool.IApiController;
import com.bytedance.sdk.account.api.pool.IApiThreadPool;
import com.bytedance.sdk.account.api.pool.IBaseAccountJob;
import com.bytedance.sdk.account.api.pool.IJobController;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

import login.flow.RequestExecutor;
import account.dispatch.ApiRunnable;
import account.dispatch.ApiTask;
import account.dispatch.RequestDispatcher;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import passport.api.params.BaseParams;
import account.request.BaseRequest;
import account.request.NetworkType2;
import account.request.UrlBuilder;
import app.hybrid.monitor.util.CommonUtils;
import j.g.n.g.executor.PoolTask;
import account.HttpHeader2;
import account.HttpResponse2;
import account.sdk.AccountSdkHolder;
import lib.passport.account.sdk.AuthPlatformHolder;
import app.auth.platform.AuthPlatform;
import login.flow.ApiCallback;

/**
 * Base for one request type; R is the response object that buildResponse() creates from the
 * succeeded flag and requestState once the request is done.
 */
public abstract class AccountApiJob<R extends BaseApiResponse> implements IBaseAccountJob, IApiController {
    /**
     * No-op callback that ignores both success and error, for callers that need an ApiCallback but
     * want no result.
     */
    public static ApiCallback defaultCallback = new ApiCallback() {
        @Override
        public void onSuccess(Object response) {
        }

        @Override
        public void onError(Object response, int error) {
        }
    };
    /**
     * Pool entry point for any IBaseAccountJob; it schedules the same way start() does but returns
     * the controller instead of storing it on the job.
     */
    public static IApiThreadPool threadPool = new IApiThreadPool() {
        @Override
        public IJobController start(IBaseAccountJob iBaseAccountJob) {
            JobTask jobTask = new JobTask(iBaseAccountJob, null);
            // The started flag stops a task from being scheduled twice; only the call that flips
            // it from false to true goes on to schedule.
            if (jobTask.started.compareAndSet(false, true)) {
                RequestDispatcher dispatcher = RequestDispatcher.getInstance();
                synchronized (dispatcher) {
                    // The sequence id is taken while the dispatcher lock is held, so ids follow
                    // the order in which tasks enter the dispatcher.
                    jobTask.sequence = RequestDispatcher.idCounter.incrementAndGet();
                    if (!dispatcher.running) {
                        dispatcher.start3();
                    }
                    //立即执行，否则延迟后入队
                    if (jobTask.priority == ApiRunnable.Priority.IMMEDIATE) {
                        // Immediate tasks skip the dispatcher queue and go straight to the
                        // executor.
                        PoolTask.execute(jobTask);
                    } else {
                        // Any pending message 0 is dropped and a new one is posted one second
                        // later before the task is queued, so each task has at most one delayed
                        // trigger pending.
                        jobTask.handler.removeMessages(0);
                        jobTask.handler.sendEmptyMessageDelayed(0, 1000L);
                        dispatcher.apiTasks.add(jobTask);
                    }
                }
            }
            // The caller must keep this controller to cancel the task later; if the flag check
            // failed, the task comes back unscheduled.
            return jobTask;
        }
    };
    /**
     * Application context taken in the constructor; executeRequest() still checks it for null and
     * fails with -24 if it is.
     */
    public Context context;
    public String requestUrl;
    public ApiRequest params;
    /**
     * Result of the last executeRequest(); runInPool() resets it to false before each run.
     */
    public boolean succeeded;
    /**
     * Mutable state shared by both phases: handleResult and the header loop write to it, and
     * runInPool copies it into the response.
     */
    public ApiState requestState;
    /**
     * Receiver of the delivered response; cancel() and releaseRef() set it to null, so later
     * deliveries carry a null call.
     */
    public AbsApiCall apiCall;
    /**
     * Set only by start(); stays null for jobs scheduled through threadPool.start().
     */
    public IJobController jobController;

    /**
     * iRequest and context must be non-null, because both are dereferenced before any check.
     */
    public AccountApiJob(Context context, ApiRequest iRequest, AbsApiCall iApiCall) {
        this.context = context.getApplicationContext();
        this.requestUrl = iRequest.url;
        this.params = iRequest;
        this.apiCall = iApiCall;
        if (iApiCall != null) {
            // Attaching lets the call object reach this job's cancel() and releaseRef() through
            // IApiController.
            this.apiCall.attachController(this);
        }
        this.requestState = new ApiState(iRequest);
    }

    /**
     * Routes the server's message field: "success" calls onSuccess only when data is present and
     * returns true; "error" and "exception" record error details, call onError when data is
     * present, and return false; any other message returns false with no callback.
     */
    public final boolean handleResult(final JSONObject response, final JSONObject data, final String message) throws Exception {
        if ("success".equals(message)) {
            if (data != null) {
                onSuccess(response, data);
            }
            return true;
        } else if ("error".equals(message)
                || "exception".equals(message)) {
            if (data != null) {
                if (data.has("error_code")) {
                    // error_code wins over code; when neither key is present the code stays as it
                    // was, and optInt falls back to the current value if the field is not numeric.
                    requestState.errorCode = data.optInt("error_code",requestState.errorCode);
                } else if (data.has("code")) {
                    requestState.errorCode = data.optInt("code",requestState.errorCode);
                }
                // The description goes into both token and ticket, and the ticket later becomes
                // the response's detail message.
                requestState.token = data.optString("description");
                requestState.ticket = requestState.token;
                requestState.captcha = data.optString("verify_center_decision_conf");
                requestState.email = data.optString("verify_center_secondary_decision_conf");
                onError(data, response);
            }
        }
        return false;
    }

    public abstract void onError(final JSONObject data, JSONObject response);

    public abstract void processResponse(final R response);

    public abstract void onSuccess(final JSONObject response, final JSONObject data) throws Exception;

    public abstract R buildResponse(final boolean succeeded, final ApiState state);

    /**
     * Sends the CSRF cookie back as a header, using the default-named cookie when the main one is
     * empty; if neither is set, no header is added, and cookie lookup errors are printed and
     * ignored.
     */
    public void addCsrfToken(String url, List<HttpHeader2> headers) {
        try {
            String csrfToken = ShareUtilsKt.getCookieValue(url, "passport_csrf_token");
            if (TextUtils.isEmpty(csrfToken)) {
                csrfToken = ShareUtilsKt.getCookieValue(url, "passport_csrf_token_default");
            }
            if (!TextUtils.isEmpty(csrfToken)) {
                headers.add(new HttpHeader2("x-tt-passport-csrf-token", csrfToken));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the cached multi-sid value as a header so the server sees every logged-in session; that
     * value is refreshed from response headers in executeRequest().
     */
    public void addMultiSidHeader(List<HttpHeader2> headerList) {
        try {
            String multiSid = null;
            final Context context = this.context;
            if (context != null) {
                multiSid = AccountSdkProvider.getInstance(context).getMultiSid();
            }
            if (!TextUtils.isEmpty(multiSid)) {
                headerList.add(new HttpHeader2("x-tt-multi-sids", multiSid));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the context and network, sends the request by params.method with the shared
     * parameters, headers and version query, stores response headers into state, then parses the
     * body through handleResult(). It returns false with a negative code for local failures;
     * exceptions from the executor or JSON parsing propagate to runInPool().
     */
    public final boolean executeRequest() throws Exception {
        final Context context = this.context;
        if (context == null) {
            requestState.errorCode = -24;
            requestState.ticket = "context_is_null";
            return false;
        }
        NetworkType2 networkType;

        try {
            // Finds the network type only to rule out the no-network case; every non-NONE type
            // goes on to the same request path.
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {
                networkType = NetworkType2.NONE;
            } else {
                final int type = info.getType();
                if (ConnectivityManager.TYPE_WIFI == type) {
                    boolean isMobileDataEnable = false;

                    try {
                        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (mgr != null) {
                            // Reflective lookup of a hidden method; any failure leaves
                            // isMobileDataEnable false, so the type becomes plain WIFI.
                            Method method = mgr.getClass().getDeclaredMethod("getMobileDataEnabled");
                            if (method != null) {
                                method.setAccessible(true);
                                isMobileDataEnable = (Boolean) method.invoke(mgr);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (isMobileDataEnable) {
                        networkType = NetworkType2.WIFI_MOBILE;
                    } else {
                        networkType = NetworkType2.WIFI;
                    }
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    int subType = 0;
                    // Wraps the telephony service so its getNetworkType can be called below when
                    // the helper does not supply the value.
                    com.bytedance.knot.base.Context origin = com.bytedance.knot.base.Context.createInstance((TelephonyManager) context.getSystemService("phone"), null, "com/bytedance/sdk/account/utils/NetworkUtils", "getNetworkType", "");
                    // The helper's cached network type is used unless the helper asks for the
                    // original telephony call.
                    if (NetworkTypeHelper.getInstance() != null && !NetworkTypeHelper.getInstance().needCallOrigin()) {
                        subType = NetworkTypeHelper.getInstance().getNetworkType();
                    } else {
                        try {
                            boolean isOverMiuiV12 = false;
                            isOverMiuiV12 = PermissionUtil.overMiuiV12();
                            // When the permission check returns true the subtype stays 0, which
                            // the switch maps to MOBILE.
                            subType = isOverMiuiV12 ? 0 : ((TelephonyManager) origin.targetObject).getNetworkType();
                        } catch (Exception e) {

                        }
                    }
                    // Maps the subtype to a coarse type: the listed 3G codes give MOBILE_3G, 13
                    // gives MOBILE_4G, and anything else, including 0 from a failed lookup, gives
                    // MOBILE.
                    switch (subType) {
                        case 3:
                        case 5:/*CDMA - EvDo rev. 0*/
                        case 6:/*CDMA - EvDo rev. A*/
                        case 8:
                        case 9:
                        case 10:
                        case 12:/*CDMA - EvDo rev. B*/
                        case 14:/*HRPD and CDMA - EvDo rev. B*/
                        case 15:
                            networkType = NetworkType2.MOBILE_3G;
                            break;
                        case 13:/*LTE - 4G*/
                            networkType = NetworkType2.MOBILE_4G;
                            break;
                        default:
                            networkType = NetworkType2.MOBILE;
                            break;
                    }
                } else {
                    networkType = NetworkType2.MOBILE;
                }
            }
        } catch (Throwable th) {
            // Any failure while probing counts as connected, so the request is still tried rather
            // than failing as no network.
            networkType = NetworkType2.MOBILE;
        }
        //没有网络则直接返回
        if (networkType == NetworkType2.NONE) {
            requestState.errorCode = -12;
            requestState.ticket = "no net work";
            return false;
        }
        // Builds a filtered copy of the parameters without touching the original map. For example
        // {"a":"1","b":""} becomes {"a":"1"}, because entries with an empty key or value are
        // dropped.
        Map<String, String> params = this.params.params;
        if (params != null && params.size() > 0) {
            Map<String, String> newMap = new HashMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    newMap.put(entry.getKey(), entry.getValue());
                }
            }
            params = newMap;
        }
        HttpResponse2 response = null;

        // GET puts every parameter in the query string; keys added after the loop overwrite a
        // caller parameter of the same name.
        if ("get".equals(this.params.method)) {
            String strUrl = this.requestUrl;
            List<HttpHeader2> headerList = this.params.extras;
            UrlBuilder builder = new UrlBuilder(strUrl);
            final Set<Map.Entry<String, String>> entries;
            if (params != null && !(entries = params.entrySet()).isEmpty()) {
                for (Map.Entry<String, String> entry : entries) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    builder.params.put(key, value);
                }
            }
            if (headerList == null) {
                headerList = new ArrayList<>();
            }
            // With multi-login on, the flag and the cached multi-sid header go along so the server
            // can act on all sessions.
            if (AccountSdkHolder.getInstance().isMultiLoginEnabled()) {
                builder.params.put("multi_login", "1");
                addMultiSidHeader(headerList);
            }
            addCsrfToken(strUrl, headerList);
            //添加SDK来源字段
            builder.params.put("account_sdk_source", "app");
            //增加sdk-version -- start
            builder.params.put("passport-sdk-version", String.valueOf(30390));
            //增加sdk-version -- end
            String finalUrl = builder.toString();
            // userId receives the full URL, and runInPool later copies it into
            // response.mRequestUrl.
            requestState.userId = finalUrl;
            final RequestExecutor executor = AccountSdkHolder.getInstance().getRequestExecutor();
            if (executor != null) {
                // With no executor the response stays null and the job fails with -25 below.
                response = executor.requestBatch(Integer.MAX_VALUE, finalUrl, headerList);
            }
        } else if ("post".equals(this.params.method)) {
            final String strUrl = requestUrl;
            List<HttpHeader2> headerList = this.params.extras;
            Map<String, String> map = new HashMap<>();
            UrlBuilder builder = new UrlBuilder(strUrl);
            if (params != null) {
                map.putAll(params);
            }
            map.put("account_sdk_source", "app");
            if (headerList == null) {
                headerList = new ArrayList<>();
            }
            if (AccountSdkHolder.getInstance().isMultiLoginEnabled()) {
                map.put("multi_login", "1");
                addMultiSidHeader(headerList);
            }
            addCsrfToken(strUrl, headerList);
            //增加sdk-version -- start
            builder.params.put("passport-sdk-version", String.valueOf(30390));
            //增加sdk-version -- end
            String finalUrl = builder.toString();
            // Only the base URL plus the version value is recorded here, because the body
            // parameters are not part of the URL.
            requestState.userId = finalUrl;
            final RequestExecutor executor = AccountSdkHolder.getInstance().getRequestExecutor();
            if (executor != null) {
                response = executor.requestWithParams(Integer.MAX_VALUE, finalUrl, map, headerList);
            }
        } else if ("post_file".equals(this.params.method)) {
            String strUrl = requestUrl;
            List<HttpHeader2> headerList = this.params.extras;
            Map<String, String> map = new HashMap<>();
            UrlBuilder builder = new UrlBuilder(strUrl);
            if (params != null) {
                map.putAll(params);
            }
            map.put("account_sdk_source", "app");
            if (headerList == null) {
                headerList = new ArrayList<>();
            }
            if (AccountSdkHolder.getInstance().isMultiLoginEnabled()) {
                map.put("multi_login", "1");
                addMultiSidHeader(headerList);
            }
            addCsrfToken(strUrl, headerList);
            //增加sdk-version -- start
            builder.params.put("passport-sdk-version", String.valueOf(30390));
            //增加sdk-version -- end
            String finalUrl = builder.toString();
            requestState.userId = finalUrl;
            final RequestExecutor executor = AccountSdkHolder.getInstance().getRequestExecutor();
            if (executor != null) {
                response = executor.requestWithCredentials(Integer.MAX_VALUE, finalUrl, map, null, null, headerList);
            }
        }
        // Reads response headers before the body so the multi-sid, log id and session sign are
        // stored even when the body later fails to parse.
        if (response != null) {
            try {
                final List<HttpHeader2> headerList = response.headers;
                if (headerList != null) {
                    boolean hasSessionSet = false;
                    for (HttpHeader2 header : headerList) {
                        //对于multi-login，多账号的header，需要做缓存，下次访问的时候要提交上去
                        if ("x-tt-multi-sids".equalsIgnoreCase(header.name)) {
                            String multiSID = header.value;
                            if (!TextUtils.isEmpty(multiSID) && this.context != null) {
                                // The cached value is what addMultiSidHeader() sends on the next
                                // request.
                                AccountSdkProvider.getInstance(context).updateMultiSid(multiSID);
                            }
                        }
                        if ("x-tt-logid".equalsIgnoreCase(header.name)) {
                            final String logId = header.value;
                            if (!TextUtils.isEmpty(logId)) {
                                // The log id is kept in requestState.mobile, which runInPool
                                // copies to response.logId.
                                this.requestState.mobile = logId;
                            }
                        }
                        if ("x-tt-session-sign".equalsIgnoreCase(header.name)) {
                            final String sessionSign = header.value;
                            if ((!TextUtils.isEmpty(sessionSign))) {
                                AccountSdkProvider.getInstance(this.context).setXttSessionSign(sessionSign);
                            }
                        }
                        // Only session cookies trigger a cookie sync, and it runs at most once,
                        // after all headers are read.
                        if ("set-cookie".equalsIgnoreCase(header.name) && !TextUtils.isEmpty(header.value) && header.value.contains("sessionid")) {
                            hasSessionSet = true;
                        }
                    }
                    if (hasSessionSet) {
                        try {
                            CookieSyncManager.getInstance().sync();
                        } catch (Throwable e) {

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // A body that is not valid JSON throws here and reaches runInPool's catch, which ends in
        // -18 unless the executor gives another code.
        if (response != null && !CommonUtils.isEmptyString(response.body)) {
            JSONObject body = new JSONObject(response.body);
            JSONObject data = extractDataObject(body);
            String message = body.optString("message");
            // A top-level message is used first. Without one, a nested object is read as the
            // envelope: {"data":{"message":"success","data":{...}}} calls handleResult(outer data,
            // inner data, "success"). If the nested message is empty too, handleResult gets "" and
            // returns false with no callback.
            if (!TextUtils.isEmpty(message)) {
                return handleResult(body, data, message);
            } else {
                if (data != null) {
                    message = data.optString("message");
                    return handleResult(data, extractDataObject(data), message);
                }
            }
            // With no message and no data object, the reply counts as success and onSuccess gets
            // the full body plus an empty data object.
            return handleResult(body, new JSONObject(), "success");
        } else {
            // An empty body is treated the same as no response at all.
            this.requestState.errorCode = -25;
            this.requestState.ticket = "response null";
            return false;
        }
    }

    /**
     * Returns "data" as an object. An array is wrapped so callers always get an object, so
     * {"data":[1,2]} gives {"data":[1,2]}. Missing keys and any other value type give null.
     */
    public final JSONObject extractDataObject(final JSONObject body) {
        JSONObject data = null;
        if (body.has("data")) {
            try {
                Object obj = body.opt("data");
                if (obj != null) {
                    if (obj instanceof JSONObject) {
                        data = (JSONObject) obj;
                    } else if (obj instanceof JSONArray) {
                        JSONArray datas = (JSONArray) obj;
                        data = new JSONObject();
                        data.put("data", datas);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public void cancel() {
        // Dropping apiCall first means a response that is already in flight is still delivered,
        // but with a null call.
        apiCall = null;
        if (jobController != null) {
            jobController.cancel();
        }
    }

    @Override
    public void releaseRef() {
        // Releases only the call reference; unlike cancel(), the scheduled task keeps running.
        apiCall = null;
    }

    /**
     * Wraps the call and response and posts them as message what=100 on the provider's handler, so
     * delivery happens on that handler's thread and not on the pool thread.
     */
    public void deliverResponse(final R response) {
        final ResponseMessage<R> responseWrapper = new ResponseMessage<>(this.apiCall, response);
        AccountSdkProvider sdkProvider = AccountSdkProvider.getInstance(AccountSdkHolder.getInstance().getApplicationContext());
        Handler handler = sdkProvider.handler;
        Message message = Message.obtain(handler, 100);
        message.obj = responseWrapper;
        handler.sendMessage(message);
    }

    /**
     * Schedules this job exactly as threadPool.start() does, then keeps the task so cancel() can
     * stop it.
     */
    public final void start() {
        JobTask jobTask = new JobTask(this, null);
        if (jobTask.started.compareAndSet(false, true)) {
            RequestDispatcher dispatcher = RequestDispatcher.getInstance();
            synchronized (dispatcher) {
                jobTask.sequence = RequestDispatcher.idCounter.incrementAndGet();
                if (!dispatcher.running) {
                    dispatcher.start3();
                }
                //立即执行，否则延迟后入队
                if (jobTask.priority == ApiRunnable.Priority.IMMEDIATE) {
                    PoolTask.execute(jobTask);
                } else {
                    jobTask.handler.removeMessages(0);
                    jobTask.handler.sendEmptyMessageDelayed(0, 1000L);
                    dispatcher.apiTasks.add(jobTask);
                }
            }
        }
        this.jobController = jobTask;
    }

    /**
     * Runs on a pool thread: it executes the request, turns any throwable into a negative error
     * code, builds the response, copies the state into it, and then hands it to the auth platform
     * or to deliverResponse().
     */
    @Override
    public void runInPool() {
        this.succeeded = false;
        try {
            this.succeeded = executeRequest();
        } catch (Throwable th) {
            ApiState state = this.requestState;
            Context context = this.context;
            RequestExecutor executor = AccountSdkHolder.getInstance().getRequestExecutor();
            int errorCode;
            //执行器未给出负的错误码时，按异常类型归类
            if (executor == null || (errorCode = executor.handleError(context, th)) >= 0) {
                if (th instanceof ConnectTimeoutException) {
                    errorCode = -13;
                } else if (th instanceof SocketTimeoutException) {
                    errorCode = -14;
                } else if (th instanceof SocketException) {
                    errorCode = -15;
                } else if (th instanceof SSLPeerUnverifiedException) {
                    errorCode = -21;
                } else if (th instanceof IOException) {
                    errorCode = -15;
                } else {
                    errorCode = -18;
                }
                // Socket errors are rechecked against connectivity. For example, a
                // SocketTimeoutException gives -14 but becomes -12 if no network is active at that
                // moment.
                if (context != null && (errorCode == -15 || errorCode == -14)) {
                    boolean networkAvailable = false;
                    try {
                        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                                .getActiveNetworkInfo();
                        if (info != null && info.isAvailable()) {
                            networkAvailable = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!networkAvailable) {
                        errorCode = -12;
                    }
                }
            }
            state.errorCode = errorCode;
            ShareUtilsKt.reportNetError(this.params.url, th, this.requestState.errorCode, "");
            // The ticket takes the throwable's message, which may be null; the empty-message
            // fallback below turns null into "".
            this.requestState.ticket = th.getMessage();
        }
        final R response = buildResponse(this.succeeded, this.requestState);
        if (response != null) {
            int errorCode = requestState.errorCode;
            // Any negative code sets the generic error -1005 on the response, and on a BaseParams
            // mobile object, while the exact code goes into mDetailErrorCode.
            if (errorCode < 0) {
                response.error = -1005;
                response.mDetailErrorCode = errorCode;
                if (response instanceof MobileApiResponse) {
                    MobileApiResponse mobileApiResponse = (MobileApiResponse) response;
                    if (mobileApiResponse.mobileObj instanceof BaseParams) {
                        ((BaseParams) mobileApiResponse.mobileObj).code = -1005;
                    }
                }
            } else if (errorCode > 0) {
                response.mDetailErrorCode = errorCode;
                if (response instanceof MobileApiResponse) {
                    MobileApiResponse mobileApiResponse = (MobileApiResponse) response;
                }
            }
            // Every non-zero code is reported again with the ticket text, so a thrown error is
            // reported twice: once above with the throwable and once here.
            if (errorCode != 0) {
                if (TextUtils.isEmpty(response.mDetailErrorMsg)) {
                    response.mDetailErrorMsg = requestState.ticket != null ? requestState.ticket : "";
                }
                String strUrl = this.params.url;
                ShareUtilsKt.reportNetError(strUrl, null, this.requestState.errorCode, this.requestState.ticket);
            }
        }
        if (response != null && requestState != null) {
            // These fields were filled during executeRequest(): the final URL, the x-tt-logid
            // header and the secondary decision config.
            response.mRequestUrl = requestState.userId;
            response.logId = requestState.mobile;
            response.secondaryDecisionConf = requestState.email;
        }
        if (response != null && TextUtils.isEmpty(response.mRequestUrl)) {
            // Falls back to the plain request URL when executeRequest() returned before building a
            // final URL, for example on the no-network path.
            response.mRequestUrl = requestUrl;
        }
        if (response != null) {
            // The subclass sees the finished response before it is routed anywhere.
            processResponse(response);
            //错误码为1104、1105或验证配置不为空时，交给验证平台处理
            AuthPlatform iAuthPlatform = AuthPlatformHolder.getInstance().authPlatform;
            // The handoff happens only when a platform is registered and its isEnabled() returns
            // false; the platform then gets a wrapper of this job and the response, and
            // deliverResponse() is not called here.
            if ((requestState.errorCode == 1104 || requestState.errorCode == 1105 || !TextUtils.isEmpty(requestState.captcha))
                    && iAuthPlatform != null && !iAuthPlatform.isEnabled()) {
                iAuthPlatform.onResult(
                        requestState.errorCode,
                        requestState.captcha,
                        new ResponseWrapper(this, response)
                );
            } else {
                deliverResponse(response);
            }
        }
    }


    /**
     * Adapts a job to the dispatcher's BaseRequest so it can be queued or run on the pool; the
     * wrapper argument is ignored.
     */
    public static class JobTask extends BaseRequest implements IJobController {
        public IBaseAccountJob job;

        public JobTask(IBaseAccountJob apiJob, ResponseWrapper wrapper) {
            this.job = apiJob;
        }

        /**
         * Calls runInPool() on whichever pool thread picks up the task.
         */
        @Override
        public void run() {
            job.runInPool();
        }

    }

}
