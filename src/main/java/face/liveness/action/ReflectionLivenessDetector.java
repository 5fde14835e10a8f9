/*
 * Runs a color-reflection liveness check one camera frame at a time through a native handle, and
 * mirrors its state into the host activity's views. init creates the handle, loads two models and
 * finds the views. detectFrame passes each frame to native prediction and reads a six-int output
 * to choose a state, tip text, screen color and progress. reset and resetHandle restart an
 * attempt, and release frees the handle. On the final state, the best frames and logs are encoded
 * onto the shared ImageEncoder and turned into a token, and the outcome is reported as analytics
 * events.
 */
package face.liveness.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.ss.android.bytedcert.activities.SybeRoSDKActivity;
import com.ss.android.bytedcert.bean.ReflectionLogs;
import com.ss.android.bytedcert.cvlibrary.ReflectionLiveness;
import com.ss.android.bytedcert.manager.AutoTestManager;
import com.ss.android.bytedcert.view.CountDownButton;

import net.ViewUtils;

import app.util.CommonUtils;
import app.util.device.AppUtils;
import app.dialog.EventReporter;
import app.listener3.EventSink;
import app.anim.ProgressCallback;
import app.auth.upload.BytedCertManager;
import app.auth.upload.ImageEncoder;
import app.photo.model.CertConfig;
import j.t.a.k.dialog.DialogLauncher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context given to init must be an Activity that also implements ProgressCallback,
 * DialogLauncher and EventSink, because init and detectFrame cast it to each of these.
 */
public class ReflectionLivenessDetector extends BaseLivenessDetector {
    public EventSink resultCallback;
    public ProgressCallback progressView;
    public DialogLauncher callback;
    public Context context;
    public TextView tipView;
    public View barView;
    public CountDownButton countDownButton;
    public BytedCertManager sdkConfig;

    public int errorCode;
    /**
     * Written on the frame thread and read by the UI runnable posted from detectFrame; the RGB
     * part is taken from native output, and the alpha is forced to opaque before it is drawn.
     */
    public volatile int frameColor = Color.WHITE;
    public String tipText = "";
    /**
     * Zero means no native handle: it is zero before init succeeds and after release, and every
     * native-calling method returns -1 while it is zero.
     */
    public volatile long handle;
    public volatile int progress;
    public long lastTipTime;
    public boolean barVisible = true;
    public boolean colorPrompted;
    public String modelPath;
    /**
     * Gates detectFrame: resetHandle sets it, and the final-state branch clears it so no frame is
     * predicted while results are being collected.
     */
    public volatile boolean ready;
    /**
     * Prompt indices in the order they were shown, with consecutive repeats dropped.
     */
    public List<Integer> requireList = new ArrayList<>();
    /**
     * Screen colors applied by the UI runnable, with consecutive repeats dropped; reported as
     * comma-joined text.
     */
    public List<Integer> colorHistory = new ArrayList<>();
    /**
     * Counts attempts restarted because the native side returned state 53 with code 202; reset
     * sets it back to zero.
     */
    public int interruptTimes;
    public ReflectionLiveness liveness;
    /**
     * Last native state from output[0]; 52 is treated as the color stage.
     */
    public int actionState;
    public String[] promptInfos;

    @Override
    public String getHint(int actionType) {
        return null;
    }

    @Override
    public String getStatusText() {
        if (errorCode == 204) {
            return "操作超时";
        } else if (errorCode == 206) {
            return "中断超次数";
        } else {
            return errorCode + "";
        }
    }

    /**
     * The argument is expected without the 200 offset, matching the errCode - 200 passed to
     * onProgress in detectFrame: for example 4 gives 204 and selects the overtime message, while 2
     * gives 202 and selects the generic failure.
     */
    @Override
    public String getFailureMessage(int errorCode) {
        if (errorCode + 200 == 204 || errorCode + 200 == 206) {
            return context.getString(R.string.byted_detect_failure_overtime);
        } else {
            return context.getString(R.string.byted_detect_failure);
        }
    }

