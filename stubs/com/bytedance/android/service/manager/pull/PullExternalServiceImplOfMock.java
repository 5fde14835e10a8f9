// Stand-in for the push SDK's pull module (server-pulled local pushes and badge counts), which is
// not in the app: every flag keeps the old API, and starting it pulls nothing.
package com.bytedance.android.service.manager.pull;

public class PullExternalServiceImplOfMock implements PullExternalService {

    @Override
    public boolean isUseNewAllianceLocalPushApi() {
        return false;
    }

    @Override
    public boolean isUseNewOnlineLocalPushApi() {
        return false;
    }

    @Override
    public boolean isUseNewAllianceQuaviNexApi() {
        return false;
    }

    @Override
    public boolean isUseNewOnlineQuaviNexApi() {
        return false;
    }

    @Override
    public boolean isUseNewApi() {
        return false;
    }

    @Override
    public boolean isUseNewApi(int pushPriority) {
        return false;
    }

    @Override
    public boolean isNeedRequestOldComposeApi(int pushPriority) {
        return false;
    }

    @Override
    public void start(PullConfiguration configuration) {
        // no pull module: nothing to start
    }

    @Override
    public void initOnApplication() {
        // no pull module: nothing to set up
    }
}
