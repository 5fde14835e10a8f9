// Stand-in for the maker's BPEA privacy-guarded API entries (not served by any registry): the
// runtime-permission request goes straight to ActivityCompat; the certificate is not checked here.
package com.bytedance.bpea.entry.api.permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.bytedance.bpea.basics.Cert;

public final class PermissionEntry {
    private PermissionEntry() {
    }

    public static void requestPermissionsByActivityCompat(Activity activity, String[] permissions, int requestCode,
            Cert cert) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