    /**
     * Returns 0 on success, 1 if the native handle cannot be created, or the first non-zero code
     * from loading a model. On a model failure the handle stays allocated, and ready is only set
     * once everything has loaded.
     */
    @Override
    public int init(Context context, Bundle options) {
        sdkConfig = BytedCertManager.InstanceHolder.instance;
        this.context = context;
        progressView = (ProgressCallback) context;
        callback = (DialogLauncher) context;
        resultCallback = (EventSink) context;
        promptInfos = context.getResources().getStringArray(R.array.byted_reflection_liveness_prompt_info);
        liveness = new ReflectionLiveness();
        handle = liveness.native_RL_CreateHandler();
        if (handle == 0) {
            return 1;
        }
        // Model slot 2 uses the first file matching the reflection model name in the downloaded
        // model directory; slot 1 uses a model copied from assets into external storage.
        modelPath = AppUtils.findFirstFileMatching(sdkConfig.downloadAdapter.getModelPath("reflection"), SybeRoSDKActivity.REFLECTION_MODELS[0]);
        AppUtils.copyAssetToFile(context, "res/action_liveness/tt_liveness_v7.1.model");
        String configModelPath = AppUtils.getExternalFilePath(context, "res/action_liveness/tt_liveness_v7.1.model");
        int ret = liveness.native_RL_SetModel(handle, 1, configModelPath);
        if (ret != 0) {
            // When loading slot 1 returns -5, the copied model file is deleted before the error is
            // returned.
            if (ret == -5) {
                File file = new File(configModelPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            return ret;
        }
        ret = liveness.native_RL_SetModel(handle, 2, modelPath);
        if (ret != 0) {
            return ret;
        }
        tipView = ((Activity) context).findViewById(R.id.tv_task_board);
        countDownButton = ((Activity) context).findViewById(R.id.countdown2);
        barView = ((Activity) context).findViewById(R.id.bar_view);
        float statusBarHeight = AppUtils.getScaledScreenSize(context);
        int screenHeight = ViewUtils.getScreenHeight(context);
        int screenWidth = ViewUtils.getScreenWidth(context);
        // A taller screen gets a larger upward shift for the tip: for example 1920/1080 ≈ 1.78 is
        // not below 1.6, so the 82 dp offset is used instead of 50 dp.
        if ((float) screenHeight / (float) screenWidth < 1.6f) {
            tipView.setTranslationY(-(int) (statusBarHeight + ViewUtils.dpToPx(context, 50)));
        } else {
            tipView.setTranslationY(-(int) (statusBarHeight + ViewUtils.dpToPx(context, 82)));
        }
        tipView.setVisibility(View.VISIBLE);
        tipView.setTextColor(Color.BLACK);
        progressView.onComplete(100);
        ready = true;
        progress = 0;
        lastTipTime = 0;
        return 0;
    }

    @Override
    public int setListener(CertConfig certConfig) {
        return 0;
    }

    /**
     * Clears the counters and prompt flag, then restarts the native handle with a last result of
     * 0. requireList and colorHistory are not cleared here.
     */
    @Override
    public int reset() {
        interruptTimes = 0;
        actionState = 0;
        errorCode = 0;
        colorPrompted = false;
        lastTipTime = 0;
        return resetHandle(0);
    }

    @Override
    public int updateFaceRect(int[] rect, float[] attrs) {
        if (handle == 0) {
            return -1;
        }
        if (rect != null && rect.length != 0 && attrs != null && attrs.length != 0) {
            for (int i = 0; i < rect.length; i++) { }
        }
        return 0;
    }

    @Override
    public int release() {
        if (handle == 0) {
            return -1;
        }
        int ret = liveness.native_RL_ReleaseHandle(handle);
        // Zeroing the handle makes later detectFrame, reset and release calls return -1 instead of
        // reaching the native side.
        handle = 0;
        return ret;
    }

    @Override
    public boolean isColorStage() {
        return actionState == 52;
    }

    /**
     * Restarts native tracking while keeping the handle, so detectFrame accepts frames again.
     * reset passes 0, and the interruption path in detectFrame passes 1.
     */
    public int resetHandle(int lastResult) {
        if (handle == 0) {
            return -1;
        }
        ready = true;
        progress = 0;
        progressView.onComplete(100);
        return liveness.native_RL_ResetHandle(handle, lastResult);
    }

    /**
     * Returns -1 when there is no handle or the detector is not ready, and 0 once sRetryLimit has
     * been zeroed. It returns the native prediction code if that is non-zero, and otherwise the
     * native result code from output[1]. UI changes are posted to the activity's UI thread rather
     * than applied here.
     */
    @Override
    public int detectFrame(byte[] rgbaFrame, int flag, byte[] bgr24Frame, int width, int height) {
        int ret;
        int type;
        // Four bytes per pixel for the RGBA input: for example a width of 640 gives a stride of
        // 2560.
        int stride = width * 4;
        if (handle == 0) {
            return -1;
        }
        if (!ready) {
            return -1;
        }
        int[] output = new int[6]; // state, result code, prompt index, color, progress, progress max
        if (AutoTestManager.getInstance().isAutoTest()) {
            AutoTestManager.outputLog("start ReflectionLiveness");

            try {
                // Hook setup failures are only logged, so auto-test still tries to predict on the
                // injected face image.
                AutoTestManager.getInstance().initHook();
            } catch (Exception e) {
                AutoTestManager.outputLog("init hook fail");
                e.printStackTrace();
            }

            byte[] autoTestData = AutoTestManager.getInstance().getAutoTestFace();
            if (autoTestData == null) {
                return -1;
            }
            byte[] frame = AutoTestManager.getInstance().getAutoTestFace();
            if ((frame == null) || (frame.length <= 0)) {
                return -1;
            }
            // The final-state branch sets sRetryLimit to 0, so after a result has been produced,
            // later frames return 0 here without running prediction.
            if (BytedCertManager.sRetryLimit == 0) {
                return 0;
            }
            // In auto-test mode the injected image, with its own width and height, replaces the
            // camera frame; its stride is likewise width times four.
            ret = liveness.native_RL_DoPredict(handle, frame, 0, AutoTestManager.getInstance().getImageW(), AutoTestManager.getInstance().getImageH(), AutoTestManager.getInstance().getImageW() * 4,
                    flag, output);
        } else {
            // exit check
            if (BytedCertManager.sRetryLimit == 0) {
                return 0;
            }
            ret = liveness.native_RL_DoPredict(handle, rgbaFrame, 0, width, height, stride, flag, output);
        }
        if (ret != 0) {
            return ret;
        }
        type = output[0];
        int errCode = output[1];
        int infoCode = output[2];
        // Color and bar visibility start each frame at their defaults; only state 52 changes them
        // below.
        actionState = type;
        errorCode = errCode;
        frameColor = Color.WHITE;
        barVisible = true;
        // Out-of-range prompt indices keep the previous tipText. Repeats are only skipped when
        // they are consecutive: for example indices 3,3,5,3 give requireList [3,5,3].
        if (infoCode >= 0 && infoCode < promptInfos.length) {
            tipText = promptInfos[infoCode];
            if (requireList.isEmpty() || (int) CommonUtils.getFromEnd(requireList, 1) != infoCode) {
                requireList.add(infoCode);
            }
        }
        // State 52 drives the color stage, 51 clears the color prompt flag, 53 ends the attempt,
        // and any other state only updates tip and UI.
        if (type != 50) {
            if (type != 51) {
                if (type != 52) {
                    if (type == 53) {
                        // Code 202 in the final state counts as an interruption: the prompt flag
                        // is cleared and the handle restarted with 1, so frames keep flowing for a
                        // new attempt.
                        if (errCode == 202) {
                            interruptTimes++;
                            colorPrompted = false;
                            resetHandle(1);
                        } else {
                            // A color-quality failure is reported only if the color stage was
                            // never reached during this attempt.
                            if (!colorPrompted) {
                                reportColorQuality(false);
                            }
                            // Stops further frames from being predicted while the best frame, logs
                            // and token are being gathered.
                            ready = false;
                            ImageEncoder instance = ImageEncoder.InstanceHolder.instance;
                            byte[] frame = new byte[1228800];
                            byte[] bgrFrame = new byte[250000];
                            if (AutoTestManager.getInstance().isAutoTest()) {
                                int frameW = AutoTestManager.getInstance().getImageW();
                                frame = new byte[frameW * AutoTestManager.getInstance().getImageH() * 4];
                            }
                            // The ImageEncoder singleton receives the buffers before the native
                            // call fills them, so the encoded results stay on that shared
                            // instance. In auto-test the RGBA buffer is sized from the injected
                            // image at four bytes per pixel.
                            instance.buffer = frame;
                            instance.data = bgrFrame;

                            int[] frameInfo = {0, 0};
                            int[] bgr24 = {0, 0};

                            try {
                                // A throw from native code is reported and turned into -1, so the
                                // dimension fields and bitmap encoding below are skipped.
                                ret = liveness.native_RL_GetBestFrame(handle, frame, frameInfo, bgrFrame, bgr24);
                            } catch (Throwable t) {
                                EventReporter.reportError(t, -1);
                                ret = -1;
                            }

                            // The two int pairs written by the native call set the size fields on
                            // the encoder, and each filled buffer is then encoded at quality 100.
                            if (ret == 0) {
                                int frameType = frameInfo[0];
                                int imgW = frameInfo[1];
                                int rgbWidth = bgr24[0];
                                int rgbHeight = bgr24[1];
                                instance.retries = rgbHeight;
                                instance.count = rgbWidth;
                                instance.size = imgW;
                                instance.mode = frameType;
                                byte[] rgbArray = instance.data;
                                if (rgbArray != null) {
                                    instance.encodeBitmap(rgbArray, instance.count, instance.retries, 100);
                                }
                                byte[] rgbaArray = instance.buffer;
                                if (rgbaArray != null) {
                                    instance.encodeBitmap(rgbaArray, instance.mode, instance.size, 100);
                                }
                            }
                            ReflectionLogs data = new ReflectionLogs();
                            try {
                                // If GetLogs throws, ret keeps the value left by GetBestFrame, and
                                // that value decides whether the log frames are converted below.
                                ret = liveness.native_RL_GetLogs(handle, data);
                            } catch (Throwable t) {
                                EventReporter.reportError(t, -1);
                            }

                            // There are always four slots, and each is either a base64 JPEG or an
                            // empty string.
                            String[] base64FrameArr = new String[4];
                            if (ret == 0) {
                                for (int i = 0; i < 4; i++) {
                                    byte[] oneFrame = data.frames[i];
                                    String base64FrameStr = "";
                                    try {
                                        // Each log frame is read as ARGB_8888 pixels sized by the
                                        // width and height from GetBestFrame. A failure on one
                                        // frame is reported and leaves only that slot empty.
                                        Bitmap bitmap = Bitmap.createBitmap(frameInfo[0], frameInfo[1], Bitmap.Config.ARGB_8888);
                                        ByteBuffer byteBuffer = ByteBuffer.wrap(oneFrame);
                                        bitmap.copyPixelsFromBuffer(byteBuffer);
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                        byte[] imgBytes = baos.toByteArray();
                                        base64FrameStr = Base64.encodeToString(imgBytes, Base64.DEFAULT);
                                        bitmap.recycle();
                                    } catch (Exception e) {
                                        EventReporter.reportError(e, AppUtils.getErrorCode(e));
                                        e.printStackTrace();
                                    }
                                    base64FrameArr[i] = base64FrameStr;
                                }
                            } else {
                                for (int i = 0; i < 4; i++) {
                                    base64FrameArr[i] = "";
                                }
                            }
                            // The token is built from the four encoded frames and the native log,
                            // and stored on the shared encoder.
                            instance.token = liveness.native_FL_GetSdkData(handle, base64FrameArr, data.log);
                            // Zeroing the shared retry limit makes every later detectFrame return
                            // 0 before prediction.
                            BytedCertManager.sRetryLimit = 0;
                            if (errCode == 200) {
                                reportResult(true, 0, "");
                                AutoTestManager.outputLog("action detect Success");
                            } else {
                                reportResult(false, errCode, "");
                                AutoTestManager.outputLog("action detect fail");
                            }
                            // The listener receives the result code minus 200: for example success
                            // code 200 becomes 0.
                            resultCallback.onProgress(errCode - 200);
                        }
                    }
                } else {
                    // An output color of -1 keeps the default white; any other value becomes the
                    // screen color.
                    if (output[3] != -1) {
                        frameColor = output[3];
                    }
                    // A blank prompt gets a fallback tip that depends on whether a color is
                    // currently being shown.
                    if (TextUtils.isEmpty(tipText)) {
                        if (output[3] != -1) {
                            tipText = context.getString(R.string.byted_reflection_keep_still);
                        } else {
                            tipText = context.getString(R.string.byted_reflection_will_flash_keep_still);
                        }
                    }
                    // Progress is a percentage of output[4] over output[5]: for example 3 of 4
                    // gives 75.
                    progress = (int) ((float) output[4] / output[5] * 100.0f);
                    barVisible = false;
                    // The success event is sent only on the first state-52 frame of an attempt,
                    // because the flag stays set until state 51, an interruption or reset clears
                    // it.
                    if (!colorPrompted) {
                        reportColorQuality(true);
                    }
                    colorPrompted = true;
                }
            } else {
                colorPrompted = false;
            }
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            // Runs on the UI thread, reading the fields this frame wrote, so views are only
            // touched from that thread.
            @Override
            public void run() {
                if (tipView != null) {
                    long currentTime = System.currentTimeMillis();
                    // Tip text changes at most once every 500 ms, so a tip set in between is
                    // dropped unless a later frame sets it again.
                    if (currentTime - lastTipTime > 500) {
                        tipView.setText(tipText);
                        lastTipTime = currentTime;
                    }
                }
                int backgroundColor = frameColor;
                // Forces the alpha byte to 0xFF so the color is opaque: for example 0x00FF0000
                // becomes 0xFFFF0000. White already has full alpha.
                int backgroundColor2 = 255 << 24 | backgroundColor;
                // The history stores the color without the forced alpha, skipping a color equal to
                // the last entry.
                if (colorHistory.isEmpty() || colorHistory.get(colorHistory.size() - 1) != backgroundColor) {
                    colorHistory.add(backgroundColor);
                }
                countDownButton.setBgColor(backgroundColor2);
                AppUtils.setStatusBarColor((Activity) context, backgroundColor2);
                AppUtils.setNavigationBarColor((Activity) context, backgroundColor2);
                progressView.onProgress2(progress);
                if (barVisible) {
                    barView.setVisibility(View.VISIBLE);
                } else {
                    barView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Returns the native result code, not the prediction return code, once prediction itself
        // has succeeded.
        return errCode;
    }

    /**
     * Sends a single result event. error_code is added only on failure, the color history text
     * goes under require_list, and the prompt index array goes under prompt_info. JSON errors are
     * only printed.
     */
    @Override
    public void reportResult(boolean isSuccess, int errCode, String trackId) {
        try {
            JSONObject parms = new JSONObject();
            parms.put("result", isSuccess ? "success" : "fail");
            if (!isSuccess) {
                parms.put("error_code", errCode);
            }
            parms.put("interrupt_times", "" + interruptTimes);
            parms.put("require_list", getColorHistoryText());
            parms.put("prompt_info", getRequireListJson());
            EventReporter.report("face_detection_live_result", parms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON array of the non-null prompt indices, for example "[3,5]". An empty or null
     * list yields "" rather than "[]".
     */
    public String getRequireListJson() {
        if (requireList != null && !requireList.isEmpty()) {
            int requireSize = requireList.size();
            JSONArray promptInfoArray = new JSONArray();
            for (int i = 0; i < requireSize; i++) {
                Integer promptInfo = requireList.get(i);
                if (promptInfo != null) {
                    promptInfoArray.put(promptInfo);
                }
            }
            return promptInfoArray.toString();
        } else {
            return "";
        }
    }

    /**
     * Joins the stored colors as signed ints with commas: for example white then red gives
     * "-1,-65536". An empty history yields "".
     */
    public String getColorHistoryText() {
        if (colorHistory == null || colorHistory.isEmpty()) {
            return "";
        }
        StringBuilder colorHistoryText = new StringBuilder();
        for (int i = 0; i < colorHistory.size(); i++) {
            colorHistoryText.append(colorHistory.get(i));
            if (i != colorHistory.size() - 1) {
                colorHistoryText.append(",");
            }
        }

        return colorHistoryText.toString();
    }

    /**
     * Sends the color-stage outcome, with the prompt indices shown so far, as its own event.
     */
    public final void reportColorQuality(boolean isSuccess) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("color_prompt_result", isSuccess ? "success" : "fail");
        parms.put("color_prompt_info", getRequireListJson());
        EventReporter.report("face_detection_color_quality", parms);
    }
}
