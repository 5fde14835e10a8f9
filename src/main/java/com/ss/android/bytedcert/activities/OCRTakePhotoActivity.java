/*
 * Camera screen for photographing an identity document. The intent extra "type" ("front", "back"
 * or "hold") picks the overlay mask and tip text. onCreate goes full-screen, stamps a start time
 * on the shared BytedCertManager and asks for camera permission. A refusal reports failure and
 * finishes. A grant wires the shutter, flash and close buttons and picks the mask. Captured bytes
 * go to a PhotoProcessTask run by an ExecutorTask. onResume repositions the tip and reapplies the
 * flash state from previewState, which onStop resets.
 */
package com.ss.android.bytedcert.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.knot.base.Context;
import com.ss.android.bytedcert.view.camera.MyPreview;

import compat.ui.app.CertBaseActivity;

import app.sybero.ui.TakePhotoClickListener;
import app.sybero.ui.FlashToggleClickListener;
import app.sybero.ui.PhotoProcessTask;
import app.listener3.StateListener;
import app.auth.upload.BytedCertManager;
import app.sybero.ui.CloseClickListener;
import app.thread2.ExecutorTask;
import app.util.device.AppUtils;

public class OCRTakePhotoActivity extends CertBaseActivity {
    /**
     * Assigned only in the permission-granted callback, so it is null until the camera permission
     * is granted.
     */
    public MyPreview preview;
    /**
     * Reset to 0 on every resume.
     */
    public int resumeFlag;
    public Resources resources;
    public ImageView takePhotoButton;
    /**
     * Points at the process-wide BytedCertManager singleton, not a per-activity object.
     */
    public BytedCertManager takePhotoState;
    /**
     * onResume reads it as 1 for torch on, 0 for flash off, and -1, the start value that onStop
     * restores, to leave the camera alone.
     */
    public int previewState = -1;
    public Button cancelButton;
    public ImageView ledImage;
    public ImageView maskImage;
    public String photoType;

    /**
     * Stays null until permission is granted and the type matches one of the three cases.
     */
    public String tipText;
    public TextView versionText;

    /**
     * Each call wraps the bytes in a new PhotoProcessTask and starts it with ExecutorTask.execute.
     */
    public void processPhotoData(byte[] bArr) {
        new ExecutorTask(new PhotoProcessTask(this, bArr)).execute();
    }

