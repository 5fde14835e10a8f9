/*
 * Runs a number-reading face liveness check. Each camera frame goes through a native quality
 * check. When the native prompt code reaches the ready prompt, a video recording starts and the
 * target digits are revealed one per second on the tip view. Recording then stops in one of two
 * ways: after six seconds, when the video is uploaded, or as soon as the prompt leaves the ready
 * state, when it is discarded. The state field (0 idle, 1 preparing, 2 recording, 3 stopping) is
 * shared by the frame caller, a pool thread that feeds the encoder, and runnables posted on
 * tipView. init must succeed first, because every native call needs the handle it creates, and
 * release clears that handle.
 */
package face.liveness.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.ss.android.bytedcert.cvlibrary.FaceLiveness;
import com.ss.android.bytedcert.manager.AutoTestManager;

import net.ViewUtils;
import app.util.device.AppUtils;
import app.dialog.EventReporter;
import app.listener3.EventSink;
import app.constants.ErrorCodes;
import app.auth.upload.BytedCertManager;
import app.auth.upload.ImageEncoder;
import app.photo.model.CertConfig;
import j.g.n.g.executor.PoolTask;
import j.t.a.k.dialog.DialogLauncher;
import lib.cert.sdk.core.face.liveness.recorder.VideoRecorder;
import lib.cert.sdk.core.face.liveness.recorder.CameraVideoRecorder;
import lib.cert.sdk.core.face.liveness.recorder.FrameProcessor;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionLivenessDetector2 extends BaseLivenessDetector {

    /**
     * Shows the current prompt text, shifted above the camera circle in init.
     */
    public TextView taskBoard;
    /**
     * Shows the digit string and also carries every delayed runnable: timeout, digit steps, hiding
     * and upload retry.
     */
    public TextView tipView;
    public Context context;
    /**
     * Like eventSink, this is the context cast in init, so the context must implement both types
     * and be an Activity.
     */
    public DialogLauncher dialogLauncher;
    public FaceLiveness faceLiveness;

    /**
     * Native detector handle; 0 means not created or already released, and detectFrame, reset,
     * release, updateFaceRect and setListener then return -1.
     */
    public volatile long handle;

    /**
     * Gates frame analysis; cleared by the timeout, by the over-time notice and once every digit
     * has been shown.
     */
    public volatile boolean running;

    public volatile int state;


    /**
     * Time of the last frame that passed the 500 ms throttle; init and reset set it 500 ms ahead,
     * so the first analysis waits about one second.
     */
    public long lastCheckTime;

    /**
     * 首个参与检测的帧的时间
     */
    public long firstFrameTime;

    /**
     * Index of the last revealed digit of targetText.
     */
    public int promptIndex;

    /**
     * Recordings aborted because the prompt left the ready state; more than 5 ends the check, and
     * the count is reported and returned by getResultCode.
     */
    public volatile int interruptTimes;

    /**
     * 录制的视频路径
     */
    public String videoPath;
    /**
     * Millisecond timestamp used to build videoPath.
     */
    public String videoName;
    public VideoRecorder videoRecorder;
    /**
     * 录制结束后是否需要上传视频
     */
    public boolean shouldUpload;

    /**
     * Prompt texts indexed by the native prompt code minus 101.
     */
    public String[] promptInfos;
    public String currentPrompt = "";
    /**
     * Created in onRecordingStart; it fires 6000 ms later to stop and upload, and is removed when
     * a recording is interrupted.
     */
    public Runnable timeoutRunnable;
    /**
     * Latest link of the one-second digit chain, kept so finishRecording and release can cancel
     * it.
     */
    public Runnable stepRunnable;
    public EventSink eventSink;

    @Override
    public String getStatusText() {
        return null;
    }

    @Override
    public boolean isColorStage() {
        return false;
    }

    public BytedCertManager config;

    /**
     * 记录检测过程中出现过的提示序号，连续重复的只记一次
     */
    public List<Integer> actionHistory = new ArrayList<>();
    /**
     * Null until the first report; reportVideoPrompt sends an event only when this value flips.
     */
    public Boolean lastPromptResult;

    /**
     * Digits to read; setListener replaces it with a non-empty requireList.
     */
    public String targetText = "0000";

    /**
     * Returns -1 when throttled, stopped, without a handle or with an unknown prompt. Returns 0
     * when detectState is 0, and the native code if the quality call fails. Otherwise it returns
     * faceInfo[0].
     */
    @Override
    public int detectFrame(byte[] data, int degree, byte[] extra, int width, int height) {
        if (state == 2) {
            // The frame array is captured for the pool thread, which stamps it in microseconds
            // when the task runs.
            final byte[] frame = data;
            final int len = frame.length;
            PoolTask.execute(new Runnable() {
                @Override
                public void run() {
                    long timeUs = System.nanoTime() / 1000L;
                    CameraVideoRecorder cameraRecorder = (CameraVideoRecorder) videoRecorder;
                    FrameProcessor processor = cameraRecorder.frameProcessor;
                    // Frames arriving before the processor starts or after it stops are dropped.
                    if (processor != null && processor.isRunning()) {
                        cameraRecorder.frameProcessor.feedFrame(ByteBuffer.wrap(frame), len, timeUs);
                    }
                }
            });
        }

        // The encoder feed runs before this check so recording continues after advancePrompt
        // clears running once all digits are shown, until the timeout stops it.
        if (!this.running) {
            return -1;
        }

        long currentTime = System.currentTimeMillis();
        // Example: lastCheckTime 1000 ms, a frame at 1300 is skipped and one at 1500 is analysed.
        if (currentTime - lastCheckTime < 500L) {
            return -1;
        }
        lastCheckTime = currentTime;
        // The first analysed frame starts the 30 s overall limit.
        if (firstFrameTime == 0L) {
            firstFrameTime = lastCheckTime;
        }


        int qualityResult;

        // The native check fills [0] with the quality result and [1] with the prompt code.
        int[] faceInfo = new int[2];

        if(handle == 0) {
            return -1;
        }

        /*
         * 自动化测试：先初始化 hook，再用 AutoTestManager 提供的图片做人脸质量检测
         */
        if (AutoTestManager.getInstance().isAutoTest()) {
            AutoTestManager.outputLog("start videoLiveness");
            try {
                AutoTestManager.getInstance().initHook();
            } catch (Exception e2) {
                AutoTestManager.outputLog("init hook fail");
                e2.printStackTrace();
            }

            if (AutoTestManager.getInstance().getAutoTestFace() == null) {
                return -1;
            }
            AutoTestManager instance = AutoTestManager.getInstance();
            final byte[] autoFace = instance.getAutoTestFace();
            // A missing or empty test image returns -1 without analysis.
            if (autoFace != null && autoFace.length > 0) {
                // configState 为 0 时不做质量检测
                if (BytedCertManager.detectState == 0) {
                    return 0;
                }
                // The row stride passed is the test image width times 4.
                qualityResult = this.faceLiveness.native_FL_doFaceQuality(this.handle, autoFace, 0, instance.getImageW(), instance.getImageH(), instance.getImageW() * 4, degree, faceInfo);
            } else {
                return -1;
            }
        } else {
            // configState 为 0 时不做质量检测
            if (BytedCertManager.detectState == 0) {
                return 0;
            }
            qualityResult = this.faceLiveness.native_FL_doFaceQuality(this.handle, data, 0, width, height, width * 4, degree, faceInfo);
        }

        // On a native failure, prompt handling and state changes are skipped.
        if (qualityResult != 0) {
            return qualityResult;
        }
        int quality = faceInfo[0];
        int promptIndex = faceInfo[1];

        currentPrompt = "";
        // Example: prompt code 103 gives index 2 and promptInfos[2]; codes below 101 or past the
        // array return -1 without any UI update.
        int index = promptIndex - 101;
        if (index >= 0 && index < promptInfos.length) {
            currentPrompt = promptInfos[index];

            // Consecutive repeats are collapsed: codes 101, 101, 103, 101 record [0, 2, 0].
            if (actionHistory.isEmpty() || actionHistory.get(actionHistory.size() - 1).intValue() != index) {
                actionHistory.add(index);
            }


            // Video not ready.
            if (index != 6) {
                // An interrupted recording cancels the timeout and sets state 3 so the encoder
                // feed stops, then finishRecording(false) discards the video.
                if (state == 2) {
                    tipView.removeCallbacks(timeoutRunnable);
                    state = 3;
                    tipView.post(new Runnable() {
                        @Override
                        public void run() {
                            running = true;
                            finishRecording(false);
                        }
                    });

                    interruptTimes += 1;
                    long duration = System.currentTimeMillis() - firstFrameTime;
                    // The sixth interruption, or more than 30 s since the first analysed frame,
                    // shows the over-time notice with code 2.
                    if (interruptTimes > 5 || duration > 30 * 1000L) {
                        tipView.post(new Runnable() {
                            @Override
                            public void run() {
                                running = false;
                                String title = getFailureMessage(2);
                                String msg = getHint(2);
                                dialogLauncher.showNotice((Activity) context, title, msg, 2);
                            }
                        });


                    }
                } else if (state == 0 && System.currentTimeMillis() - firstFrameTime > 30 * 1000L) {
                    tipView.post(new Runnable() {
                        @Override
                        public void run() {
                            running = false;
                            String title = getFailureMessage(2);
                            String msg = getHint(2);
                            dialogLauncher.showNotice((Activity) context, title, msg, 2);
                        }
                    });
                }

                reportVideoPrompt(false);
            } else { // video is ready.
                reportVideoPrompt(true);
                // A recording starts only from idle; onRecordingStart later sets state 2 and
                // starts the digit chain and the 6 s timeout.
                if (state == 0) {
                    state = 1;

                    // The name is the current time to the millisecond, and the source file gets
                    // the _src.mp4 suffix.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
                    videoName = format.format(new Date());
                    videoPath = AppUtils.getExternalFilePath(context, videoName + "_src.mp4");
                    ((CameraVideoRecorder) videoRecorder).prepare(context, width, height, videoPath, 15);
                    ((CameraVideoRecorder) videoRecorder).start();
                }

                // While ready, the board shows the read-number instruction instead of
                // promptInfos[6].
                currentPrompt = context.getString(R.string.byted_detect_read_number);
            }

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (taskBoard != null) {
                        taskBoard.setText(currentPrompt);
                    }

                }
            });

            return quality;
        }
        return -1;
    }

    @Override
    public String getHint(int errorCode) {
        if (errorCode == 2) {
            return context.getString(R.string.byted_detect_over_time_msg);
        } else if (errorCode == 3) {
            return context.getString(R.string.byted_detect_upload_fail_msg);
        } else if (errorCode == ErrorCodes.VIDEO_LIVENESS_FAILED.first.intValue()) {
            return context.getString(R.string.byted_detect_video_liveness_fail_msg);
        } else if (errorCode == ErrorCodes.VIDEO_COMPARE_FAILED.first.intValue()) {
            return context.getString(R.string.byted_detect_verify_fail_msg);
        } else {
            return context.getString(R.string.byted_detect_video_fail_title);
        }
    }

    @Override
    public int init(Context context, Bundle extras) {
        this.config = BytedCertManager.Holder.INSTANCE;

        this.context = context;
        this.dialogLauncher = (DialogLauncher) context;
        this.eventSink = (EventSink) context;
        this.promptInfos = context.getResources().getStringArray(R.array.byted_liveness_prompt_info);
        this.faceLiveness = new FaceLiveness();
        this.handle = this.faceLiveness.native_FL_CreateHandler();
        if (this.handle == 0L) {
            return 1;
        }

        // The model is copied from assets to external storage and loaded from there.
        String path = "res/action_liveness/" + this.faceLiveness.native_FL_GetModelName();
        AppUtils.copyAssetToFile(context, path);
        path = AppUtils.getExternalFilePath(context, path);
        int ret = this.faceLiveness.native_FL_SetModle(this.handle, path);
        if (ret != 0) {
            // Only for -5 is the copied model file deleted; other errors leave it in place.
            if (ret == -5) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }

            return ret;
        }

        taskBoard = ((Activity) context).findViewById(R.id.tv_task_board);
        tipView = ((Activity) context).findViewById(R.id.tv_tip_under_cicle);

        float layoutHeight = AppUtils.getScaledScreenSize(context);
        float ratio = (float) ViewUtils.getScreenHeight(context) / (float) ViewUtils.getScreenWidth(context);
        // Example: a 1080x1920 screen has ratio 1.78 and gets the 82 dp offset; squatter screens
        // use 50 dp, both plus the scaled layout height.
        if (ratio < 1.6F) {
            taskBoard.setTranslationY(-(int) (ViewUtils.dpToPx(context, 50.0F) + layoutHeight));
        } else {
            taskBoard.setTranslationY(-(int) (ViewUtils.dpToPx(context, 82.0F) + layoutHeight));
        }
        taskBoard.setVisibility(View.VISIBLE);
        taskBoard.setTextColor(Color.BLACK);

        tipView.setTranslationY((int) (ViewUtils.dpToPx(context, 50.0F) + layoutHeight));
        tipView.setVisibility(View.VISIBLE);
        tipView.setTextColor(Color.BLACK);


        running = true;
        videoRecorder = new CameraVideoRecorder();
        lastCheckTime = System.currentTimeMillis() + 500L;
        firstFrameTime = 0L;
        promptIndex = 0;
        interruptTimes = 0;
        shouldUpload = false;

        ((CameraVideoRecorder) videoRecorder).listener = new VideoRecorder.RecorderListener() {
            @Override
            public void onRecordingStart() {
                tipView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        advancePrompt();
                    }
                }, 1000L);

                timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                        state = 3;
                        finishRecording(true);
                    }
                };
                tipView.postDelayed(timeoutRunnable, 6000L);
                // State 2 enables the encoder feed in detectFrame and lets advancePrompt proceed.
                state = 2; // 开始录制，进入读数阶段
            }

            @Override
            public void onRecordingEnd() {
                if (shouldUpload) {
                    ImageEncoder.Holder.INSTANCE.path = videoPath;
                    if (AppUtils.isVideoFile(videoPath)) {
                        eventSink.onEvent(videoPath, 3);
                    } else {
                        tipView.postDelayed(new VideoUploadRunnable(ActionLivenessDetector2.this), 1000);

                    }
                } else {
                    AppUtils.deleteFile(videoPath);
                }

                state = 0; // 录制结束
            }
        };
        return 0;
    }

    @Override
    public void reportResult(boolean success, int errCode, String errMsg) {
        try {
            JSONObject jsonData = new JSONObject();
            if (!success) {
                jsonData.put("fail_reason", errMsg);
                jsonData.put("error_code", errCode);
            }
            jsonData.put("result", success ? "success" : "fail");
            jsonData.put("interrupt_times", "" + interruptTimes);
            CertConfig certConfig = BytedCertManager.Holder.INSTANCE.config;
            if (certConfig != null) {
                jsonData.put("require_list", certConfig.requireList);
            }
            String promptJson = getPromptInfoJson();
            jsonData.put("prompt_info", promptJson);

            EventReporter.report("face_detection_live_result", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public final void reportVideoPrompt(boolean success) {
        // The first call always reports; for example, false, false, true produces two events.
        if (lastPromptResult != null && success == lastPromptResult.booleanValue()) {
            return;
        }
        lastPromptResult = success;

        HashMap<String, String> params = new HashMap<>();
        params.put("video_prompt_result", success ? "success" : "fail");
        params.put("video_prompt_info", getPromptInfoJson());

        EventReporter.report("face_detection_video_quality", params);
    }

    public String getPromptInfoJson() {
        // Returns an empty string when there is no history; otherwise a JSON array such as
        // [0,2,0].
        if (actionHistory == null || actionHistory.isEmpty()) {
            return "";
        }

        int N = actionHistory.size();
        JSONArray array = new JSONArray();
        for (int i = 0; i < N; i++) {
            Integer action = actionHistory.get(i);
            if (action != null) {
                array.put((Object) action);
            }
        }
        return array.toString();
    }

    /**
     * state为2时开始阅读文本并显示
     */
    public void advancePrompt() {
        // Each call reveals one more digit and schedules the next call in 1 s; past the last digit
        // it clears running and ends the chain, leaving the recording to the timeout.
        if (state != 2) {
            return;
        }

        if (promptIndex > targetText.length() - 1) {
            running = false;
            return;
        }

        tipView.post(new Runnable() {
            @Override
            public void run() {

                // Example: targetText "1234" with promptIndex 1 shows "1 2 · ·".
                String text = targetText.substring(0, promptIndex + 1);
                int length = targetText.length();
                // 已显示的数字原样输出，其余位置用 · 占位，各位之间以空格分隔
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    if (i < text.length()) {
                        builder.append(text.charAt(i));
                    } else {
                        builder.append("\u00b7");
                    }
                    if (i != length - 1) {
                        builder.append(" ");
                    }
                }
                String visibleText = builder.toString();
                tipView.setText(visibleText);

                tipView.setVisibility(View.VISIBLE);
            }
        });

        // 每隔1000ms（1s）改变显示 textview 显示效果
        stepRunnable = new Runnable() {
            @Override
            public void run() {
                promptIndex++;
                advancePrompt();
            }
        };
        // finishRecording and release cancel only the latest link, which is enough because each
        // link posts the next.
        tipView.postDelayed(stepRunnable, 1000);
    }

    /**
     * Cancels the digit chain and hides the tips at once. 500 ms later it stores the upload flag
     * and stops the recorder, so onRecordingEnd reads the flag set for this stop.
     */
    public void finishRecording(boolean upload) {
        tipView.removeCallbacks(stepRunnable);
        promptIndex = 0;
        tipView.post(new HideTipRunnable(this));

        final boolean shouldUpload = upload;
        tipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActionLivenessDetector2.this.shouldUpload = shouldUpload;
                ((CameraVideoRecorder) videoRecorder).stop();
            }
        }, 500L);

    }

    @Override
    public int reset() {
        if (handle == 0L) {
            return -1;
        }
        running = true;
        lastCheckTime = System.currentTimeMillis() + 500L;
        firstFrameTime = 0L;
        promptIndex = 0;
        interruptTimes = 0;
        shouldUpload = false;

        return faceLiveness.native_FL_ResetHandle(handle, false, "");

    }

    @Override
    public int release() {
        if (handle == 0L) {
            return -1;
        }

        if (tipView != null) {
            tipView.removeCallbacks(timeoutRunnable);
            tipView.removeCallbacks(stepRunnable);
        }
        if (state == 1 || state == 2) {
            state = 3;
            shouldUpload = false;
            ((CameraVideoRecorder) videoRecorder).stop();
        }


        int result = faceLiveness.native_FL_ReleaseHandle(handle, false, "");
        handle = 0L;

        return result;
    }


    @Override
    public int updateFaceRect(int[] codes, float[] values) {
        if (handle == 0L) {
            return -1;
        }
        if (codes != null && codes.length != 0 && values != null && values.length != 0) {
            for (int i = 0; i < codes.length; i++) {
                int result = faceLiveness.native_FL_SetConfig(handle, codes[i], values[i]);
                if (result != 0) {
                    return result;
                }
            }
        }
        return 0;
    }

    @Override
    public int setListener(CertConfig config) {
        if (!TextUtils.isEmpty(config.requireList)) {
            targetText = config.requireList;
        }

        int paramValue = config.paramValue;

        if (handle == 0L) {
            return -1;
        }

        int ret = this.faceLiveness.native_FL_SetParamFromBytes(this.handle, 1, 1, paramValue, 0, 0, 0);
        if (ret != 0) {
            return ret;
        } else {
            return 0;
        }
    }


    @Override
    public String getFailureMessage(int errCode) {
        if (errCode == 2) {
            return this.context.getString(R.string.byted_detect_over_time_title);
        } else {
            return errCode == 3 ? this.context.getString(R.string.byted_detect_upload_fail_title) : this.context.getString(R.string.byted_detect_video_fail_title);
        }
    }

    @Override
    public int getResultCode() {
        return interruptTimes;
    }

}
