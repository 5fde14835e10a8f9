package com.bytedance.bdauditsdkbase.base;

/**
 * The host app's answer to whether privacy-sensitive work may run: whether the user agreed to
 * the privacy policy, and whether the app runs in basic (reduced) mode.
 */
public interface IPrivacyAllow {
    boolean isPrivacyAllow();

    boolean inBasicMode();
}
