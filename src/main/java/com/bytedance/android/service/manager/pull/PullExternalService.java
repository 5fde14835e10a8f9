/*
 * Flags that choose between new and old pull APIs, some per push priority, plus entry points to
 * start with a configuration and to initialize at application start.
 */
package com.bytedance.android.service.manager.pull;

public interface PullExternalService {
    boolean isUseNewAllianceLocalPushApi();

    boolean isUseNewOnlineLocalPushApi();

    boolean isUseNewAllianceQuaviNexApi();

    boolean isUseNewOnlineQuaviNexApi();
    
    boolean isUseNewApi();

    boolean isUseNewApi(int pushPriority);

    boolean isNeedRequestOldComposeApi(int pushPriority);

    void start(PullConfiguration configuration);

    void initOnApplication();
}
