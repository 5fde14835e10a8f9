/*
 * Hosts a camera preview and a scrolling read-aloud text for video liveness recording, and reports
 * every outcome to the host activity's SybeRoCallback through postResult. initViews wires the
 * views, then calls initRecorder and resumeRecording, which together build the renderer and
 * detector and set recordInitialized. onStop, onDestroy and hiding call releaseRecorder, which
 * clears the flag; onResume and showing again rebuild when it is clear. A take starts in
 * restartRecording, which queues message 11111 on the main-looper handler; handleMsg counts it
 * down once per second and, at zero, starts the text scroll over scrollDurationMs and turns
 * mirroring on.
 */
package j.t.a.k.video;

import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.anim.Marker;
import face.liveness.action.ActionLivenessDetector3;
import face.liveness.action.BaseLivenessDetector;
import app.camera.render.CameraRenderer;
import app.camera.render.FilterPipeline;
import app.constants.ErrorCodes;
import j.t.a.k.dialog.ConfirmDialog.ChoiceListener;
import app.auth.upload.BytedCertManager;
import app.video.ClickContainer;
import app.auth.upload.ImageEncoder;
import app.verify.result.ApiResponse;
import app.sybero.ui.SybeRoCallback;
import app.dialog.EventReporter;
import app.dialog.OrientationHelper;
import app.fragment.base.LayoutFragment;
import app.util.device.AppUtils;

import com.bytedance.android.pi.R;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.bytedcert.view.ScrollTextView;

import org.json.JSONObject;

/**
 * Implements WeakHandler.IHandler so that messages sent through handler, such as the count-down,
 * arrive in handleMsg on the main thread.
 */
public class VideoRecordFragment extends LayoutFragment implements WeakHandler.IHandler {
    public ConstraintLayout titleBar;
    public TextView titleText;
    public FrameLayout previewLayout;
    public GLSurfaceView glSurfaceView;
    public ImageView backButton;
    public ScrollView scrollReadContainer;
    public ScrollTextView scrollTextView;
    public TextView countDownText;
    public TextView promptText;
    public TextView hintTopText;
    public TextView hintBottomText;
    public Button startRecordButton;

    /**
     * Read from the "start_type" argument and 0 when absent; resumeRecording treats 1 and 2
     * specially and any other value as manual start.
     */
    public int startType;
    /**
     * Used as the animator duration in handleMsg, so the text takes the whole recording time to
     * scroll through.
     */
    public int scrollDurationMs;
    /**
     * Throttle flag for showPrompt: true from an accepted prompt until 500 ms after it is
     * displayed.
     */
    public boolean isPromptUpdating;

    public BytedCertManager recordState;
    public OrientationHelper orientationSensor = null;
    public CameraRenderer recorder = null;
    /**
     * Set by resumeRecording and cleared by releaseRecorder; the lifecycle methods use it so that
     * release runs once per build and a rebuild happens only after a release.
     */
    public boolean recordInitialized;
    /**
     * Runs on the main looper, so every Runnable and message posted here touches views on the UI
     * thread.
     */
    public WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * Set once restartRecording runs with a renderer, and nothing in this class resets it. From
     * then on it blocks the startType 2 auto-retake and makes onResume show the exit-or-retake
     * dialog.
     */
    public boolean needsRetryDialog;

