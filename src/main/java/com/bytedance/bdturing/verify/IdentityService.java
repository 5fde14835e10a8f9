/*
 * Handles identity verification requests (type 4) by setting up the shared BytedCertManager and
 * starting a certification. execute checks the request type and copies the scene, ticket and a
 * fixed mode into the manager's AuthConfig, unless the manager's params are locked. It then
 * installs a marker that holds the caller's callback. With an activity present, it shows a loading
 * dialog and either runs the reflection liveness path with model download or starts certification
 * directly. Except for the early error case, results reach the caller through that stored marker,
 * not the return value.
 */
package com.bytedance.bdturing.verify;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.android.pi.R;

import app.constants.ApiUrls;
import j.t.a.k.dialog.LoadingManager;
import app.dialog.EventReporter;
import app.listener3.SdkMarker;
import app.auth.upload.CertCallbackAdapter;
import app.auth.upload.BytedCertManager;
import app.auth.upload.SybeRoRequest;
import app.auth.upload.PreloadReportCallback;
import app.photo.model.AuthConfig;
import app.util.CommonUtils;
import app.verify.dialog.VerifyCallback;
import app.verify.dialog.VerifyManager;
import app.verify.dialog.VerifyConfig.Region;
import app.sdk.verify.service.VerifyService;
import app.sdk.verify.service.request.FileChannelCloser;
import app.sdk.verify.service.request.VerifyConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityService implements VerifyService {

    /**
     * Only type 4 is routed to this service.
     */
    @Override
    public boolean isProcess(int type) {
        return type == 4;
    }

    /**
     * 身份认证：以 scene、ticket 构造认证参数，并启动人脸/反射活体检测
     *
     * @return 已处理返回 true
     */

    @Override
    public boolean execute(final VerifyConfig verifyRequest, final VerifyCallback callback) {
        // A request of the wrong type is answered at once with code 996 and a "msg" field. It
        // still returns true, so the caller treats it as handled.
        if (!(verifyRequest instanceof FileChannelCloser)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", "request type is not IdentityRequest!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onSuccess(996, jsonObject);
            return true;
        }

        final FileChannelCloser request = (FileChannelCloser) verifyRequest;
        TextUtils.isEmpty(request.ticket);
        // BOE 环境使用测试域名
        if (VerifyManager.VerifyManagerHolder.instance.config.region == Region.REGION_BOE) {
            // These are static fields, so the staging scheme and host stay in effect for later
            // requests in the process.
            ApiUrls.SCHEME = "http://";
            ApiUrls.HOST = "verify-staging.example";
        }
        // Only scene, ticket and mode are put here, so in the loop below just those three cases
        // run.
        Map<String, String> param = new HashMap<>();
        param.put("scene", request.scene);
        param.put("ticket", request.ticket);
        param.put("mode", "1");
        BytedCertManager manager = BytedCertManager.InstanceHolder.instance;
        // 将参数逐项写入认证信息，未识别的参数放入附加参数
        if (!manager.paramsLocked) {
            // A new AuthConfig replaces the earlier one on each unlocked call. When paramsLocked
            // is set, the earlier certInfo and its values are kept.
            manager.certInfo = new AuthConfig();
            for (String key : param.keySet()) {
                String value = param.get(key);
                switch (key) {
                    case "app_id":
                    case "aid":
                    case "cert_app_id":
                        // The first of the aliases app_id, aid and cert_app_id that is seen wins;
                        // later ones are ignored.
                        if (manager.certInfo.appId == null) {
                            manager.certInfo.appId = value;
                        }
                        break;
                    case "ticket":
                        manager.certInfo.ticket = value;
                        break;
                    case "flow":
                        manager.certInfo.flow = value;
                        break;
                    case "mode":
                        manager.certInfo.mode = value;
                        break;
                    case "scene":
                        manager.certInfo.scene = value;
                        break;
                    case "liveness_type":
                        manager.certInfo.livenessType = value;
                        break;
                    case "identity_code":
                        manager.certInfo.identityCode = value;
                        break;
                    case "identity_name":
                        manager.certInfo.identityName = value;
                        break;
                    case "use_new_api":
                        manager.certInfo.useNewApi = TextUtils.equals("true", value);
                        break;
                    case "action_num":
                        Integer.parseInt(value);
                        break;
                    default:
                        // The prefix is removed from the key, so "h5-params-theme" is stored in
                        // h5Params as "theme".
                        if (key.startsWith("h5-params-")) {
                            if (manager.certInfo.h5Params == null) {
                                manager.certInfo.h5Params = new HashMap<>();
                            }
                            manager.certInfo.h5Params.put(key.replace("h5-params-", ""), value);
                        } else {
                            if (manager.certInfo.otherParams == null) {
                                manager.certInfo.otherParams = new HashMap<>();
                            }
                            manager.certInfo.otherParams.put(key, value);
                        }
                        break;
                }
            }
        }

        // Replaces any earlier certCallback with one that carries this request's callback, which
        // the cert manager answers when certification ends.
        manager.resultCallback = new CertResultMarker(callback);
        // With a null activity nothing is started, yet the method still returns true and the
        // marker stays installed.
        final Activity activity = request.activity;

        if (activity != null) {
            final long start = System.currentTimeMillis();
            // loadingManager stays null if the loading text or dialog cannot be created;
            // certification still starts, just without the dialog.
            LoadingManager loadingManager = null;
            try {
                String loadingText = activity.getApplication().getString(R.string.byted_loading_text);
                loadingManager = new LoadingManager(activity, loadingText);
                loadingManager.showLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Calling equals on the constant means a null livenessType simply takes the direct
            // certification path.
            if ("reflection".equals(manager.certInfo.livenessType)) {
                HashMap<String, String> extra;
                // Saved extraParams are reused. Otherwise the defaults are appId "26" and
                // appVersion "1.0.0", plus empty "offline" and "reflection" entries.
                if (manager.extraParams != null && !manager.extraParams.isEmpty()) {
                    extra = manager.extraParams;
                } else {
                    extra = CommonUtils.pairMap("appId", "26", "appVersion", "1.0.0");
                    extra.put("offline", "");
                    extra.put("reflection", "");
                }
                SybeRoRequest faceRequest = new SybeRoRequest(manager, activity, loadingManager, start);
                manager.downloadAdapter.init(activity, extra);
                // 模型已就绪时更新后开始认证，否则先开始认证并预加载模型
                if (manager.verifyModels(extra) != null) {
                    manager.downloadAdapter.update(activity, new CertCallbackAdapter(manager, faceRequest));
                } else {
                    faceRequest.manager.startCertification(faceRequest.activity, faceRequest.session, faceRequest.startTime);
                    EventReporter.report("cert_model_preload_start", new JSONObject());
                    // Storing the map means the next reflection request reuses it rather than
                    // building the defaults again.
                    manager.extraParams = extra;
                    manager.downloadAdapter.init(activity, extra);
                    manager.downloadAdapter.update(activity, new PreloadReportCallback(manager, null));
                }
            } else {
                manager.startCertification(activity, loadingManager, start);
            }
        }

        // The actual result arrives later through the marker's callback.
        return true;
    }

    /**
     * The marker the cert manager keeps while a certification runs; it holds the callback of the
     * request that started it.
     */
    public static final class CertResultMarker implements SdkMarker {
        /**
         * The caller's callback for the certification in progress.
         */
        public final VerifyCallback callback;

        public CertResultMarker(VerifyCallback callback) {
            this.callback = callback;
        }
    }
}
