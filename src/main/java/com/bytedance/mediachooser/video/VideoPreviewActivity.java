/*
 * Full-screen activity that shows a VideoPreviewFragment, built from the intent extras, over a
 * draggable layout whose black background fades in on start. Dragging the preview dims that
 * background according to how far its top has moved. A drag dismissal fades the background out and
 * finishes the activity 300 ms later. toJson exposes the intent's extra JSON through
 * JsonDataProvider.
 */
package com.bytedance.mediachooser.video;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.knot.base.Context;
import com.bytedance.mediachooser.baseui.DragableRelativeLayout;

import app.hybrid.monitor.util.CommonUtils;
import app.mediachooser.image.JsonDataProvider;
import app.view.accessibility.VideoPreviewFragment;
import app.core.base.ui.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPreviewActivity extends BaseActivity implements JsonDataProvider {
    public DragableRelativeLayout draggableLayout;
    public VideoPreviewFragment playerFragment;
    public View videoPreviewLayout;

    @Override
    public JSONObject toJson() {
        // Returns an empty object when the extra is empty, the parsed object when it is valid
        // JSON, and null when parsing fails.
        String extJson = getIntent().getStringExtra("gd_ext_json");
        JSONObject jsonObject = null;
        try {
            if (CommonUtils.isEmptyString(extJson)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(extJson);
            }
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    public void closeActivity() {
        // animType is set to 1 before each finish in this class.
        animType = 1;
        finish();
    }

    /**
     * Animates the background over 150 ms, up to at most half-opaque black: fadeIn ramps alpha
     * from 0 to 0.5, otherwise from 0.5 to 0. useDragOffset ignores the animation fraction and
     * uses the preview's position instead.
     */
    public void animateBackgroundAlpha(final boolean fadeIn, final boolean useDragOffset) {
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = 1.0f;
                if (fadeIn) {
                    alpha = (float) animation.getAnimatedValue();
                } else {
                    alpha = 1 - (float) animation.getAnimatedValue();
                }

                if (useDragOffset) {
                    // Example: a preview 1000 px tall whose top sits at 400 gives 1-0.4=0.6, which
                    // is halved to 0.3, or argb alpha 76.
                    alpha = 1 - videoPreviewLayout.getTop() * 1.0f / videoPreviewLayout.getHeight();
                }
                alpha *= 0.5f;
                draggableLayout.setBackgroundColor(Color.argb((int) (255 * alpha), 0, 0, 0));
            }
        });
        va.setDuration(150);
        va.start();
    }

    @Override
    public void onBackPressed() {
        animType = 1;
        // Back reports RESULT_CANCELED to the caller.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }


    @Override
    public void onCreate(Bundle bundle) {
        // Keeps the screen on and hides the status bar while the preview is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        animType = 1;
        super.onCreate(bundle);
        setContentView(R.layout.new_video_preview_activity);

        draggableLayout = findViewById(R.id.draggable_layout);
        videoPreviewLayout = findViewById(R.id.video_preview_layout);


        draggableLayout.setOnDragListener(new DragableRelativeLayout.DragListener() {
            @Override
            public void onDragStart() {

            }

            @Override
            public void onDragging() {
                // Same mapping as useDragOffset: the background grows lighter as the preview moves
                // down.
                float alpha = 1 - (float) (videoPreviewLayout.getTop() * 1.0 / videoPreviewLayout.getHeight());
                alpha *= 0.5f;
                draggableLayout.setBackgroundColor(Color.argb((int) (255 * alpha), 0, 0, 0));
            }

            @Override
            public void onDragEnd() {

            }

            @Override
            public void onDragDismiss() {
                animateBackgroundAlpha(false, true);
                // The 300 ms delay outlasts the 150 ms fade, so the dimming finishes before the
                // activity closes.
                draggableLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeActivity();
                    }
                }, 300);
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();


        playerFragment = new VideoPreviewFragment();
        // The fragment receives all intent extras as its arguments.
        playerFragment.setArguments(getIntent().getExtras());
        transaction.setCustomAnimations(R.anim.mediachooser_preview_half_fade_in, R.anim.mediachooser_preview_half_fade_out);
        transaction.add(R.id.video_preview_layout, playerFragment);
        transaction.commit();

        // Posting defers the fade-in until the view's message queue runs, after onCreate has
        // returned.
        videoPreviewLayout.post(new Runnable() {
            @Override
            public void run() {
                animateBackgroundAlpha(true, false);
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean windowFocus) {
        // Window focus changes are forwarded to TTClipboardManager.
        TTClipboardManager.getInstance().onWindowFocusChanged(windowFocus);
        Context.createInstance(this, this, "com/bytedance/mediachooser/video/VideoPreviewActivity", "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(windowFocus);
    }
}