    /**
     * Passed to the renderer when it is created; on a size change it posts requestLayout to the
     * main handler so the preview layout is re-measured on the UI thread.
     */
    public CameraRenderer.SizeListener recorderCallback = new CameraRenderer.SizeListener() {
        @Override
        public void onSizeChanged(int width, int height) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        previewLayout.requestLayout();
                    }
                });
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.byted_fragment_video_record;
    }

    @Override
    public void initData() {
        recordState = BytedCertManager.Holder.INSTANCE;
        getResources();
        // The timeout value doubles as the scroll duration used in handleMsg.
        this.scrollDurationMs = ImageEncoder.Holder.INSTANCE.computeTimeout();
        if (getArguments() != null) {
            this.startType = getArguments().getInt("start_type");
        }
    }

    @Override
    public void bindViews(View rootView) {
    }

    @Override
    public void initViews(View rootView, Bundle saveState) {
        this.previewLayout = (FrameLayout) rootView.findViewById(R.id.id_preview_layout);
        this.glSurfaceView = (GLSurfaceView) rootView.findViewById(R.id.id_gl_sv);

        this.scrollReadContainer = (ScrollView) rootView.findViewById(R.id.ll_scroll_read);
        this.scrollTextView = (ScrollTextView) rootView.findViewById(R.id.tv_scroll_read);
        this.hintTopText = (TextView) rootView.findViewById(R.id.tv_hint_top);
        this.hintBottomText = (TextView) rootView.findViewById(R.id.tv_hint_bottom);
        this.promptText = (TextView) rootView.findViewById(R.id.tv_prompt);
        this.backButton = (ImageView) rootView.findViewById(R.id.return_back);
        this.startRecordButton = (Button) rootView.findViewById(R.id.bt_start_record);
        this.countDownText = (TextView) rootView.findViewById(R.id.tv_count_down);

        this.titleBar = (ConstraintLayout) rootView.findViewById(R.id.title_bar);
        this.titleText = (TextView) rootView.findViewById(R.id.tv_title);
        ImageEncoder imageEncoder = ImageEncoder.Holder.INSTANCE;
        // A null or empty content string is shown as an empty text rather than passed through.
        this.scrollTextView.setText(TextUtils.isEmpty(imageEncoder.content) ? "" : imageEncoder.content);

        this.scrollTextView.setVisibility(View.VISIBLE);
        this.hintTopText.setVisibility(View.VISIBLE);
        this.hintBottomText.setVisibility(View.VISIBLE);

        this.titleBar.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        this.backButton.setColorFilter(Color.parseColor("#161823"));
        this.titleText.setTextColor(Color.parseColor("#161823"));

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving via the back arrow reports USER_CANCELLED to the host instead of popping
                // the fragment here.
                VideoRecordFragment.this.postResult(new ApiResponse(ErrorCodes.USER_CANCELLED));
            }
        });

        this.startRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageEncoder imageEncoder = ImageEncoder.Holder.INSTANCE;
                // Stops any running detector recording first, then clears the text and deletes the
                // previously recorded file, so the new take starts without the old output. This
                // assumes recorder is non-null, which initRecorder ensures whenever an activity
                // was attached.
                BaseLivenessDetector recorder = VideoRecordFragment.this.recorder.processor;
                if (recorder instanceof ActionLivenessDetector3) {
                    ((ActionLivenessDetector3) recorder).stopRecording(false);
                }
                VideoRecordFragment.this.scrollTextView.reset();
                if (!TextUtils.isEmpty(imageEncoder.path)) {
                    AppUtils.deleteFile(imageEncoder.path);
                }
                EventReporter.onEvent("auth_video_checking_start", new JSONObject());
                VideoRecordFragment.this.restartRecording();
            }
        });
        scrollTextView.setScrollCallback(new ClickContainer.ScrollEndListener(this));
        scrollTextView.setTranslationY(0f);
        // initRecorder must come first: resumeRecording dereferences recorder without a null
        // check.
        initRecorder();
        resumeRecording();
    }

    /**
     * The host activity must implement SybeRoCallback, or the cast throws. Does nothing once
     * detached.
     */
    public void postResult(ApiResponse response) {
        if (getActivity() != null) {
            ((SybeRoCallback) getActivity()).showResult(response);
        }
    }

    /**
     * Tears down in order: sensor, renderer, then detector. The detector is nulled so initRecorder
     * attaches a fresh one. Clearing recordInitialized makes later lifecycle calls skip this and
     * lets onResume, or a show after a hide, rebuild.
     */
    public final void releaseRecorder() {
        // The sensor is unregistered only when registered, so a second release does not unregister
        // twice.
        OrientationHelper sensor = orientationSensor;
        if (sensor != null && sensor.registered) {
            sensor.registered = false;
            sensor.sensorManager.unregisterListener(sensor.listener);
        }
        if (recorder != null) {
            // The renderer is released before its detector; the detector reference is then nulled
            // so that the next initRecorder takes the branch that attaches a new
            // ActionLivenessDetector3.
            recorder.release();
            CameraRenderer renderer = recorder;
            BaseLivenessDetector livenessDetector = renderer.processor;
            if (livenessDetector != null) {
                livenessDetector.release();
                renderer.processor = null;
            }
        }
        // These static values mirror resumeRecording (sRetryLimit 1, sReflectionLoaded false) and
        // initRecorder (sVerifyEnabled true), so after a release they read as not running.
        BytedCertManager.sRetryLimit = 0;
        BytedCertManager.sReflectionLoaded = true;
        BytedCertManager.sVerifyEnabled = false;
        recordInitialized = false;
    }

    /**
     * Accepts at most one change per 500 ms window; prompts arriving in between are dropped, not
     * queued. For example, "A" followed by "B" 100 ms later shows only "A", and a prompt equal to
     * the current text is ignored. An empty prompt clears and hides the view, unless the view is
     * already empty.
     */
    public void showPrompt(final String prompt) {
        if (isPromptUpdating || prompt == null || prompt.equals(promptText.getText().toString())) {
            return;
        }
        isPromptUpdating = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(prompt)) {
                    promptText.setText("");
                    promptText.setVisibility(View.GONE);
                } else {
                    promptText.setText(prompt);
                    promptText.setVisibility(View.VISIBLE);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPromptUpdating = false;
                    }
                }, 500L);
            }
        });
    }

    public final void initRecorder() {
        if (getActivity() == null) {
            return;
        }
        // The sensor helper is created once and kept across releases; release only unregisters it.
        if (orientationSensor == null) {
            orientationSensor = new OrientationHelper(getActivity().getApplication());
        }
        Bundle intentExtras = getActivity().getIntent().getExtras();
        // The first call builds the renderer with the intent extras. Later calls reuse it and only
        // attach a new detector, storing that detector's init result as processorHandle so the
        // check below covers both paths.
        if (recorder == null) {
            recorder = new CameraRenderer(getContext(), recorderCallback, glSurfaceView, intentExtras, true);
        } else {
            ActionLivenessDetector3 livenessDetector3 = new ActionLivenessDetector3();
            recorder.processor = livenessDetector3;
            recorder.processorHandle = livenessDetector3.init(recorder.context, null);
        }
        int detectHandle = recorder.processorHandle;
        // Three checks run in order, each reporting its own error and stopping: non-zero handle
        // gives ALGORITHM_INIT_FAILED carrying the handle as detail code, non-zero processor index
        // gives ALGORITHM_PARAM_FAILED with that index, non-zero state gives
        // PROCESSOR_STATE_ERROR. Only when all three are 0 is verification enabled and the sensor
        // started.
        if (detectHandle != 0) {
            ApiResponse response = new ApiResponse(ErrorCodes.ALGORITHM_INIT_FAILED);
            response.detailErrorCode = detectHandle;
            postResult(response);
            return;
        }
        int actionState = recorder.getProcessorIndex(null);
        if (actionState != 0) {
            ApiResponse response = new ApiResponse(ErrorCodes.ALGORITHM_PARAM_FAILED);
            response.detailErrorCode = actionState;
            postResult(response);
            return;
        }

        int detectorState = recorder.getProcessorState();
        if (detectorState != 0) {
            ApiResponse response = new ApiResponse(ErrorCodes.PROCESSOR_STATE_ERROR);
            postResult(response);
            return;
        }
        BytedCertManager.sVerifyEnabled = true;
        orientationSensor.start();
    }

    public void restartRecording() {
        if (getActivity() != null) {
            ((SybeRoCallback) getActivity()).showLoading();
        }
        // A count-down starting at 3 takes about 3.5 s in handleMsg: ticks at 0, 1, 2 and 3 s,
        // then the scroll starts 500 ms after the last tick.
        Message message = handler.obtainMessage();
        // count-down message, arg1 holds the remaining seconds
        message.what = 11111;
        message.arg1 = 3;
        // The button stays unclickable until handleMsg reaches zero, so a second tap cannot start
        // an overlapping count-down.
        startRecordButton.setClickable(false);
        startRecordButton.setText("重新拍摄");

        handler.sendMessage(message);
        if (recorder != null) {
            // Marks that a take has begun; mirroring is turned off for the count-down and turned
            // back on when the scroll starts.
            needsRetryDialog = true;
            recorder.setMirrored(false);
            BaseLivenessDetector livenessDetector = recorder.processor;
            if (livenessDetector != null && livenessDetector instanceof ActionLivenessDetector3) {
                ((ActionLivenessDetector3) livenessDetector).startRecording(recorder.previewHeight, recorder.previewWidth);
            }
        }
    }

    public void resumeRecording() {
        // Runs on every build and rebuild: it marks the shared state as recording, gives the
        // renderer a new filter pipeline, resumes the GL view and switches camera.
        this.recordState.state = 1;
        recorder.filterPipeline = new FilterPipeline();
        recorder.glView.onResume();
        recorder.switchCamera();
        BytedCertManager.sReflectionLoaded = false;
        BytedCertManager.sRetryLimit = 1;
        recordInitialized = true;
        // startType 2 retakes automatically after 500 ms, unless a take was already started: then
        // the user chooses, in onResume's dialog or with the button. Type 1 shows the text
        // highlighted and scrolled to the end, posted so it runs after layout. Any other value
        // waits for the button.
        if (startType == 2 && !needsRetryDialog) {
            startRecordButton.setText(getString(R.string.byted_restart_record));
            startRecordButton.setClickable(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    restartRecording();
                }
            }, 500L);
        } else if (startType == 1) {
            startRecordButton.setText(getString(R.string.byted_restart_record));
            scrollTextView.setTextColor(getResources().getColor(R.color.byted_yellow));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollReadContainer.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Only message 11111 is handled. A positive arg1 shows that number and re-sends arg1 - 1 a
        // second later: 3, then 2, then 1, then 0. Negative values are ignored.
        if (msg.what == 11111) {
            if (msg.arg1 >= 0) {
                if (msg.arg1 > 0) {
                    scrollReadContainer.scrollTo(0, 0);
                    // The listener consumes every touch so the text cannot be scrolled by hand.
                    // Nothing here removes it, so it stays in place after the count-down.
                    scrollReadContainer.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return true;
                        }
                    });
                    scrollTextView.setTranslationY(0f);
                    countDownText.setVisibility(View.VISIBLE);
                    countDownText.setText(String.valueOf(msg.arg1));
                    Message message = handler.obtainMessage();
                    message.what = 11111;
                    message.arg1 = msg.arg1 - 1;
                    handler.sendMessageDelayed(message, 1000L);
                } else {
                    // Zero ends the count-down: it hides the number, lets the button be used again
                    // and schedules the scroll start after 500 ms.
                    countDownText.setVisibility(View.GONE);
                    startRecordButton.setClickable(true);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the scroll and mirroring if the fragment was hidden or
                            // detached during the 500 ms delay.
                            if (!isVisible()) {
                                return;
                            }
                            // scroll the reading text over the whole recording duration
                            ScrollTextView view = scrollTextView;
                            long duration = scrollDurationMs;
                            view.setTranslationY(0.0F);
                            view.playing = true;
                            view.stopped = false;
                            if (view.getText() != null && !TextUtils.isEmpty(view.getText().toString())) {
                                int length = view.getText().length();
                                // substring(0, 0) is empty, so the start value is 0 and the end
                                // value is the full text width. For example, a text 1200 px wide
                                // animates from 0 to 1200 over scrollDurationMs.
                                float measureText = view.paint.measureText(view.getText().toString()
                                        .substring(0, 0));
                                float endValue = view.paint.measureText(view.getText().toString().substring(0, length))
                                        + measureText;
                                view.animator.setFloatValues(measureText, endValue);
                                view.animator.setDuration(duration);
                                view.animator.start();
                            }
                            if (recorder != null) {
                                recorder.setMirrored(true);
                            }
                        }
                    }, 500L);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips the release if onStop or a hide already performed it.
        if (recordInitialized) {
            releaseRecorder();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding releases the camera as onStop does; showing again rebuilds only while resumed,
        // because onResume handles the other case.
        if (hidden && recordInitialized) {
            releaseRecorder();
        } else if (!hidden && !recordInitialized && isResumed()) {
            // Shown again without a stop/resume cycle: rebuild what the hide released.
            initRecorder();
            resumeRecording();
        }
    }

    @Override
    public void onResume() {
        // The helper exists once initRecorder has run with an activity; this runs before the
        // rebuild below, which also calls start when it succeeds.
        if (orientationSensor != null) {
            orientationSensor.start();
        }
        super.onResume();
        startRecordButton.setVisibility(View.VISIBLE);
        // True after onStop released the recorder, but not on the first resume, because initViews
        // already built it.
        if (!recordInitialized) {
            initRecorder();
            resumeRecording();
            // A take had started before the stop, so the host asks the user what to do: cancel
            // reports code -1009 with the dialog message, confirm restarts the count-down.
            if (needsRetryDialog && getActivity() != null) {
                ((SybeRoCallback) getActivity()).reportStep(getString(R.string.byted_dialog_cofirm_operated_in_rect), getString(R.string.byted_exit_veri), getString(R.string.byted_restart_record), new ChoiceListener() {
                    @Override
                    public void onCancel() {
                        ApiResponse response = new ApiResponse(new Pair<Integer, String>(Integer.valueOf(-1009), getString(R.string.byted_dialog_cofirm_operated_in_rect)));
                        postResult(response);
                    }

                    @Override
                    public void onConfirm() {
                        restartRecording();
                    }
                });
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets the count-down UI and removes pending 11111 messages, so no tick fires while
        // stopped. Posted Runnables are not removed here, and the 500 ms scroll start checks
        // isVisible instead.
        scrollTextView.reset();
        countDownText.setVisibility(View.GONE);
        startRecordButton.setClickable(true);
        handler.removeMessages(11111);
        if (recordInitialized) {
            releaseRecorder();
        }
    }


}
