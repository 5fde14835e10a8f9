/*
 * Answers the audit SDK's privacy queries: consent follows PrivateApiManager's private API access
 * flag, and basic mode is never reported.
 */
package com.bytedance.android.pi.audit

import app.download.PrivateApiManager
import com.bytedance.bdauditsdkbase.base.IPrivacyAllow

class PrivacyAllowImpl : IPrivacyAllow {
    /**
     * 是否同意了隐私权限
     * @return true 为同意隐私权限
     */
    override fun isPrivacyAllow(): Boolean {
        return PrivateApiManager.config.privateApiAccessEnabled
    }

    override fun inBasicMode(): Boolean {
        return false
    }
}
