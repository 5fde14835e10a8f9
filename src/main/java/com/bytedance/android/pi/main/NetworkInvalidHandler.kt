/*
 * Shows a "network invalid" toast when its onStart callback fires; MainActivity registers it only
 * while started.
 */
package com.bytedance.android.pi.main

import com.bytedance.android.pi.R
import app.download.DefaultNetworkListener
import app.support.common.toast.ToastHelper

class NetworkInvalidHandler : DefaultNetworkListener() {
    override fun onStart() {
        ToastHelper.showToast("getContext()", R.string.network_invalid)
    }
}
