/*
 * Runs a native action-liveness engine frame by frame and turns its results into on-screen
 * prompts, tracking events and upload data. init ties the detector to the host Activity, which
 * must also implement the progress, event and dialog callback interfaces; it then creates the
 * native handle, loads the model from the assets and positions the prompt views. setListener and
 * updateFaceRect push the timeout, the action list and config values into that handle. detectFrame
 * predicts on each camera frame, or on an injected face in auto-test mode, and on completion
 * stores the best frame and sdk data in the shared ImageEncoder. The handle is the shared state:
 * release, reset, setListener, updateFaceRect and detectFrame return -1 while it is 0. A terminal
 * result clears the detecting flag, and detectFrame then ignores frames until reset sets it again.
 */
package face.liveness.action;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.ss.android.bytedcert.cvlibrary.FaceLiveness;
import com.ss.android.bytedcert.manager.AutoTestManager;

import net.ViewUtils;
import app.anim.ProgressCallback;
import app.auth.upload.AuthRequester;
import app.auth.upload.BytedCertManager;
import app.auth.upload.ImageEncoder;
import app.auth.upload.RostrumAction;

import j.t.a.k.dialog.DialogLauncher;
import app.dialog.EventReporter;
import app.listener3.EventSink;
import app.listener3.ResultListener2;
import app.photo.model.CertConfig;
import app.util.device.AppUtils;
import app.verify.result.ApiResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionLivenessDetector extends BaseLivenessDetector {

    public FaceLiveness faceLiveness;

    public Context context;

    /**
     * Cleared by detectFrame on a terminal result and set by init and reset; volatile so a value
     * written on one thread is seen by the thread delivering frames.
     */
    public volatile boolean detecting;

    public BytedCertManager session;

    public ProgressCallback detectListener;

    public EventSink detectFlow;

    public DialogLauncher failureDialog;

    public TextView promptView;

    public TextView cicleTipView;

    public View cicleBgView;

    /**
     * Captured in init and again just before detectFrame raises brightness on tip 112; release
     * writes it back to the window.
     */
    public float originalBrightness;

    /**
     * Counts failed terminal results since the last reset; it is sent as interrupt_times in every
     * result event.
     */
    public int interruptTimes;

    /**
     * Set once brightness has been raised so the saved value is not captured a second time, which
     * would overwrite it with the raised level.
     */
    public boolean brightnessChanged;

    /**
     * Loaded from resources in init; promptInfos and cicleTips are indexed by tip code minus 101,
     * actionTexts by the engine's action category.
     */
    public String[] promptInfos, actionTexts, cicleTips;

    /**
     * Static, so getStatusText returns the last failure text recorded by any instance; null until
     * a failure is recorded.
     */
    public static String failReason;

    /**
     * Built lazily by the first reportResult from the configured action ids as a comma-separated
     * list, then reused unchanged.
     */
    public StringBuilder requireList;

    /**
     * Comma-terminated log of each newly shown prompt, such as "A,B,"; cleared by reset.
     */
    public StringBuilder promptLog = new StringBuilder();


    /**
     * Indexed by action category; used as detection_type in result events.
     */
    public final String[] actionKeys = {"blink","open_mouth","nod","shake_head"};

    // 按活体返回码索引
    public final String[] failMessages = {
            "检测尚未完成",
            "检测成功",
            "超时未检测到第一张有效人脸",
            "单个动作超时",
            "人脸丢失超过最大允许次数",
            "人脸REID超时",
            "做错动作，可能是视频攻击",
            "静默活体检测失败",
            "过程中人脸不一致",
            "人脸动作过程不满足质量要求"
    };


    /**
     * Asset folder prefix; the engine supplies the model file name, and the copied model's path is
     * this prefix plus that name.
     */
    private static final String KEY_VIDEO_INFO = "res/action_liveness/";


    /**
     * Returns 0 on success, 1 when the engine yields no handle, or the engine's nonzero
     * model-loading code. The context must be an Activity implementing ProgressCallback,
     * DialogLauncher and EventSink, or the casts throw ClassCastException before any native work
     * is done.
     */
    @Override
    public int init(Context context, Bundle param) {
        session = BytedCertManager.Holder.INSTANCE;
        this.context = context;
        this.detectListener = (ProgressCallback) context;
        this.failureDialog = (DialogLauncher) context;
        this.detectFlow = (EventSink) context;
        Activity activity = (Activity) context;
        // Saved here so release can restore brightness even if detectFrame never raises it.
        originalBrightness = activity.getWindow().getAttributes().screenBrightness;
        Resources resources = this.context.getResources();
        promptInfos = resources.getStringArray(R.array.byted_liveness_prompt_info);
        actionTexts = resources.getStringArray(R.array.byted_liveness_actions);
        cicleTips = resources.getStringArray(R.array.byted_liveness_cicle_tips);
        faceLiveness = new FaceLiveness();

        handle = faceLiveness.native_FL_CreateHandler();
        if (handle == 0) {
            return 1;

        }

        // The engine is given a file path, so the asset is first copied out and its external path
        // is passed to native_FL_SetModle.
        String modelfile = KEY_VIDEO_INFO + faceLiveness.native_FL_GetModelName();
        AppUtils.copyAssetToFile(context, modelfile);
        String externalpath = AppUtils.getExternalFilePath(context, modelfile);
        int result = faceLiveness.native_FL_SetModle(handle, externalpath);
        if (result != 0) {
            // On code -5 the copied model file is deleted, while other nonzero codes leave it in
            // place; in both cases the handle already exists, so release is still needed.
            if (result == -5) {
                File file = new File(externalpath);
                if (file.exists()) {
                    file.delete();
                }
            }
            return result;
        }

        promptView = activity.findViewById(R.id.tv_task_board);
        float factor = ViewUtils.getStatusBarHeight(context);
        float statusRatio = (float) ViewUtils.getScreenHeight(context) / (float) ViewUtils.getScreenWidth(context);
        // Screens with a height-to-width ratio below 1.6 lift the prompt 50dp, taller ones 82dp,
        // plus the status bar height; a 1920x1080 screen gives 1.78 and takes the 82dp branch.
        if (statusRatio < 1.6f) {
            int offset = (int) (ViewUtils.dpToPx(context, 50.0f) + factor);
            promptView.setTranslationY(-offset);
        } else {
            int offset = (int) (ViewUtils.dpToPx(context, 82.0f) + factor);
            promptView.setTranslationY(-offset);
        }
        promptView.setVisibility(View.VISIBLE);
        promptView.setTextColor(Color.BLACK);
        AutoTestManager.getInstance().isAutoTest();

        cicleTipView = activity.findViewById(R.id.tv_tip_in_cicle);
        int offset = (int) (ViewUtils.dpToPx(context, 50.0f) + factor);
        // The net translation is 10dp minus the status bar height, because the 50dp lift is used
        // here whichever ratio branch was taken above.
        cicleTipView.setTranslationY(-offset + ViewUtils.dpToPx(context, 60.0f));

        cicleBgView = activity.findViewById(R.id.circle_inside_bg_view);


        // Set only after every step succeeds, so after a failed init detectFrame stays idle and
        // returns -1.
        detecting = true;

        return 0;
    }


    /**
     * Returns -1 if the handle was never created or is already released; zeroing the handle turns
     * later native-facing calls into -1 returns.
     */
    @Override
    public int release() {
        if (handle == 0) {
            return -1;
        }
        int result = faceLiveness.native_FL_ReleaseHandle(handle, false, "");
        handle = 0;

        float retBrightness = originalBrightness;
        WindowManager.LayoutParams l = ((Activity) context).getWindow().getAttributes();
        l.screenBrightness = retBrightness;
        ((Activity) context).getWindow().setAttributes(l);

        return result;
    }

    /**
     * Re-arms detection on the existing handle without reloading the model; clears interruptTimes
     * and promptLog but leaves promptCodes, requireList and brightnessChanged as they are.
     */
    @Override
    public int reset() {
        if (handle == 0) {
            return -1;
        }
        detecting = true;
        interruptTimes = 0;
        promptLog.delete(0,promptLog.length());
        int result = faceLiveness.native_FL_ResetHandle(handle, false, "");
        return result;
    }


    /**
     * Sends the timeout as param group 1 and the action list as group 2. Action ids 2 and 3 are
     * sent as 4 and 5, so {1,3,2} goes out as {1,5,4} with the fourth slot 0. Returns the first
     * nonzero engine code, or -1 without a handle.
     */
    @Override
    public int setListener(CertConfig config) {
        int timeout = config.timeout;
        int[] sourceActionIds = config.actionIds;
        int[] actionIds = null;

        if (sourceActionIds != null) {
            // Cloned so the remapping leaves config.actionIds unchanged, since detectFrame and
            // reportResult later read the original ids.
            actionIds = sourceActionIds.clone();
            for (int i = 0; i < sourceActionIds.length; i++) {
                if (actionIds[i] == 2) {
                    actionIds[i] = 4;
                } else if (actionIds[i] == 3) {
                    actionIds[i] = 5;
                }
            }
        }

        int[] ids = config.actionIds;
        int actionsize = ids != null ? ids.length : 0;

        if (handle == 0) {
            return -1;
        }

        int ret = faceLiveness.native_FL_SetParamFromBytes(handle, 1, 1, timeout, 0, 0, 0);
        if (ret != 0) {
            return ret;
        }

        if (actionIds != null) {
            final int[] params = new int[4];
            for (int i = 0; i < actionsize; i++) {
                params[i] = actionIds[i];
            }
            ret = faceLiveness.native_FL_SetParamFromBytes(handle, 2, actionsize, params[0], params[1], params[2], params[3]);
        }
        // With no action ids configured only the timeout is set, and ret is still the 0 from that
        // call.
        if (ret != 0) {
            return ret;
        }


        return 0;
    }

    /**
     * Applies configs[i] with values[i] pair by pair and stops at the first nonzero engine code;
     * null or empty input is a successful no-op. values must be at least as long as configs.
     */
    @Override
    public int updateFaceRect(int[] configs, float[] values) {
        if (handle == 0) {
            return -1;
        }
        if (configs == null || configs.length == 0 || values == null || values.length == 0) {
            return 0;

        }

        for (int i = 0; i < configs.length; i++) {
            int ret = faceLiveness.native_FL_SetConfig(handle, configs[i], values[i]);
            if (ret != 0) {
                return ret;
            }
        }


        return 0;
    }

    /**
     * Recomputed from empty on every frame; an empty text hides the prompt or the circle tip.
     */
    public String promptText = "";
    public String cicleText = "";
    /**
     * Native engine handle; 0 means not created or already released.
     */
    public volatile long handle;
    /**
     * Consecutive distinct tip codes since the last flush by reportPrompt; tips 103,103,105,103
     * give [103,105,103].
     */
    public List<Integer> promptCodes = new ArrayList<>();

    /**
     * Returns -1 when idle or without a handle, 0 while BytedCertManager.detectState is 0, the
     * engine's code if prediction fails, and otherwise the return code from result slot 5.
     */
    @Override
    public int detectFrame(byte[] data, int angle, byte[] frameData, int width, int height) {
        ImageEncoder imageEncoder = ImageEncoder.Holder.INSTANCE;
        if (!detecting) {
            return -1;
        }
        // Four bytes per pixel, so a 640-pixel-wide frame gives a stride of 2560.
        int stride = width * 4;
        if (handle == 0)
            return -1;
        int[] outResult = new int[6];
        //检测

        int ret = 0;
        // In auto-test mode an image from AutoTestManager replaces the camera data with its own
        // width and height, and native_FL_show runs with it before the detectState check.
        if (AutoTestManager.getInstance().isAutoTest()) {
            AutoTestManager.outputLog("start faceLiveness");
            try {
                AutoTestManager.getInstance().initHook();
            } catch (Exception e) {
                AutoTestManager.outputLog("init hook fail");
                e.printStackTrace();
            }
            if (AutoTestManager.getInstance().getAutoTestFace() == null) {
                AutoTestManager.outputLog("get auto test face null");
                return -1;
            }
            byte[] dataD = AutoTestManager.getInstance().getAutoTestFace();
            if (dataD == null || dataD.length <= 0) {
                return -1;
            }
            faceLiveness.native_FL_show(handle, dataD, frameData, AutoTestManager.getInstance().getImageW(), AutoTestManager.getInstance().getImageH(), AutoTestManager.getInstance().getImageW() * 4, null, 200);
            if (BytedCertManager.detectState == 0) {
                return 0;
            }
            ret = faceLiveness.native_FL_doPredict(handle, dataD, 0, AutoTestManager.getInstance().getImageW(), AutoTestManager.getInstance().getImageH(), AutoTestManager.getInstance().getImageW() * 4, angle, outResult, 200, true, "0");
        } else {
            // A detectState of 0 is set after a terminal result, so later frames are dropped and 0
            // is returned.
            if (BytedCertManager.detectState == 0) {
                return 0;
            }
            ret = faceLiveness.native_FL_doPredict(handle, data, 0, width, height, stride, angle, outResult, 200, true, "0");
        }

        if (ret != 0) {
            return ret;
        }

        int type = outResult[0];
        int category = outResult[1];
        int progress = outResult[2];
        int livePredict = outResult[3];
        int tipsPredict = outResult[4];
        int ret_code = outResult[5];

        promptText = "";
        cicleText = "";
        // livePredict -1 and 1 leave both texts empty; 0 shows a tip, 2 shows the current action
        // with its progress and a circle tip, and 3 or more is terminal and clears the prompt.
        if (livePredict == -1) {
        } else if (livePredict == 0) {
            if (tipsPredict == 0) {

            } else if (tipsPredict - 101 >= 0 && tipsPredict - 101 < promptInfos.length) {
                promptText = promptInfos[tipsPredict - 101];
                if (!promptView.getText().equals(promptText)){
                    AutoTestManager.outputLog("promt change"+promptText);
                }
                if (promptCodes.isEmpty() || promptCodes.get(promptCodes.size()-1)!=tipsPredict){
                    promptCodes.add(tipsPredict);
                }
            }
        } else if (livePredict == 1) {
        } else if (livePredict == 2) {
            AutoTestManager.outputLog("face detect success");
            reportPrompt("1");
            if (category >= 0 && category < actionTexts.length) {
                promptText = actionTexts[category];
                AutoTestManager.outputLog("promt success" + actionTexts[category]);
                detectListener.onProgress2(progress);
            }
            if (tipsPredict - 101 >= 0 && tipsPredict - 101 < promptInfos.length) {
                cicleText = cicleTips[tipsPredict - 101];
            }
        } else if (livePredict >= 3) {
            promptText = "";
            detectListener.onProgress2(0);
        }
        // Copied into final locals because the UI runnable runs later, after the fields may hold
        // the next frame's texts.
        final String shownPrompt = promptText;
        final String shownCicle = cicleText;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (promptView != null) {
                    // Only a non-empty prompt that differs from the one on screen is logged and
                    // reported, so a prompt held over many frames counts once.
                    if (!TextUtils.isEmpty(shownPrompt) && !shownPrompt.equals(promptView.getText().toString())) {
                        promptLog.append(shownPrompt).append(",");
                        reportPrompt("0");
                    }
                    promptView.setText(shownPrompt);
                }
                if (cicleTipView != null) {
                    if (!TextUtils.isEmpty(shownCicle)) {
                        cicleTipView.setText(shownCicle);
                        cicleTipView.setVisibility(View.VISIBLE);
                        cicleBgView.setVisibility(View.VISIBLE);

                    } else {
                        cicleTipView.setVisibility(View.INVISIBLE);
                        cicleBgView.setVisibility(View.INVISIBLE);
                    }
                }
                // 提示码112时调到最大亮度
                if (tipsPredict == 112 && brightnessChanged == false) {
                    // Read again just before raising it, so release restores the level in effect
                    // at this moment rather than the one from init.
                    originalBrightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
                    WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
                    attributes.screenBrightness = 1;
                    ((Activity) context).getWindow().setAttributes(attributes);
                    brightnessChanged = true;
                }
            }
        });
        // Type 51 marks one action passed and 52 one action failed; category picks the action key,
        // and null is sent when it is out of range.
        if (type == 51) {
            if (category >= 0 && category < actionKeys.length) {
                reportResult(true, 0, actionKeys[category]);
                AutoTestManager.outputLog("action success" + actionTexts[category]);
            }
        } else if (type == 52) {
            if (ret_code < failMessages.length) {
                failReason = failMessages[ret_code];
            }
            reportResult(false, ret_code, (category >= 0 && category < actionKeys.length) ? actionKeys[category] : null);

            if (AutoTestManager.getInstance().isAutoTest()) {
                if (category >= 0 && category < actionTexts.length) {
                    AutoTestManager.outputLog("action fail" + actionTexts[category]);
                } else {
                    AutoTestManager.outputLog("action fail category -1");
                }
            }
        }

        // On overall success the best frame and encrypted data are fetched into buffers of
        // 640x480x4 bytes (or the auto-test image size) and 250000 bytes, and stored with their
        // lengths and frame size in the shared ImageEncoder.
        if (livePredict >= 3 && ret_code == 1) {
            byte[] bestFrame = new byte[640 * 480 * 4];
            byte[] byteEncryptData = new byte[250000];
            if (AutoTestManager.getInstance().isAutoTest()) {
                bestFrame = new byte[AutoTestManager.getInstance().getImageW() * AutoTestManager.getInstance().getImageH() * 4];
            }
            imageEncoder.bestFrame = bestFrame;
            imageEncoder.encryptData = byteEncryptData;
            int[] encryptResult = new int[2];
            int[] lengthResult = new int[2];
            faceLiveness.native_FL_GetBestFrame(handle, bestFrame, encryptResult, byteEncryptData, lengthResult);
            imageEncoder.encryptKeyLength = lengthResult[1];
            imageEncoder.encryptLength = lengthResult[0];
            imageEncoder.frameHeight = encryptResult[1];
            imageEncoder.frameWidth = encryptResult[0];
            int timeout = session.config.timeout;
            if (AutoTestManager.getInstance().isAutoTest()) {
                timeout = 10;
            }
            // The configured ids are sent as text, so {1,3} becomes "1,3"; auto-test mode uses a
            // timeout of 10 and, if it is set, the config's sdkData string instead.
            StringBuilder builder = new StringBuilder();
            int[] actions = session.config.actionIds;
            for (int i = 0; i < actions.length; i++) {
                builder.append(actions[i]);
                if (i != actions.length - 1) {
                    builder.append(",");
                }
            }
            if (AutoTestManager.getInstance().isAutoTest() && !TextUtils.isEmpty(session.config.sdkData)) {
                imageEncoder.sdkData = faceLiveness.native_FL_GetSdkData(handle, timeout, session.config.sdkData);
            } else {
                imageEncoder.sdkData = faceLiveness.native_FL_GetSdkData(handle, timeout, builder.toString());
            }
        }

        // 这里进行回调
        if (livePredict >= 3) {
            // Cleared before the callbacks run, so frames arriving meanwhile are ignored until
            // reset.
            detecting = false;
            if (ret_code == 1) {
                BytedCertManager.detectState = 0;
                reportResult(true, 0, "overall");
                AutoTestManager.outputLog("action detect Success");
                detectFlow.onProgress(0);
            } else {

                // Failure path: the engine log is saved, collected prompt codes are flushed with
                // result "2" and interruptTimes grows before the dialog is shown.
                imageEncoder.logData = faceLiveness.native_FL_GetLogData(handle);
                reportPrompt("2");
                interruptTimes++;

                // Type 53 additionally sends a result event tagged leave with the matching failure
                // text.
                if (type == 53) {
                    if (failMessages.length > ret_code && ret_code >= 0) {
                        failReason = failMessages[ret_code];
                    }
                    reportResult(false, ret_code, "leave");
                }
                AutoTestManager.outputLog("action detect fail " + ret_code);

                //得到失败原因
                String message = context.getString(R.string.byted_please_action_correctly);
                String title = context.getString(R.string.byted_detect_failure);
                // Codes 3, 2 and 9 get their own title and message, and code 3 formats the
                // configured timeout into it; every other code uses the generic pair set above.
                if (ret_code == 3) {
                    title = context.getString(R.string.byted_action_over_time);
                    message = String.format(context.getString(R.string.byted_please_action_in_time), BytedCertManager.Holder.INSTANCE.config.timeout);
                } else if (ret_code == 2) {
                    title = context.getString(R.string.byted_detect_no_face);
                    message = context.getString(R.string.byted_detect_over_time);
                } else if (ret_code == 9) {
                    title = context.getString(R.string.byted_detect_no_face);
                    message = context.getString(R.string.byted_detect_quality_error);
                }
                //展示失败页
                failureDialog.showNotice((Activity) context, title, message, ret_code);
                CertConfig config = BytedCertManager.Holder.INSTANCE.config;
                // An upload runs only for failures 2, 3 and 9, and only when the config enables
                // it; the response is ignored.
                boolean uploadEnable = config != null && (ret_code == 2 || ret_code == 3 || ret_code == 9) && config.uploadEnabled;
                if (uploadEnable) {
                    RostrumAction sdkDataTask = new RostrumAction(AuthRequester.InstanceHolder.instance, null, "/user_info/common/v1/live_detect/upload", new ResultListener2() {
                        @Override
                        public void onResult(ApiResponse data) {

                        }
                    });
                    sdkDataTask.execute();
                }
                // Stops further predictions alongside the cleared detecting flag.
                BytedCertManager.detectState = 0;
            }
        }

        return ret_code;
    }

    @Override
    public boolean isColorStage() {
        return false;
    }

    @Override
    public String getHint(int statusCode) {
        return null;
    }

    @Override
    public String getFailureMessage(int code) {
        return null;
    }

    /**
     * Returns the static failReason: the last failure text, or null if no failure has occurred.
     */
    @Override
    public String getStatusText() {
        return failReason;
    }

    /**
     * Sends one face_detection_live_result event. For failures fail_reason is the current static
     * failReason, so it must be set beforehand; for successes it is empty. On a JSON error the
     * stack trace is printed and the event is not sent.
     */
    @Override
    public void reportResult(boolean isSequence, int errorCode, String actionType) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("result", isSequence ? "success" : "fail");
            eventData.put("fail_reason", isSequence ? "" : failReason);
            eventData.put("error_code", errorCode);
            // Needs session.config and its actionIds to be non-null the first time, when the list
            // is built.
            if (requireList == null) {

                requireList = new StringBuilder();
                int[] actions = session.config.actionIds;
                for (int i = 0; i < actions.length; i++) {
                    requireList.append(actions[i]);
                    if (i != actions.length - 1) {
                        requireList.append(",");
                    }
                }
            }
            if (!TextUtils.isEmpty(actionType)) {
                eventData.put("detection_type", actionType);
            }
            eventData.put("interrupt_times", interruptTimes);
            eventData.put("require_list", requireList.toString());
            eventData.put("prompt_info", promptLog.toString());
            EventReporter.report("face_detection_live_result", eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Result "0" always sends the prompt log. Any other result sends it only if prompt codes were
     * collected, then clears them so the next report starts a fresh list. Errors are printed and
     * never propagate.
     */
    public void reportPrompt(String result) {
        try {
            if (result.equals("0")) {
                JSONObject eventData = new JSONObject();
                eventData.put("prompt_info", this.promptLog.toString());
                eventData.put("prompt_result", result);
                EventReporter.report("face_detection_prompt", eventData);
            } else {
                if (this.promptCodes != null && this.promptCodes.size() != 0) {
                    try {
                        int size = this.promptCodes.size();
                        JSONArray array = new JSONArray();

                        for (int i = 0; i < size; ++i) {
                            Integer value = this.promptCodes.get(i);
                            if (value != null) {
                                array.put(value);
                            }
                        }

                        JSONObject eventData = new JSONObject();
                        eventData.put("prompt_info", this.promptLog.toString());
                        eventData.put("prompt_result", result);
                        EventReporter.report("face_detection_prompt", eventData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    this.promptCodes.clear();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
