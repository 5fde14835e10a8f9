/*
 * Runs a two-round passive face liveness check over camera frames while the same frames are
 * recorded to an MP4 file. init creates the native handle, loads the model and wires the recorder
 * listener; startRecording then starts the recorder, whose start callback sets state 2 so that
 * detectFrame begins encoding frames and scoring face quality. Within the first five seconds, and
 * again once the elapsed time reaches computeTimeout() minus five seconds, a qualifying frame is
 * sent to the server for comparison, and the result callback updates the volatile round flags. A
 * silent stopRecording makes the recorder's end callback post message 11112, and handleMsg uses
 * those flags to either open the recorded video or show the failure dialog.
 */
package face.liveness.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.bytedance.android.pi.R;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.bytedcert.cvlibrary.FaceLiveness;

import app.listener3.ResultListener2;
import app.constants.ErrorCodes;
import lib.cert.sdk.core.face.liveness.recorder.CameraVideoRecorder;
import lib.cert.sdk.core.face.liveness.recorder.FrameProcessor;
import lib.cert.sdk.core.face.liveness.recorder.VideoRecorder;
import app.auth.upload.AuthRequester;
import app.auth.upload.BytedCertManager;
import app.auth.upload.FaceCompareRetryCallback;
import app.auth.upload.ImageEncoder;
import app.photo.model.CertConfig;
import app.verify.result.ApiResponse;
import app.sybero.ui.SybeRoCallback;
import j.t.a.k.dialog.ConfirmDialog.ChoiceListener;
import j.g.n.g.executor.PoolTask;
import app.util.device.AppUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ActionLivenessDetector3 extends BaseLivenessDetector implements WeakHandler.IHandler {

    public Context appContext;
    public String[] promptInfos;

    public WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Counts the one-second rechecks made by waitForVideoThenPlay; it is cleared whenever that
     * method stops retrying.
     */
    public int retryCount = 0;
    public String videoPath;
    public String fileTimestamp = null;
    public long startTimeMillis = 0L;
    /**
     * Last prompt shown, so the same toast is not repeated on every frame.
     */
    public volatile String currentPrompt = "";

    public FaceLiveness faceLiveness;
    public volatile long nativeHandle;
    /**
     * Recording phase: startRecording sets 1, the recorder's start callback sets 2, stopRecording
     * sets 3. Only phase 2 accepts frames.
     */
    public volatile int state;
    public BytedCertManager sdkConfig;
    public String sessionId = "";
    /**
     * Set only by a silent stop, so that the recorder's end callback goes on to evaluate the
     * outcome instead of staying quiet after a failure.
     */
    public boolean resultPending;

    public VideoRecorder recorder;
    public volatile boolean detecting;
    public volatile boolean firstRoundDone;//第一轮
    public volatile boolean verifyDone;//活体+比对完成
    public volatile boolean repeatPassed;//第一轮比对是否通过
    public volatile Boolean lastResult;//比对结果

    @Override
    public int detectFrame(byte[] yuvByteArray, int orientation, byte[] rgbByteArray, int frameWidth, int frameHeight) {
        final byte[] i420 = yuvByteArray;
        ImageEncoder encoder = ImageEncoder.Holder.INSTANCE;
        // 仅在录制状态(2)下接收帧数据
        if (state != 2) {
            return -1;
        }
        // Frames reach the encoder even when detection is off, so the video covers the whole
        // recording. The copy runs on a pool thread with a microsecond timestamp and is dropped if
        // the frame processor is not running.
        PoolTask.execute(new Runnable() {//将检测到的帧数据传给recorder, 进行视频编码。
            @Override
            public void run() {
                CameraVideoRecorder videoRecorder = (CameraVideoRecorder) recorder;
                int size = i420.length;
                long timestamp = System.nanoTime() / 1000;
                FrameProcessor processor = videoRecorder.frameProcessor;
                if (processor != null && processor.isRunning()) {
                    videoRecorder.frameProcessor.feedFrame(ByteBuffer.wrap(i420), size, timestamp);
                }
            }
        });

        if (!detecting) {
            return 0;
        }
        long curTime = System.currentTimeMillis();
        if (startTimeMillis == 0) {
            startTimeMillis = curTime;
        }
        // Milliseconds since the first detecting frame. It is final so the server callback sees
        // the value from the frame that sent the request.
        final long expiredTime = curTime - startTimeMillis;
        // The first round has five seconds to produce a qualifying frame; past that, without
        // encoder.enabled, the check fails as a timeout.
        if (expiredTime > 5000 && !encoder.enabled && !firstRoundDone) {
            // 检测超时，弹框提示
            showFailDialog(false);
            return 0;
        }
        int[] props = new int[2];
        if (BytedCertManager.sRetryLimit == 0) {
            return 0;
        }
        faceLiveness.native_FL_doFaceQuality(nativeHandle, yuvByteArray, 0, frameWidth, frameHeight,
            frameWidth * 4, orientation, props);

        // 在界面显示提示信息（提示码从101开始）
        int promptInfo = props[1];
        if (promptInfo >= 101) {
            String msg = promptInfos[promptInfo - 101];
            if (!currentPrompt.equals(msg)) {
                ((SybeRoCallback) appContext).showToast(msg);
                currentPrompt = msg;
            }
        }
        if (encoder.enabled) {
            return 0;
        }

        //第一轮活体结束后，判断第二轮活体是否开始
        if (expiredTime > 5000 && expiredTime < encoder.computeTimeout() - 5000) {
            return 0;
        }

        // Once the gap is excluded, this admits one first-round request (firstRoundDone is set
        // before the request, which closes the first clause within five seconds) and one
        // second-round request, which needs repeatPassed and is then blocked by verifyDone.
        if ((expiredTime > 5000 || !firstRoundDone || expiredTime >= encoder.computeTimeout() - 5000)
            && (!firstRoundDone || repeatPassed)
            && (expiredTime < encoder.computeTimeout() - 5000 || !verifyDone)) {
            // Only frames whose prompt code is 107 are sent for comparison; other codes just keep
            // the round open.
            if (promptInfo == 107) {
                if (expiredTime <= 5000) {
                    firstRoundDone = true;//第一轮活体结束
                }
                if (repeatPassed && expiredTime >= encoder.computeTimeout() - 5000) {
                    verifyDone = true;//第二轮活体结束
                }
                // The native call packs frame data into the encoder's buffer; the returned token
                // is kept on the shared encoder for the upload request.
                encoder.token = faceLiveness.native_FL_GetFaceVerifySdkData(nativeHandle,
                    yuvByteArray, frameWidth, frameHeight, encoder.buffer, encoder.mode,
                    encoder.size);

                final HashMap<String, String> params = new HashMap<>();
                params.put("liveness_type", "server_face_comp");
                params.put("ref_source", "passive");
                // repeat_times tells the server which round this request belongs to.
                if (expiredTime <= 5000) {
                    params.put("repeat_times", "1");
                } else if (expiredTime >= encoder.computeTimeout() - 5000) {
                    params.put("repeat_times", "2");
                }
                AuthRequester requester = AuthRequester.InstanceHolder.instance;
                ResultListener2 listener = new ResultListener2() {
                    @Override
                    public void onResult(ApiResponse response) {
                        // The round is decided by the frame's elapsed time, not by when the
                        // response arrives. A first-round pass unlocks the second round, and a
                        // second-round pass after that sets lastResult, which handleMsg waits for.
                        if (response.success) {
                            if (expiredTime <= 5000) {
                                repeatPassed = true;//第一轮比对通过
                            }
                            if (repeatPassed && expiredTime >= ImageEncoder.Holder.INSTANCE.computeTimeout() - 5000) {
                                lastResult = true;//最终比对结果
                            }
                        } else {
                            // 比对失败，弹框提示
                            showFailDialog(true);
                        }
                    }
                };
                requester.requestTicket(new FaceCompareRetryCallback(requester, listener, params), params, false);
            }
            return 0;
        }
        return 0;
    }

    @Override
    public int init(Context context, Bundle params) {
        if (context == null) {
            return -1;
        }
        this.sdkConfig = BytedCertManager.InstanceHolder.instance;
        this.appContext = context;
        promptInfos = context.getResources().getStringArray(R.array.byted_liveness_prompt_info);

        // 活体检测模块初始化
        faceLiveness = new FaceLiveness();
        // A zero handle means creation failed; release, reset and setListener all return -1 while
        // the handle is zero.
        nativeHandle = faceLiveness.native_FL_CreateHandler();
        if (nativeHandle == 0) {
            return 1;
        }
        // 载入模型
        String modePath = "res/action_liveness/" + faceLiveness.native_FL_GetModelName();
        AppUtils.copyAssetToFile(context, modePath);
        String model = AppUtils.getExternalFilePath(context, modePath);
        // Non-zero results from loading the model are returned to the caller as they are; on -5
        // the copied model file is deleted before returning.
        int result = faceLiveness.native_FL_SetModle(nativeHandle, model);
        if (result != 0) {
            if (result == -5) {
                File file = new File(model);
                if (file.exists()) {
                    file.delete();
                }
            }
            return result;
        }
        //初始化视频Recorder
        CameraVideoRecorder videoRecorder = new CameraVideoRecorder();
        recorder = videoRecorder;
        // Timing and pending flags start cleared so the first frame after recording starts sets
        // startTimeMillis.
        startTimeMillis = 0;
        resultPending = false;

        videoRecorder.listener = new VideoRecorder.RecorderListener() {
            @Override
            public void onRecordingStart() {
                state = 2;
            }

            @Override
            public void onRecordingEnd() {
                // Only a silent stop leaves resultPending true; a failure stop has already shown
                // its dialog.
                if (resultPending) {
                    handler.sendEmptyMessage(11112);
                }
            }
        };
        return 0;
    }

    @Override
    public int release() {
        // Stops the recorder non-silently, which also resets the round flags, before the native
        // handle is freed. The handle is then zeroed, so a second release returns -1.
        stopRecording(false);
        if (nativeHandle == 0) {
            return -1;
        }
        int result = faceLiveness.native_FL_ReleaseHandle(nativeHandle, false, sessionId);
        nativeHandle = 0;
        return result;
    }

    @Override
    public int reset() {
        // Clears every round flag and drops any queued 11112 message so a new attempt cannot act
        // on old results. The native reset happens only while a handle exists.
        startTimeMillis = 0;
        retryCount = 0;
        resultPending = false;
        detecting = false;

        firstRoundDone = false;
        verifyDone = false;
        handler.removeMessages(11112);
        repeatPassed = false;
        lastResult = null;

        if (nativeHandle == 0) {
            return -1;
        }
        return faceLiveness.native_FL_ResetHandle(nativeHandle, false, sessionId);
    }

    @Override
    public int setListener(CertConfig certServerData) {
        if (nativeHandle == 0) {
            return -1;
        }
        ImageEncoder encoder = ImageEncoder.Holder.INSTANCE;
        // The native timeout is ten seconds longer than the encoder's; with computeTimeout() at
        // 20000 the handle gets 30000.
        int timeout = encoder.computeTimeout() + 10000;
        int result = faceLiveness.native_FL_SetParamFromBytes(nativeHandle, 1, 1, timeout, 0, 0, 0);
        if (result != 0) {
            return result;
        }
        return 0;
    }

    @Override
    public String getHint(int errorCode) {
        // Unlisted codes fall back to the generic failure title; 2 is the timeout text and 3 the
        // upload-failure text.
        String msg = appContext.getString(R.string.byted_detect_video_fail_title);
        if (errorCode == 2) {
            msg = appContext.getString(R.string.byted_detect_over_time_msg);
        } else if (errorCode == 3) {
            msg = appContext.getString(R.string.byted_detect_upload_fail_msg);
        } else if (errorCode == ErrorCodes.VIDEO_LIVENESS_FAILED.first) {
            msg = appContext.getString(R.string.byted_detect_video_liveness_fail_msg);
        } else if (errorCode == ErrorCodes.VIDEO_COMPARE_FAILED.first) {
            // 检测失败，人脸信息不符
            msg = appContext.getString(R.string.byted_detect_verify_fail_msg);
        }
        return msg;
    }

    @Override
    public String getFailureMessage(int errorCode) {
        // Same fallback as getHint, but only codes 2 and 3 get their own titles.
        String msg = appContext.getString(R.string.byted_detect_video_fail_title);
        if (errorCode == 2) {
            msg = appContext.getString(R.string.byted_detect_over_time_title);
        } else if (errorCode == 3) {
            msg = appContext.getString(R.string.byted_detect_upload_fail_title);
        }
        return msg;
    }

    @Override
    public String getStatusText() {
        return null;
    }

    @Override
    public int updateFaceRect(int[] rect, float[] factors) {
        return 0;
    }

    @Override
    public boolean isColorStage() {
        return false;
    }

    public void startRecording(final int width, final int height) {
        // Waits for the recorder to finish preparing, checking again every 500 ms with the same
        // size.
        if (recorder != null && !((CameraVideoRecorder) recorder).prepared) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRecording(width, height);
                }
            }, 500);
            return;
        }
        state = 1;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
        // Millisecond timestamps keep each attempt's file name distinct; the path is also placed
        // on the shared encoder.
        fileTimestamp = format.format(new Date());
        videoPath = AppUtils.getExternalFilePath(appContext, fileTimestamp + "_src.mp4");
        ImageEncoder.Holder.INSTANCE.path = videoPath;
        ((CameraVideoRecorder) recorder).prepare(appContext, width, height, videoPath, 30);
        ((CameraVideoRecorder) recorder).start();
    }

    public void waitForVideoThenPlay() {
        // Checks for the finished video up to four times: the first call plus three delayed
        // retries, about three seconds in all, before failing with the in-frame hint.
        if (AppUtils.isVideoFile(videoPath)) {
            retryCount = 0;
            ((SybeRoCallback) appContext).exitPage();
            ((SybeRoCallback) appContext).trackEvent("fragment_play", 0);
        } else if (retryCount < 3) {
            // 视频文件尚未就绪，稍后重试
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ++retryCount;
                    waitForVideoThenPlay();
                }
            }, 1000);
        } else {
            retryCount = 0;
            showFailDialog(false);
            return;
        }
    }

    public void stopRecording(boolean silent) {
        if(!silent) {
            reset();
        }
        // Set after reset so detectFrame stops accepting frames even if reset returned early for a
        // zero handle.
        state = 3;
        // Marks whether the recorder's end callback should post 11112 for result handling.
        resultPending = silent;
        if (recorder != null) {
            ((CameraVideoRecorder) recorder).stop();
        }
    }

    public void showFailDialog(boolean showHint) {
        // Stops and resets the attempt before leaving the page, so no more frames or queued
        // results are processed.
        stopRecording(false);
        final Context context = appContext;
        if (context == null) {
            return;
        }
        ((SybeRoCallback) context).exitPage();
        // true comes from a failed server comparison; false comes from the timeout, a missing
        // video or an unfinished second round.
        String toast = showHint ? context.getString(R.string.byted_dialog_cofirm_operated_by_yourself)
            : context.getString(R.string.byted_dialog_cofirm_operated_in_rect);
        final String message = toast;
        ((SybeRoCallback) context).reportStep(toast, context.getString(R.string.byted_exit_veri),
            context.getString(R.string.byted_restart_record), new ChoiceListener() {
                                @Override
                                public void onCancel() {
                                    // Cancelling reports error -1009 with the same message the
                                    // dialog showed.
                                    Pair<Integer, String> error = new Pair<>(-1009, message);
                                    ((SybeRoCallback) appContext).showResult(new ApiResponse(error));
                                }

                                @Override
                                public void onConfirm() {
                                    ((SybeRoCallback) appContext).showError();
                                }
            });
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 11112:
                // When encoder.enabled is set, the rounds were skipped in detectFrame, so the
                // video is shown without checking them.
                if (ImageEncoder.Holder.INSTANCE.enabled) {
                    handler.removeMessages(11112);
                    waitForVideoThenPlay();
                    return;
                }
                // A stop before the second round sent its request counts as failure.
                if (!verifyDone) {
                    showFailDialog(false);
                } else {
                    if (lastResult == null) {
                        // The second-round request is out but not answered yet, so this message is
                        // checked again every 500 ms until the callback sets lastResult.
                        handler.sendEmptyMessageDelayed(11112, 500);
                    } else {
                        if (repeatPassed && lastResult) {
                            handler.removeMessages(11112);
                            waitForVideoThenPlay();
                        }
                    }
                }
                break;
            default:
        }
    }
}
