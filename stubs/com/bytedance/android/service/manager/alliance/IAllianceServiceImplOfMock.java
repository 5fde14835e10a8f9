// Stand-in for the push SDK's alliance (partner-app wake-up) module, which is not in the app and no
// registry serves.
package com.bytedance.android.service.manager.alliance;

import android.content.Context;

import org.json.JSONObject;

/**
 * Mock implementation: without the alliance module no partner app is woken up, its events are
 * dropped and no signature is trusted.
 */
public class IAllianceServiceImplOfMock implements IAllianceService {

    @Override
    public void initAlliance(String appId, Context context) {
        // do nothing for mock
    }

    @Override
    public void startAlliance() {
        // do nothing for mock
    }

    @Override
    public void onEventV3(boolean eventSync, String eventName, JSONObject params) {
        // do nothing for mock
    }

    @Override
    public void onEventV3WithHttp(boolean eventSync, String eventName, JSONObject params) {
        // do nothing for mock
    }

    @Override
    public IsSupportWakeUp isSupportWakeUp(Context context) {
        return new IsSupportWakeUp(false, "alliance module absent");
    }

    @Override
    public void wakeUpTargetPartner(JSONObject jsonObject) {
        // do nothing for mock
    }

    @Override
    public boolean allowStartOthersProcessFromSmp() {
        return false;
    }

    @Override
    public boolean verifySign(String sign, String reqContent) {
        return false;
    }

    @Override
    public void updateSettings(Context context, JSONObject settings) {
        // do nothing for mock
    }
}
