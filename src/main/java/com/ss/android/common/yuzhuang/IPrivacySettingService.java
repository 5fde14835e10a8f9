/*
 * Service interface with one call, which starts a privacy dialog settings activity from a given
 * Context.
 */
package com.ss.android.common.yuzhuang;

import android.content.Context;

import com.bytedance.news.common.service.manager.IService;

public interface IPrivacySettingService extends IService {
    void startPrivacyDialogSettingActivity(Context context);
}
