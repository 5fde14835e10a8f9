/*
 * Runs the video recording and upload step, showing either VideoRecordFragment or
 * VideoPlayFragment in R.id.fragment_video under the tag "video_fragment_tag". Through
 * SybeRoCallback, the flow drives confirm dialogs, loading, prompts, retry counting and fragment
 * switches. onCreate stops at once in multi-window mode or without a camera, reporting an
 * ApiResponse error code to the shared BytedCertManager. When the activity is recreated from saved
 * state, it relaunches the app and kills the process instead. showResult passes the result to the
 * manager, logs an "auth_video_checking_result" event with duration and retry counts, and finishes
 * after 200 ms; onDestroy starts a video cache cleanup task.
 */
package com.ss.android.bytedcert.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.knot.base.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.spi.Provider;
import j.t.a.k.dialog.ConfirmDialog;
import j.t.a.k.dialog.LoadingManager;
import app.constants.ErrorCodes;
import app.dialog.EventReporter;
import app.auth.upload.BytedCertManager;
import app.verify.result.ApiResponse;
import app.thread2.ExecutorTask;
import app.sybero.ui.SybeRoCallback;
import app.sybero.ui.VideoCacheCleanupTask;
import j.t.a.k.video.ReleaseTask;
import j.t.a.k.video.VideoPlayFragment;
import j.t.a.k.video.VideoRecordFragment;
import app.util.device.AppUtils;

import org.json.JSONObject;

public class VideoUploadActivity extends AppCompatActivity implements SybeRoCallback, WeakHandler.IHandler {

    /**
     * Set from Provider.instance when the activity is constructed.
     */
    public Provider config;

    /**
     * Both counters start at -1, so the first increment brings them to 0; showResult reports
     * max(count, 0). For example, three showLoading calls give video_retry_times 2, and no calls
     * give 0.
     */
    public int videoRetryCount = -1;
    public int uploadRetryCount = -1;

    public BytedCertManager sdkManager;
    /**
     * Set in onCreate just before the record fragment is added; total_duration is measured from
     * it.
     */
    public long startTime;
    /**
     * A WeakHandler on the main looper with this activity as its IHandler; here it only carries
     * the delayed finish from showResult, since handleMsg ignores messages.
     */
    public WeakHandler handler;
    /**
     * Created on the first reportStep and reused after that, so only one confirm dialog exists at
     * a time.
     */
    public ConfirmDialog loadingDialog;

    /**
     * Created on the first startLive; exitPage does nothing until then.
     */
    public LoadingManager uploadController;

    /**
     * Ensures a back press on the recording page reports the user-cancel result only once, even if
     * the user presses again during the 200 ms before finishing.
     */
    private boolean cancelReported;

