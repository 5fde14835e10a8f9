package com.bytedance.android.service.manager;

import com.bytedance.android.service.manager.alive.monitor.AliveMonitorService;
import com.bytedance.android.service.manager.alive.monitor.AliveMonitorServiceImplOfMock;
import com.bytedance.android.service.manager.alliance.IAllianceService;
import com.bytedance.android.service.manager.alliance.IAllianceServiceImplOfMock;
import com.bytedance.android.service.manager.pull.PullExternalService;
import com.bytedance.android.service.manager.pull.PullExternalServiceImplOfMock;
import com.bytedance.android.service.manager.push.PushExternalService;
import com.bytedance.android.service.manager.push.PushExternalServiceImpl;
import com.bytedance.android.service.manager.push.notification.IPushNotificationService;
import com.bytedance.notification.supporter.PushNotificationService;
import com.bytedance.android.service.manager.quavinex.IQuaviNexExternalService;
import com.bytedance.android.service.manager.quavinex.QuaviNexExternalServiceImpl;

/**
 * Hands out the push services. Each service is its mock implementation, since none of the push
 * SDK's service modules is in the app; the notification service is the app's own.
 */
public class PushServiceManager {
    private static final PushServiceManager INSTANCE = new PushServiceManager();

    private final AliveMonitorService aliveMonitorService = new AliveMonitorServiceImplOfMock();
    private final IAllianceService allianceService = new IAllianceServiceImplOfMock();
    private final PullExternalService pullExternalService = new PullExternalServiceImplOfMock();
    private final IQuaviNexExternalService quaviNexService = new QuaviNexExternalServiceImpl();
    private final PushExternalService pushExternalService = new PushExternalServiceImpl();
    private final IPushNotificationService pushNotificationService = new PushNotificationService();

    public static PushServiceManager get() {
        return INSTANCE;
    }

    public AliveMonitorService getAliveMonitorService() {
        return aliveMonitorService;
    }

    public IAllianceService getIAllianceService() {
        return allianceService;
    }

    public PullExternalService getPullExternalService() {
        return pullExternalService;
    }

    public IQuaviNexExternalService getIQuaviNexExternalService() {
        return quaviNexService;
    }

    public PushExternalService getPushExternalService() {
        return pushExternalService;
    }

    public IPushNotificationService getPushNotificationService() {
        return pushNotificationService;
    }
}
