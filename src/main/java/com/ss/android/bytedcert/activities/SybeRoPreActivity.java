/*
 * Shows an empty screen while it asks for the camera permission through AppUtils, handing the
 * outcome to a SybeRoPreActionHandler. On API 23 and above it draws an opaque white status bar.
 * When permissionRetryPending is true at the next resume, the flag is cleared and the request is
 * made again with a new handler.
 */
package com.ss.android.bytedcert.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.knot.base.Context;

import app.sybero.ui.SybeRoPreActionHandler;
import app.util.device.AppUtils;
import compat.ui.app.CertBaseActivity;

public class SybeRoPreActivity extends CertBaseActivity {
    /**
     * Captured once in onCreate from AppUtils.hasPermissions(this, null); nothing shown here
     * updates it afterwards.
     */
    public boolean permissionGranted;
    /**
     * Read and cleared only in onResume; while true, the next resume repeats the permission
     * request.
     */
    public boolean permissionRetryPending;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An empty LinearLayout is the whole content view, so the screen stays blank while the
        // request is pending.
        setContentView(new LinearLayout(this));
        this.permissionGranted = AppUtils.hasPermissions(this, null);
        // Status-bar styling needs API 23. The light status bar gives dark icons on white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#ffffffff"));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        AppUtils.requestCameraPermissions(this, new SybeRoPreActionHandler(this));
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Lets AppUtils route the result to the handler given in the matching request.
        AppUtils.onPermissionResult(this, i, strArr, iArr);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.permissionRetryPending) {
            // The flag is cleared before asking again, so each time it is set it yields at most
            // one repeated request.
            this.permissionRetryPending = false;
            AppUtils.requestCameraPermissions(this, new SybeRoPreActionHandler(this));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        TTClipboardManager.getInstance().onWindowFocusChanged(z);
        Context.createInstance(this, this, "com/ss/android/bytedcert/activities/SybeRoPreActivity", "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(z);
    }
}