    /**
     * Success sends status 0 with result code -1 (Activity.RESULT_OK); failure sends status 1 with
     * 0 (RESULT_CANCELED). The caller can read either the code or the extra.
     */
    public void setResultStatus(boolean success) {
        Intent intent = new Intent();
        if(success) {
            intent.putExtra("status", 0);
            this.setResult(-1, intent);
        }
        else {
            intent.putExtra("status", 1);
            this.setResult(0, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, so back is
        // reported as a failure.
        this.setResultStatus(false);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        Window window;
        WindowManager.LayoutParams attributes;
        super.onCreate(bundle);
        window = this.getWindow();
        // Content is laid out under a hidden status bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        attributes = this.getWindow().getAttributes();
        // The short-edges cutout mode, available from API 28, lets content extend into a notch.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        window.setAttributes(attributes);
        this.setContentView(R.layout.byted_activity_ocr_take_photo);
        this.takePhotoState = BytedCertManager.Holder.INSTANCE;
        // The timestamp is written on every onCreate, including recreation after a configuration
        // change.
        BytedCertManager.Holder.INSTANCE.startTimeMs = System.currentTimeMillis();
        this.maskImage = this.findViewById(R.id.ocr_take_photo_mask);
        this.ledImage = this.findViewById(R.id.ocr_take_photo_led);
        // Cached for the mask lookups in the permission callback below.
        this.resources = this.getResources();
        AppUtils.requestPermissions(this, new String[]{"android.permission.CAMERA"}, new StateListener() {
            // camera permission refused
            @Override
            public void onStart() {
                OCRTakePhotoActivity.this.setResultStatus(false);
                OCRTakePhotoActivity.this.finish();
            }

            // camera permission granted: set up the capture screen
            @Override
            public void onStop() {
                OCRTakePhotoActivity activity = OCRTakePhotoActivity.this;
                activity.preview = (MyPreview)activity.findViewById(R.id.ocr_take_photo_surface);
                OCRTakePhotoActivity.this.takePhotoButton = (ImageView)OCRTakePhotoActivity.this.findViewById(R.id.ocr_take_photo_take);
                OCRTakePhotoActivity.this.takePhotoButton.setOnClickListener(new TakePhotoClickListener(OCRTakePhotoActivity.this));
                OCRTakePhotoActivity.this.cancelButton = (Button)OCRTakePhotoActivity.this.findViewById(R.id.ocr_take_photo_cancle);
                // The LED icon always starts in the off state when the controls are first wired.
                Drawable powerOffDrawable = OCRTakePhotoActivity.this.getResources().getDrawable(R.mipmap.byted_poweroff);
                OCRTakePhotoActivity.this.ledImage.setImageDrawable(powerOffDrawable);
                OCRTakePhotoActivity.this.photoType = OCRTakePhotoActivity.this.getIntent().getStringExtra("type");
                // A switch on a null String throws NullPointerException, so a missing extra
                // becomes "", which matches no case.
                if(OCRTakePhotoActivity.this.photoType == null) {
                    OCRTakePhotoActivity.this.photoType = "";
                }

                String type = OCRTakePhotoActivity.this.photoType;
                // Any type other than the three cases leaves the mask image as laid out and
                // tipText null, so onResume shows an empty tip.
                switch(type) {
                    case "back": {
                        Drawable maskDrawable = OCRTakePhotoActivity.this.resources.getDrawable(R.mipmap.byted_back);
                        OCRTakePhotoActivity.this.maskImage.setImageDrawable(maskDrawable);
                        OCRTakePhotoActivity.this.tipText = OCRTakePhotoActivity.this.getString(R.string.byted_ocr_take_back);
                        break;
                    }
                    case "front": {
                        Drawable maskDrawable = OCRTakePhotoActivity.this.resources.getDrawable(R.mipmap.byted_front);
                        OCRTakePhotoActivity.this.maskImage.setImageDrawable(maskDrawable);
                        OCRTakePhotoActivity.this.tipText = OCRTakePhotoActivity.this.getString(R.string.byted_ocr_take_front);
                        break;
                    }
                    case "hold": {
                        Drawable maskDrawable = OCRTakePhotoActivity.this.resources.getDrawable(R.mipmap.byted_hold);
                        OCRTakePhotoActivity.this.maskImage.setImageDrawable(maskDrawable);
                        OCRTakePhotoActivity.this.tipText = OCRTakePhotoActivity.this.getString(R.string.byted_ocr_handheld);
                        break;
                    }
                }

                OCRTakePhotoActivity.this.ledImage.setOnClickListener(new FlashToggleClickListener(OCRTakePhotoActivity.this));
                OCRTakePhotoActivity.this.cancelButton.setOnClickListener(new CloseClickListener(OCRTakePhotoActivity.this));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so AppUtils can call back the StateListener registered in onCreate.
        AppUtils.onPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        int widthPixels = this.getResources().getDisplayMetrics().widthPixels;
        this.versionText = this.findViewById(R.id.ocr_take_photo_ver_text);
        // The shift is computed in double and truncated to int before negating. For example, with
        // widthPixels 1080 and AppUtils.dpToPx(this, 19) returning 57, this gives 324 + 57 = 381
        // and a translation of -381 pixels.
        this.versionText.setTranslationX(((float)(-((int)(((((double)widthPixels)) / 10 * 3 + (double)AppUtils.dpToPx(this, 19.0f)))))));
        // onResume can run before permission is granted, when tipText is still null, so an empty
        // string is shown instead.
        if(this.tipText != null) {
            this.versionText.setText(this.tipText);
        }
        else {
            this.versionText.setText("");
        }

        this.resumeFlag = 0;
        // With previewState -1, preview is never touched here, which matters because preview stays
        // null until permission is granted.
        if(this.previewState == 1) {
            this.preview.turnOnTorch();
        }
        else if(this.previewState == 0) {
            this.preview.turnOffFlash();
        }

        // The icon shows on only for state 1; states 0 and -1 both show the off icon.
        if(this.previewState != 1) {
            Drawable powerOffDrawable = this.getResources().getDrawable(R.mipmap.byted_poweroff);
            this.ledImage.setImageDrawable(powerOffDrawable);
        }
        else if(this.previewState == 1) {
            Drawable powerOnDrawable = this.getResources().getDrawable(R.mipmap.byted_poweron);
            this.ledImage.setImageDrawable(powerOnDrawable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // After the activity has been stopped, the next onResume neither turns the torch on nor
        // off and shows the off icon.
        this.previewState = -1;
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        TTClipboardManager.getInstance().onWindowFocusChanged(z);
        Context.createInstance(this, this, "com/ss/android/bytedcert/activities/OCRTakePhotoActivity", "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(z);
    }
}
