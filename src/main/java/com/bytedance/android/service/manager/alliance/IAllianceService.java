/*
 * Contract for an alliance component that is initialized with an app id and context and started
 * separately. It also sends events, optionally over HTTP, checks and triggers partner wake-ups,
 * checks a signature against request content and accepts settings updates.
 */
package com.bytedance.android.service.manager.alliance;

import android.content.Context;

import org.json.JSONObject;

public interface IAllianceService {

    void initAlliance(String appId, Context context);

    void startAlliance();

    void onEventV3(boolean eventSync, String eventName, JSONObject params);

    void onEventV3WithHttp(boolean eventSync, String eventName, JSONObject params);

    IsSupportWakeUp isSupportWakeUp(Context context);

    void wakeUpTargetPartner(JSONObject jsonObject);

    boolean allowStartOthersProcessFromSmp();

    boolean verifySign(String sign, String reqContent);

    void updateSettings(Context context, JSONObject settings);
}
