/*
 * Full-screen activity that hosts an image preview fragment. onCreate picks the fragment type from
 * intent extras, then passes it those extras as arguments and a timing record started just before
 * attaching it. Back presses go to the fragment instead of closing the activity. finishWithResult
 * ends the activity with a result, and toJson exposes a JSON string extra as an object.
 */
package com.bytedance.mediachooser.image;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.knot.base.Context;

import app.core.base.ui.activity.BaseActivity;
import app.hybrid.monitor.util.CommonUtils;
import app.mediachooser.image.JsonDataProvider;
import app.media.preview.ImagePreviewFragment;
import app.media.preview.VeImagePreviewFragment;
import app.mediachooser.stats.ChooserTimingInfo;
import app.service.locator.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePreviewActivity extends BaseActivity implements JsonDataProvider {
	public ImagePreviewFragment previewFragment;
	public View previewLayout;

	@Override
	public JSONObject toJson() {
		// A missing or empty extra gives an empty object; malformed JSON is swallowed and null is
		// returned.
		String jsonString = getIntent().getStringExtra("gd_ext_json");
		JSONObject jsonObject = null;
		try {
			jsonObject = CommonUtils.isEmptyString(jsonString) ? new JSONObject() : new JSONObject(jsonString);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	public void finishWithResult(int resultCode, Intent data) {
		// Uses the same animType value that onCreate sets before the activity starts.
		animType = 1;
		setResult(resultCode, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back only closes the screen if cancelPreview does so; with no
		// fragment, back does nothing.
		if (null != previewFragment)
			previewFragment.cancelPreview();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final ChooserTimingInfo indicator = new ChooserTimingInfo();
		// Window flags are applied before super.onCreate and setContentView: the screen stays on
		// and the status bar is hidden.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		animType = 1;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_image_preview_activity);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.root_layout);
		previewLayout = findViewById(R.id.image_preview_layout);
		final FragmentManager fm = getSupportFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		Intent intent = getIntent();
		Bundle bundle = intent != null ? intent.getExtras() : null;
		boolean isEditable = false;
		boolean isVeImageEditable = false;
		if (bundle != null) {
			isEditable = bundle.getBoolean("image_editable", false);
			isVeImageEditable = bundle.getBoolean("ve_image_editable", false);
		}
		// image_editable wins over ve_image_editable. The crop preview fragment from the edit
		// service is used only if that service exists and returns one; otherwise the plain preview
		// is used.
		if (isEditable) {
			IEditImageDepend editImageDepend = ServiceLocator.getService(IEditImageDepend.class);
			if (editImageDepend != null) {
				previewFragment = editImageDepend.getImageCropPreviewFragment();
				if (previewFragment == null)
					previewFragment = new ImagePreviewFragment();
			} else {
				previewFragment = new ImagePreviewFragment();
			}
		} else if (isVeImageEditable) {
			previewFragment = new VeImagePreviewFragment();
		} else {
			previewFragment = new ImagePreviewFragment();
		}
		previewFragment.setArguments(getIntent().getExtras());
		// The start time is stamped just before the fragment is attached, so its timing measures
		// from here rather than from the start of onCreate.
		indicator.startTime = System.currentTimeMillis();
		previewFragment.indicator = indicator;
		// The fragment fills the image_preview_layout container; commit schedules the add rather
		// than running it immediately.
		ft.add(R.id.image_preview_layout, previewFragment);
		ft.commit();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
		Context.createInstance(this, this, "com/bytedance/mediachooser/image/ImagePreviewActivity", "onWindowFocusChanged");
		TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
	}
}
