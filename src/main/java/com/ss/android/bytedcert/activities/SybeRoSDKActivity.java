/*
 * Runs a camera-based face liveness check and then reports its outcome through the shared
 * BytedCertManager singleton. onCreate reads the prepared CertConfig and stops early in
 * multi-window mode or when there is no camera. Otherwise it builds the CameraRenderer and its
 * liveness processor in setupCamera, starts the preview, and sends a start event. The detector
 * then calls back into this activity. onProgress2 and onComplete drive the countdown ring.
 * onProgress starts a face-compare request, and onEvent uploads a recorded video. Each outcome
 * goes to certManager.onInitResult and reportAuthEnd before finish(). Static flags on
 * BytedCertManager are set by setupCamera and startPreview and cleared again by releaseResources.
 */
package com.ss.android.bytedcert.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.knot.base.Context;
import com.ss.android.bytedcert.cvlibrary.FaceVerify;
import com.ss.android.bytedcert.cvlibrary.StillLiveness;
import com.ss.android.bytedcert.manager.AutoTestManager;
import com.ss.android.bytedcert.view.CountDownButton;

import androidx.appcompat.app.AppCompatActivity;

import app.util.CommonUtils;
import face.liveness.action.ActionLivenessDetector;
import face.liveness.action.BaseLivenessDetector;
import app.camera.render.CameraRenderer;
import app.camera.render.FilterPipeline;
import app.constants.ErrorCodes;
import app.auth.upload.AuthRequester;
import app.auth.upload.AuthRetryCallback;
import app.auth.upload.BytedCertManager;
import app.auth.upload.ForwardingCallback;
import app.auth.upload.ImageEncoder;
import app.auth.upload.SdkResultReporter;
import app.auth.upload.VideoUploadTask;
import j.t.a.k.dialog.DialogLauncher;
import j.t.a.k.dialog.LoadingManager;
import app.dialog.EventReporter;
import app.dialog.OrientationHelper;
import app.listener3.EventSink;
import app.listener3.ResultListener2;
import app.photo.model.AuthConfig;
import app.photo.model.CertConfig;
import app.anim.ProgressCallback;
import app.verify.result.ApiResponse;
import app.sybero.ui.SybeRoExitDialogTask;
import app.sybero.ui.SybeRoRetryDialogTask;
import app.spi.Provider;
import app.util.device.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class SybeRoSDKActivity extends AppCompatActivity implements ProgressCallback, DialogLauncher, EventSink {

    /**
     * Container for the GL preview; sizeListener asks it to lay out again whenever the renderer
     * reports a new size.
     */
    public FrameLayout previewLayout;
    /**
     * Created lazily in setupCamera and started there and in onResume; releaseResources
     * unregisters its sensor listener.
     */
    public OrientationHelper orientationHelper = null;
    /**
     * Built once by setupCamera; later setupCamera calls on the same instance only re-initialise
     * its processor, and releaseResources releases both.
     */
    public CameraRenderer cameraRenderer = null;
    public Provider provider = Provider.instance;
    public ImageView backButton;
    public CountDownButton countDownButton;
    public GLSurfaceView glSurfaceView;

    /**
     * While false, setupCamera resets the countdown to certConfig.countdownSeconds and
     * startPreview sets BytedCertManager.sRetryLimit to 1.
     */
    public boolean initialized;
    /**
     * Set by startPreview and by the recreated-instance path, cleared by releaseResources; onStart
     * rebuilds the camera only while it is false, so the first onStart after onCreate does not set
     * it up twice.
     */
    public boolean previewStarted;
    /**
     * Native handles; releaseResources frees each one that is non-null.
     */
    public FaceVerify faceVerify = null;
    public StillLiveness stillLiveness = null;
    /**
     * Comma-separated trail of the stages reached (for example "live_detection,face_identify,"),
     * sent as all_module by reportAuthEnd.
     */
    public StringBuilder moduleLog = new StringBuilder();
    public FrameLayout titleBar;
    public RelativeLayout faceBgLayout;
    public ImageView faceBgImage;
    /**
     * The renderer may report a size change off the UI thread, so the relayout is posted through
     * runOnUiThread instead of being called directly.
     */
    public CameraRenderer.SizeListener sizeListener = new CameraRenderer.SizeListener() {
        @Override
        public void onSizeChanged(int width, int height) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    previewLayout.requestLayout();
                }
            });
        }
    };
    public Resources resources;
    /**
     * Created inside main-thread posts by onEvent and onProgress; failure callbacks and finish()
     * dismiss it, so each one checks it for null first.
     */
    public LoadingManager loadingManager = null;
    /**
     * Main-looper handler used to create and dismiss the loading dialog from network callbacks.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, Color.WHITE);
        AppUtils.setNavigationBarColor(this, Color.WHITE);
        setContentView(R.layout.byted_activity_main_sdk);
        if (savedInstanceState != null) {
            // Recreated after the process was killed: relaunch the app and end this process.
            previewStarted = true;
            Handler handler = new Handler(Looper.getMainLooper());
            // After 1000 ms this gets the launch intent for this package, clears the task, and
            // starts it. If InstallApkEventMonitor intercepts the intent, it shows a toast
            // instead. In both cases it then kills the current process.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage(getApplicationContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // startActivity is called on the wrapper's targetObject rather than on this
                    // activity.
                    Context context = Context.createInstance(getApplicationContext(), this,
                            "com/ss/android/bytedcert/activities/SybeRoSDKActivity$1", "run", "");
                    InstallApkEventMonitor.report("request_startActivity_knot", intent);
                    if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                        ((android.content.Context) context.targetObject).startActivity(intent);
                    } else {
                        Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d");
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }, 1000);
            // Returning here skips all config, camera and reporting setup for a recreated
            // instance.
            return;
        }

        // The config must be prepared on the singleton before this activity starts; a null config
        // ends the activity at once, with no result reported.
        BytedCertManager buildHelper = BytedCertManager.Holder.INSTANCE;
        certConfig = buildHelper.config;
        if (certConfig == null) {
            finish();
            return;
        }
        certManager = buildHelper;
        certConfig = certManager.config;
        if (certConfig == null) {
            finish();
        }

        resources = this.getResources();

        resources = this.getResources();

        faceBgLayout = (RelativeLayout) findViewById(R.id.face_bg);
        faceBgImage = (ImageView) findViewById(R.id.iv_face_bg);
        titleBar = (FrameLayout) findViewById(R.id.bar);
        titleBar.setBackgroundColor(Color.WHITE);

        // Above API 23 the face background is plain white; on older versions it is transparent and
        // the overlay image is hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            faceBgLayout.setBackgroundColor(Color.WHITE);
        } else {
            faceBgLayout.setBackgroundColor(Color.TRANSPARENT);
            faceBgImage.setBackgroundColor(Color.TRANSPARENT);
            faceBgImage.setVisibility(View.GONE);
        }


        // isInMultiWindowMode exists only from API 24, hence the version check. Multi-window is
        // reported as a failure before any camera work begins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            certManager.onInitResult(new ApiResponse(ErrorCodes.MULTI_WINDOW_MODE));
            reportAuthEnd(false, false, ErrorCodes.MULTI_WINDOW_MODE);
            finish();
            return;
        }
        // A device without the camera feature fails with CAMERA_UNAVAILABLE_3000 before any view
        // is bound to the renderer.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            certManager.onInitResult(new ApiResponse(ErrorCodes.CAMERA_UNAVAILABLE_3000));
            reportAuthEnd(false, false, ErrorCodes.CAMERA_UNAVAILABLE_3000);
            finish();
            return;

        }


        backButton = (ImageView) findViewById(R.id.face_return_back);
        Drawable back = resources.getDrawable(R.mipmap.byted_back_new);
        backButton.setImageDrawable(back);

        // The on-screen back arrow takes the same path as the system back key: report the
        // position, then finish with USER_CANCELLED.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportBackPosition();
                finishWithError(ErrorCodes.USER_CANCELLED);
            }
        });


        previewLayout = (FrameLayout) findViewById(R.id.id_preview_layout);
        countDownButton = (com.ss.android.bytedcert.view.CountDownButton) findViewById(R.id.countdown2);
        glSurfaceView = (GLSurfaceView) findViewById(R.id.id_gl_sv);
        // setupCamera comes before startPreview because startPreview dereferences the
        // cameraRenderer that setupCamera creates.
        setupCamera();
        startPreview();

        // Time between the manager's recorded start and this point. For example, a startTime of
        // 1000 and a current time of 1450 gives during_start_activity = 450 ms.
        long current = System.currentTimeMillis();
        long startDuration = current - buildHelper.startTime;
        JSONObject params = new JSONObject();
        try {
            // Internal (inProgress) runs skip the during_query_init field and report under the
            // event name "cert_start_face_live_internal".
            if (!buildHelper.inProgress) {
                params.put("during_query_init", 0L);
            }
            params.put("result", "1");
            params.put("error_code", "0");
            params.put("error_msg", "success");
            params.put("during_query_live", buildHelper.liveDuration);
            params.put("during_start_activity", startDuration);
            if (getIntent() != null) {
                boolean hasPermission = getIntent().getBooleanExtra("already_has_permission", false);
                params.put("already_has_permission", hasPermission ? "1" : "0");
            }
            String eventName = buildHelper.inProgress ? "cert_start_face_live_internal" : "cert_start_face_live";
            BytedCertManager.reportResultEvent(eventName, null, null, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> enterParams = new HashMap<>();
        EventReporter.report("face_detection_enter", enterParams);

        // pendingPage is moved into currentPage by releaseResources when this screen is torn down.
        EventReporter.pendingPage = "live_detection";
    }

    @Override
    public void onProgress2(int progress) {
        CountDownButton cdButton = countDownButton;
        if (cdButton.defaultValue == progress) {
            return;
        }
        cdButton.defaultValue = progress;
        cdButton.progress = progress;

        // Only one Timer may drive the button, so the old one is cancelled before a new
        // ProgressTask is scheduled with no delay and a 10 ms period.
        if (cdButton.timer != null) {
            cdButton.timer.cancel();
            cdButton.timer = null;
        }
        cdButton.timer = new Timer();
        CountDownButton.ProgressTask pt = new CountDownButton.ProgressTask(cdButton);
        cdButton.timer.schedule(pt,
                0, 10);
        cdButton.postInvalidate();
    }

    @Override
    public void onComplete(int progress) {
        CountDownButton cdButton = countDownButton;
        cdButton.progress = progress;
        cdButton.maxProgress = progress;
        cdButton.postInvalidate();
    }

    @Override
    public void onEvent(final String path, final int timeout) {
        this.verifying = true;

        // A path that is not a video file is treated as processor failure code 4. Its message and
        // hint go straight to showNotice, and nothing is uploaded.
        if (!AppUtils.isVideoFile(path)) {
            String title = this.cameraRenderer.processor.getFailureMessage(4);
            String message = this.cameraRenderer.processor.getHint(4);
            JSONObject params = new JSONObject();
            try {
                EventReporter.report("face_detection_video_error", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showNotice(this, title, message, timeout);

            return;
        }

        // The loading dialog is created on the main thread because this method may run on a
        // detector thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String loadingText = SybeRoSDKActivity.this.getApplication().getString(R.string.byted_loading_text);
                    SybeRoSDKActivity.this.loadingManager = new LoadingManager(SybeRoSDKActivity.this, loadingText);
                    SybeRoSDKActivity.this.loadingManager.showLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ResultListener2 listener = new ResultListener2() {
            @Override
            public void onResult(ApiResponse apiRet) {
                // On success the local video is deleted and the result is delivered before
                // finish(). The video and image result events and processor.reportResult are still
                // sent after finish() returns.
                if (apiRet.success) {
                    AppUtils.deleteFile(path);
                    certManager.onInitResult(apiRet);
                    reportAuthEnd(true, true, null);
                    finish();
                    JSONObject params = new JSONObject();
                    try {
                        CertConfig config = BytedCertManager.Holder.INSTANCE.config;
                        if (config != null) {
                            params.put("read_number", config.readNumber);
                        }
                        params.put("video_detection_result", "success");
                        params.put("interrupt_times", SybeRoSDKActivity.this.cameraRenderer.processor.getResultCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    EventReporter.report("face_detection_video_result", params);


                    JSONObject params2 = new JSONObject();
                    try {
                        params2.put("result", "success");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventReporter.report("face_detection_image_result", params2);
                    SybeRoSDKActivity.this.cameraRenderer.processor.reportResult(true, apiRet.errorCode, apiRet.detailErrorMsg);

                } else {
                    // Every failure first dismisses the loading dialog on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingManager loader = SybeRoSDKActivity.this.loadingManager;
                            if (loader != null) {
                                loader.dismissLoading();
                            }
                        }
                    });
                    // Liveness and compare failures are final for this video, so the file is
                    // deleted and a notice is shown. Other errors keep the file and open a retry
                    // dialog that gets the same path.
                    if (apiRet.errorCode == ErrorCodes.VIDEO_LIVENESS_FAILED.first ||
                            apiRet.errorCode == ErrorCodes.VIDEO_COMPARE_FAILED.first) {
                        AppUtils.deleteFile(path);
                        String title = SybeRoSDKActivity.this.cameraRenderer.processor.getFailureMessage(apiRet.errorCode);
                        String message = SybeRoSDKActivity.this.cameraRenderer.processor.getHint(apiRet.errorCode);
                        showNotice(SybeRoSDKActivity.this, title, message, timeout);
                    } else {
                        SybeRoRetryDialogTask task = new SybeRoRetryDialogTask(SybeRoSDKActivity.this, timeout, path);
                        // The countdown timer is stopped before the retry dialog appears so it
                        // does not keep running behind the dialog.
                        SybeRoSDKActivity.this.countDownButton.cancelTimer();
                        runOnUiThread(task);
                    }
                    JSONObject params = new JSONObject();
                    try {
                        CertConfig config = BytedCertManager.Holder.INSTANCE.config;
                        if (config != null) {
                            params.put("read_number", config.readNumber);
                        }
                        params.put("video_detection_result", "fail");
                        params.put("interrupt_times", SybeRoSDKActivity.this.cameraRenderer.processor.getResultCode());
                        params.put("error_code", apiRet.errorCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    EventReporter.report("face_detection_video_result", params);

                    // Only a compare failure also emits the image result event; a liveness failure
                    // reports the video result alone.
                    if (apiRet.errorCode == ErrorCodes.VIDEO_COMPARE_FAILED.first) {
                        JSONObject params2 = new JSONObject();
                        try {
                            params2.put("result", "fail");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        EventReporter.report("face_detection_image_result", params2);
                    }

                    SybeRoSDKActivity.this.cameraRenderer.processor.reportResult(false, apiRet.errorCode, apiRet.detailErrorMsg);

                }
                // Cleared on both branches once the server result has been handled.
                SybeRoSDKActivity.this.verifying = false;
            }
        };

        AuthRequester authRequester = AuthRequester.InstanceHolder.instance;
        // Uploads the recorded video to the video_live_detect validate endpoint; listener receives
        // the ApiResponse.
        new VideoUploadTask(authRequester, null, "/user_info/common/v1/video_live_detect/validate", listener).execute();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public void onResume() {
        // The orientation sensor is restarted on every resume; releaseResources stops it in
        // onStop.
        if (orientationHelper != null) {
            orientationHelper.start();
        }
        super.onResume();


    }

    @Override
    public void onStart() {
        super.onStart();
        // After onStop has released everything, previewStarted is false, so returning to the
        // screen sets up the camera and preview again.
        if (!previewStarted) {
            setupCamera();
            startPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resources are released in onStop as well as onDestroy. The registered flag and the
        // nulled processor keep the second pass from releasing those two again.
        releaseResources();
    }

    @Override
    public void onProgress(final int successTimes) {
        moduleLog.append("live_detection").append(",");

        // Without an image token the comparison cannot be requested, so MISSING_TOKEN is reported
        // and the activity ends. reportAuthEnd is not called on this path.
        if (TextUtils.isEmpty(ImageEncoder.Holder.INSTANCE.token)) {
            certManager.onInitResult(new ApiResponse(ErrorCodes.MISSING_TOKEN));
            finish();
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String loadingText = SybeRoSDKActivity.this.getApplication().getString(R.string.byted_loading_text);
                    SybeRoSDKActivity.this.loadingManager = new LoadingManager(SybeRoSDKActivity.this, loadingText);
                    SybeRoSDKActivity.this.loadingManager.showLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        AuthRequester authRequester = AuthRequester.InstanceHolder.instance;
        CertConfig compareConfig = certManager.config;
        BytedCertManager buildHelper = BytedCertManager.Holder.INSTANCE;
        AuthConfig certInfo = buildHelper.certInfo;
        ResultListener2 listener = new ResultListener2() {
            @Override
            public void onResult(ApiResponse apiRet) {
                String successText = "success";
                // The nonzero case returns before any compare result is reported, leaving the
                // session open for the notice and exit dialog.
                if (successTimes != 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingManager loader = SybeRoSDKActivity.this.loadingManager;
                            if (loader != null) {
                                loader.dismissLoading();
                            }
                        }
                    });
                    String message = SybeRoSDKActivity.this.cameraRenderer.processor.getFailureMessage(successTimes);
                    showNotice(SybeRoSDKActivity.this, getString(R.string.byted_detect_failure), message, successTimes);
                    return;
                }
                if (apiRet.success) {
                    AutoTestManager.outputLog(CommonUtils.builderOf("face compare success code: ")
                            .append(apiRet.detailErrorCode).toString());
                } else {
                    AutoTestManager.outputLog(CommonUtils.builderOf("face compare fail code: ")
                            .append(apiRet.detailErrorCode).toString());
                }
                JSONObject params = new JSONObject();
                String result = apiRet.success ? "success" : "fail";
                try {
                    params.put("result", result);
                    EventReporter.report("face_detection_image_result", params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result is delivered first, then the end event and
                // face_detection_final_result. fail_reason is empty when the server gave no detail
                // message.
                certManager.onInitResult(apiRet);
                Pair<Integer, String> errorInfo = new Pair<>(apiRet.errorCode, apiRet.detailErrorMsg);
                reportAuthEnd(true, apiRet.success, errorInfo);
                HashMap<String, String> finalParams = new HashMap<>();
                finalParams.put("result", !apiRet.success ? "fail" : successText);
                if (!apiRet.success) {
                    finalParams.put("fail_reason", !TextUtils.isEmpty(apiRet.detailErrorMsg) ? apiRet.detailErrorMsg : "");
                }
                EventReporter.report("face_detection_final_result", finalParams);
                finish();
            }
        };
        SdkResultReporter.addProcess("\u4eba\u8138\u6bd4\u5bf9");
        // Branch choice: with remoteVerify, a request is made only if either compare flag is set.
        // Otherwise certMode 1 uses authenticationCompare and other modes use verificationCompare.
        // A disabled flag succeeds locally with sdk_data. When certInfo is null, no branch runs.
        if (certInfo != null) {
            if (certInfo.remoteVerify) {
                // Example: remoteVerify true with both compare flags false returns a success
                // carrying createSdkDataJson() without calling the server.
                if (!compareConfig.authenticationCompare && !compareConfig.verificationCompare) {
                    certManager.onInitResult(new ApiResponse(true, createSdkDataJson()));
                    reportAuthEnd(true, true, null);
                    finish();
                } else {
                    // Page bookkeeping and moduleLog are updated only on the remote compare path;
                    // the request goes through a ForwardingCallback wrapping listener.
                    EventReporter.currentPage = "live_detection";
                    EventReporter.pendingPage = "face_identify";
                    moduleLog.append("face_identify,");
                    authRequester.request(new ForwardingCallback(authRequester, listener, null, false),
                            "/ucenter_auth/face_compare", null);
                }
            } else if (Integer.parseInt(certInfo.certMode) == 1) {
                if (compareConfig.authenticationCompare) {
                    authRequester.request(listener, "/user_info/authentication/v1/face_compare", null);
                } else {
                    certManager.onInitResult(new ApiResponse(true, createSdkDataJson()));
                    reportAuthEnd(true, true, null);
                    finish();
                }
            } else if (compareConfig.verificationCompare) {
                authRequester.request(listener, "/user_info/verification/v1/face_compare", null);
            } else {
                reportAuthEnd(true, true, null);
                certManager.onInitResult(new ApiResponse(true, createSdkDataJson()));
                finish();
            }
        }
    }

    @Override
    public void showNotice(final Activity preActivity, final String title, final String des, final int timeout) {
        AuthRequester authRequester = AuthRequester.InstanceHolder.instance;
        if (!BytedCertManager.sVerifyEnabled) {
            return;
        }
        String idCardName = "";
        String idCardNo = "";
        AuthConfig certInfo = certManager.certInfo;
        if (certInfo != null) {
            idCardNo = certInfo.identityCode;
            idCardName = certInfo.identityName;
        }

        final Map<String, String> params = new HashMap<>();
        // Identity fields are sent only when non-empty; liveness_type is sent when the current
        // config has one, and certConfig itself must be non-null here.
        if (!TextUtils.isEmpty(idCardNo)) {
            params.put("identity_code", idCardNo);
        }
        if (!TextUtils.isEmpty(idCardName)) {
            params.put("identity_name", idCardName);
        }
        CertConfig conf = certConfig;
        if (conf.livenessType != null) {
            params.put("liveness_type", conf.livenessType);
        }

        final ResultListener2 listener = new ResultListener2() {
            @Override
            public void onResult(ApiResponse apiRet) {
                if (apiRet.success) {
                    // A successful response replaces the config on both this activity and the
                    // manager, so a later retry uses the new values.
                    SybeRoSDKActivity.this.certConfig = new CertConfig(apiRet);
                    certManager.config = SybeRoSDKActivity.this.certConfig;
                    CountDownButton cdButton = countDownButton;
                    cdButton.cancelTimer();

                    final SybeRoSDKActivity finalA = SybeRoSDKActivity.this;

                    // The exit dialog is posted to the UI thread with the original title,
                    // description and timeout once the countdown has stopped.
                    Runnable task = new SybeRoExitDialogTask(finalA, title, des, timeout);
                    runOnUiThread(task);
                } else {
                    // If the config refresh fails, the server's error becomes the final result and
                    // the activity ends without a dialog.
                    certManager.onInitResult(apiRet);
                    Pair<Integer, String> pair = Pair.create(apiRet.errorCode, apiRet.detailErrorMsg);
                    reportAuthEnd(false, false, pair);
                    finish();
                }
            }
        };

        AuthConfig remoteInfo = BytedCertManager.Holder.INSTANCE.certInfo;
        boolean remoteVerify = remoteInfo != null && remoteInfo.remoteVerify;
        // Remote sessions request a ticket through AuthRetryCallback with the same params; local
        // sessions call requestVerify directly.
        if (remoteVerify) {
            authRequester.requestTicket(new AuthRetryCallback(authRequester, listener, params), params, false);
        } else {
            authRequester.requestVerify(listener, params);
        }

    }

    /**
     * Ends the session with an error. Remote-verify sessions first request a ticket and report
     * only once it returns, whatever its outcome.
     */
    public void finishWithError(final Pair<Integer, String> errorInfo) {
        final BytedCertManager buildHelper = BytedCertManager.Holder.INSTANCE;
        AuthConfig certInfo = buildHelper.certInfo;
        boolean remoted = certInfo != null && certInfo.remoteVerify;
        if (remoted) {
            AuthRequester authRequester = AuthRequester.InstanceHolder.instance;
            final ResultListener2 listener = new ResultListener2() {
                @Override
                public void onResult(ApiResponse apiRet) {
                    Pair<Integer, String> error = errorInfo;
                    // Only the remote path replaces a null errorInfo with USER_CANCELLED; the
                    // local path passes errorInfo through as given. Both paths send USER_CANCELLED
                    // to reportAuthEnd.
                    if (error == null) {
                        error = ErrorCodes.USER_CANCELLED;
                    }
                    ApiResponse reported = new ApiResponse(error);
                    certManager.onInitResult(reported);
                    reportAuthEnd(false, false, ErrorCodes.USER_CANCELLED);
                    finish();
                }
            };
            authRequester.requestTicket(listener, null, false);
        } else {
            certManager.onInitResult(new ApiResponse(errorInfo));
            reportAuthEnd(false, false, ErrorCodes.USER_CANCELLED);
            finish();
        }

    }

    public CertConfig certConfig;

    /**
     * Wraps the config's sdk data, built from the current image token, under the "sdk_data" key.
     * BytedCertManager's config must be non-null when this is called.
     */
    public JSONObject createSdkDataJson() {
        String mData = BytedCertManager.Holder.INSTANCE.config.buildSdkData(ImageEncoder.Holder.INSTANCE.token);
        JSONObject object = new JSONObject();
        try {
            object.put("sdk_data", mData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public BytedCertManager certManager;

    /**
     * Sends auth_verify_end unless the manager is in an internal (inProgress) run. Example: (true,
     * false, pair(5, "x")) gives is_finish 1, result "fail", fail_reason "x", error_code "5".
     */
    public void reportAuthEnd(boolean isFinish, boolean result, Pair<Integer, String> errorInfo) {
        if (BytedCertManager.Holder.INSTANCE.inProgress) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("is_finish", isFinish ? 1 : 0);
            params.put("all_module", moduleLog.toString());
            params.put("result", result ? "success" : "fail");
            if (errorInfo != null) {
                params.put("fail_reason", errorInfo.second);
                params.put("error_code", String.valueOf(errorInfo.first));
            }
            EventReporter.report("auth_verify_end", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void releaseResources() {
        OrientationHelper helper = orientationHelper;
        // The registered flag makes sure the sensor listener is unregistered at most once across
        // onStop and onDestroy.
        if (helper != null && helper.registered) {
            helper.registered = false;
            helper.sensorManager.unregisterListener(helper.listener);
        }

        if (cameraRenderer != null) {
            cameraRenderer.release();
            CameraRenderer renderer = cameraRenderer;
            BaseLivenessDetector processor = renderer.processor;
            // The processor is released and detached from the renderer, so a second
            // releaseResources call skips it.
            if (processor != null) {
                processor.release();
                renderer.processor = null;
            }
        }
        // Resets the shared flags that setupCamera and startPreview set. Clearing sVerifyEnabled
        // makes later showNotice calls return at once.
        BytedCertManager.sRetryLimit = 0;
        BytedCertManager.sReflectionLoaded = true;
        BytedCertManager.sVerifyEnabled = false;

        if (faceVerify != null) {
            faceVerify.native_FV_ReleaseHandle();
        }
        if (stillLiveness != null) {
            stillLiveness.native_SL_ReleaseHandle();
        }

        // Promotes the page recorded in onCreate or onProgress to current and clears the pending
        // one.
        EventReporter.currentPage = EventReporter.pendingPage;
        EventReporter.pendingPage = "";

        // Lets the next onStart build the camera and preview again.
        previewStarted = false;
    }

    /**
     * Prepares the renderer and its processor and checks four native results in order: handle,
     * processor index, face-rect parameters and state. The first nonzero one ends the session with
     * its error.
     */
    public final void setupCamera() {
        if (countDownButton != null && !initialized) {
            countDownButton.cancelTimer();
            countDownButton.setProgress(certConfig.countdownSeconds);
            CountDownButton cdButton = countDownButton;
            cdButton.progress = certConfig.countdownSeconds;
            cdButton.postInvalidate();
        }

        if (orientationHelper == null) {
            orientationHelper = new OrientationHelper(getApplicationContext());
        }

        // The intent extras are handed to the CameraRenderer constructor, which is only called
        // when no renderer exists yet.
        Bundle extra = getIntent().getExtras();

        if (cameraRenderer == null) {
            cameraRenderer = new CameraRenderer(this, sizeListener, glSurfaceView, extra);
        } else {
            cameraRenderer.initProcessor();
        }

        // A nonzero processorHandle means the algorithm failed to initialise; the raw value is
        // kept as detailErrorCode.
        int handle = cameraRenderer.processorHandle;
        if (handle != 0) {
            ApiResponse response = new ApiResponse(ErrorCodes.ALGORITHM_INIT_FAILED);
            response.detailErrorCode = cameraRenderer.processorHandle;
            certManager.onInitResult(response);
            reportAuthEnd(false, false, ErrorCodes.ALGORITHM_INIT_FAILED);
            finish();
            return;
        }

        // Example: getProcessorIndex returning 5 ends the session with ALGORITHM_PARAM_FAILED and
        // detailErrorCode 5.
        int ret = cameraRenderer.getProcessorIndex(certConfig);
        if (ret != 0) {
            ApiResponse response = new ApiResponse(ErrorCodes.ALGORITHM_PARAM_FAILED);
            response.detailErrorCode = ret;
            certManager.onInitResult(response);
            reportAuthEnd(false, false, ErrorCodes.ALGORITHM_PARAM_FAILED);
            finish();
            return;
        }

        CertConfig.FaceData faceData = certConfig.faceData;
        int[] paramKeys = faceData.paramKeys;
        float[] paramValues = faceData.paramValues;
        BaseLivenessDetector processor = cameraRenderer.processor;
        // A missing processor is treated as the parameter error -1 rather than being dereferenced.
        if (processor == null) {
            ret = -1;
        } else {
            ret = processor.updateFaceRect(paramKeys, paramValues);
        }
        if (ret != 0) {
            ApiResponse response = new ApiResponse(ErrorCodes.ALGORITHM_PARAM_FAILED);
            response.detailErrorCode = ret;
            certManager.onInitResult(response);
            reportAuthEnd(false, false, ErrorCodes.ALGORITHM_PARAM_FAILED);
            finish();
            return;
        }

        int stat = cameraRenderer.getProcessorState();
        if (stat != 0) {
            certManager.onInitResult(new ApiResponse(ErrorCodes.PROCESSOR_STATE_ERROR));
            reportAuthEnd(false, false, ErrorCodes.PROCESSOR_STATE_ERROR);
            finish();
            return;
        }

        // Only a setup that passes all four checks enables verification and starts the orientation
        // sensor.
        BytedCertManager.sVerifyEnabled = true;
        orientationHelper.start();

    }

    /**
     * Both popup reporters send face_detection_fail_popup. In reflection mode, fail_reason is
     * replaced by the processor's status text.
     */
    public void reportUploadFailPopup(String actionType, int errorCode) {

        HashMap<String, String> params = CommonUtils.mapOfTwo("action_type", actionType, "fail_reason", "\u89c6\u9891\u4e0a\u4f20\u5931\u8d25");
        params.put("error_code", String.valueOf(errorCode));
        if (BytedCertManager.Holder.INSTANCE.isReflectionMode()) {
            String status = this.cameraRenderer.processor.getStatusText();
            params.put("fail_reason", status);
        }
        EventReporter.report("face_detection_fail_popup", params);
    }

    public void reportFailPopup(String actionType, int errorCode) {
        HashMap<String, String> params = CommonUtils.mapOf("action_type", actionType);
        // The default fail_reason comes from the static ActionLivenessDetector.failReason.
        params.put("fail_reason", ActionLivenessDetector.failReason);
        params.put("error_code", String.valueOf(errorCode));
        if (BytedCertManager.Holder.INSTANCE.isReflectionMode()) {
            String status = this.cameraRenderer.processor.getStatusText();
            params.put("fail_reason", status);
        }
        EventReporter.report("face_detection_fail_popup", params);
    }

    @Override
    public void onBackPressed() {
        reportBackPosition();
        finishWithError(ErrorCodes.USER_CANCELLED);
    }

    /**
     * In reflection mode the back position tells the color stage apart from the color-quality
     * stage; every other mode reports "detection".
     */
    public void reportBackPosition() {

        Map<String, String> params = new HashMap<>();
        if (BytedCertManager.Holder.INSTANCE.isReflectionMode()) {

            if (this.cameraRenderer.processor.isColorStage()) {
                params.put("back_position", "face_detection_color");
            } else {
                params.put("back_position", "face_detection_color_quality");
            }
        } else {
            params.put("back_position", "detection");
        }
        EventReporter.report("return_previous_page", params);
    }

    @Override
    public void finish() {
        LoadingManager loader = this.loadingManager;
        if (loader != null) {
            loader.dismissLoading();
        }
        BytedCertManager.Holder.INSTANCE.resetFlags();
        super.finish();

    }

    public static final String[] REFLECTION_MODELS = {
            "tt_reflection_v"
    };
    public static final String[] FACE_MODELS = {
            "tt_face_v",
            "tt_faceverify_v", "tt_stillliveness_v"
    };
    public boolean verifying = false;
    /** True while the exit dialog (SybeRoExitDialogTask) is on screen. */
    public boolean alertShowing;

    /**
     * Shows the countdown, marks the manager's state, gives the renderer a fresh FilterPipeline,
     * resumes the GL view and switches the camera. cameraRenderer must already exist.
     */
    public void startPreview() {
        if (countDownButton != null) {
            countDownButton.setVisibility(View.VISIBLE);
        }
        this.certManager.state = 1;
        CameraRenderer renderer = this.cameraRenderer;
        renderer.filterPipeline = new FilterPipeline();
        renderer.glView.onResume();
        this.cameraRenderer.switchCamera();

        // startPreview clears sReflectionLoaded; releaseResources sets it back to true.
        BytedCertManager.sReflectionLoaded = false;
        if (!this.initialized) {
            BytedCertManager.sRetryLimit = 1;
        }

        // Setting this stops onStart from running setupCamera and startPreview again while the
        // preview is live.
        previewStarted = true;

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes are forwarded to TTClipboardManager before and after the Context wrapper
        // is created for this activity.
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
        Context.createInstance(this, this, "com/ss/android/bytedcert/activities/SybeRoSDKActivity",
                "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
    }
}
