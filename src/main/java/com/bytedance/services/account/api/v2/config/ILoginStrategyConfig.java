/*
 * Declares a service contract that maps a scene and an action to an integer show type and dialog
 * order, and can reset the per-action trigger counts.
 */
package com.bytedance.services.account.api.v2.config;

import com.bytedance.news.common.service.manager.IService;

public interface ILoginStrategyConfig extends IService {

    int getShowType(String scene, String action);

    int getDialogOrder(String scene, String action);

    /**
     * 重置各个动作触发次数
     */
    void resetActionTickCount();
}