    public VideoUploadActivity() {
        this.config = Provider.instance;
        this.handler = new WeakHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void exitPage() {
        // Dismissal is posted to the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uploadController != null) {
                    uploadController.dismissLoading();
                }
            }
        });
    }

    @Override
    public void startLive() {
        if (uploadController == null) {
            // The loading manager is created on the calling thread, while showing it is posted to
            // the UI thread.
            uploadController = new LoadingManager(VideoUploadActivity.this, null, false);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadController.showLoading();
            }
        });
    }

    @Override
    public void reportStep(final String message, final String confirmText, final String cancelText, final ConfirmDialog.ChoiceListener listener) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new ConfirmDialog(VideoUploadActivity.this);
                }
                if (loadingDialog.isShowing()) {
                    return;
                }
                // 上报前，停掉录制
                Fragment videoFragment = getSupportFragmentManager().findFragmentByTag("video_fragment_tag");
                // Recording is stopped by posting a ReleaseTask to the record fragment's own
                // handler; nothing happens when the play fragment is showing.
                if (videoFragment instanceof VideoRecordFragment) {
                    VideoRecordFragment recordFragment = (VideoRecordFragment) videoFragment;
                    recordFragment.handler.post(new ReleaseTask(recordFragment));
                }
                loadingDialog.messageView.setText(message);
                loadingDialog.confirmView.setText(confirmText);
                loadingDialog.cancelView.setText(cancelText);
                // The dialog cannot be cancelled, so it closes only through a choice handled by
                // the listener.
                loadingDialog.setCancelable(false);
                loadingDialog.listener = listener;
                loadingDialog.show();
            }
        });

    }

    @Override
    public void showResult(ApiResponse response) {
        // The manager receives the response before the event is logged and before the activity
        // finishes.
        sdkManager.onInitResult(response);

        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("result", response.success ? "success" : "fail");
            paramJson.put("error_code", response.errorCode);
            paramJson.put("fail_reason", response.errorMsg);
            // Elapsed whole seconds, using integer division: 65,400 ms gives "65", sent as a
            // string.
            paramJson.put("total_duration", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
            paramJson.put("upload_retry_times", Math.max(uploadRetryCount, 0));
            paramJson.put("video_retry_times", Math.max(videoRetryCount, 0));
            EventReporter.report("auth_video_checking_result", paramJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // finish runs 200 ms later through the weak handler instead of immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    @Override
    public void showError() {
        Fragment videoFragment = getSupportFragmentManager().findFragmentByTag("video_fragment_tag");
        // A retry restarts recording only when the record fragment is the one showing.
        if (videoFragment instanceof VideoRecordFragment) {
            ((VideoRecordFragment) videoFragment).restartRecording();
        }
    }

    @Override
    public void showLoading() {
        // Counted as a video retry.
        videoRetryCount++;
    }

    @Override
    public void hideLoading() {
        // Counted as an upload retry.
        uploadRetryCount++;
    }

    @Override
    public void showToast(String message) {
        Fragment videoFragment = getSupportFragmentManager().findFragmentByTag("video_fragment_tag");
        if (videoFragment instanceof VideoRecordFragment) {
            ((VideoRecordFragment) videoFragment).showPrompt(message);
        }
    }

    @Override
    public void trackEvent(String event, int speed) {
        Fragment videoFragment = getSupportFragmentManager().findFragmentByTag("video_fragment_tag");
        // "fragment_record" builds a record fragment with speed stored as "start_type" (0 from
        // onCreate, 1 when returning from playback); "fragment_play" shows playback; any other
        // event does nothing.
        if ("fragment_record".equals(event)) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            VideoRecordFragment videoRecordFragment = new VideoRecordFragment();
            Bundle args = new Bundle();
            args.putInt("start_type", speed);
            videoRecordFragment.setArguments(args);
            ft.setCustomAnimations(R.anim.byted_slide_right_in, R.anim.byted_slide_left_out);
            if (videoFragment != null) {
                // When a fragment is being replaced, the enter animation becomes slide-left-in
                // instead of slide-right-in.
                ft.setCustomAnimations(R.anim.byted_slide_left_in, R.anim.byted_slide_left_out);
                ft.replace(R.id.fragment_video, videoRecordFragment, "video_fragment_tag");
            } else {
                ft.add(R.id.fragment_video, videoRecordFragment, "video_fragment_tag");
            }
            ft.commit();
        } else if ("fragment_play".equals(event)) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
            ft.setCustomAnimations(R.anim.byted_slide_right_in, R.anim.byted_slide_left_out);
            if (videoFragment != null) {
                ft.replace(R.id.fragment_video, videoPlayFragment, "video_fragment_tag");
            } else {
                ft.add(R.id.fragment_video, videoPlayFragment, "video_fragment_tag");
            }
            ft.commit();
        }
    }

    /** The recording page pauses itself once the text is read; the host has nothing to do. */
    @Override
    public void onScrollTipFinished() {
    }

    /**
     * Messages posted to the weak handler are ignored; it is only used for delayed runnables.
     */
    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The fragment is looked up by container id, not by tag, to decide between the two pages.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_video);
        if (fragment instanceof VideoPlayFragment) {
            // 停留在播放页，返回录制页
            trackEvent("fragment_record", 1);
        } else {
            // 停留在录制页，退出流程
            if (!cancelReported) {
                cancelReported = true;
                // Cancelling goes through showResult, so the manager gets USER_CANCELLED, the
                // event is logged, and the activity finishes after 200 ms.
                showResult(new ApiResponse(ErrorCodes.USER_CANCELLED));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, Color.WHITE);
        AppUtils.setNavigationBarColor(this, Color.WHITE);
        setContentView(R.layout.byted_activity_video_record);
        sdkManager = BytedCertManager.Holder.INSTANCE;
        // Saved state means the activity was recreated. After one second, the app's launch
        // activity is started in a cleared new task, or a toast is shown if InstallApkEventMonitor
        // intercepts the intent, and then the process is killed. The early return skips the normal
        // setup.
        if (savedInstanceState != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent leaveIntent = null;
                    leaveIntent = getApplicationContext().getPackageManager()
                                                         .getLaunchIntentForPackage(getApplicationContext().getPackageName());
                    leaveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    Context context = Context.createInstance(getApplicationContext(), this,
                            "com/ss/android/bytedcert/activities/VideoUploadActivity$1", "run", "");
                    InstallApkEventMonitor.report("request_startActivity_knot", leaveIntent);
                    if (!InstallApkEventMonitor.interceptMarketJump(leaveIntent)) {
                        ((android.content.Context) context.targetObject).startActivity(leaveIntent);
                    } else {
                        Util.showToast("无法下载，前往应用商店下载");
                    }
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            }, 1000L);
            return;
        }

        // isInMultiWindowMode exists only from API 24 (N), so older devices skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode()) {
                sdkManager.onInitResult(new ApiResponse(ErrorCodes.MULTI_WINDOW_MODE));
                finish();
                return;
            }
        }

        // Devices without a camera finish with CAMERA_UNAVAILABLE before startTime is set or any
        // fragment is added.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // 判断是否有摄像头，有些设备可能没有
            sdkManager.onInitResult(new ApiResponse(ErrorCodes.CAMERA_UNAVAILABLE));
            finish();
            return;
        }

        startTime = System.currentTimeMillis();

        // Passing 0 as the start type marks the first entry into recording, as opposed to 1 when
        // coming back from playback.
        trackEvent("fragment_record", 0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cache cleanup runs off the UI thread through ExecutorTask, after the superclass has torn
        // down the activity.
        new ExecutorTask(new VideoCacheCleanupTask(this)).execute();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Window focus changes are reported to TTClipboardManager.
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
        Context.createInstance(this, this, "com/ss/android/bytedcert/activities/VideoUploadActivity",
                "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
    }
}
