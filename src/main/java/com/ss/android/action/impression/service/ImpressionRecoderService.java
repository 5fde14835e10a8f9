/*
 * Service contract that creates EventHook impression recorders from a type, an impression id and a
 * name, with an optional EventListener.
 */
package com.ss.android.action.impression.service;

import com.bytedance.news.common.service.manager.IService;

import app.event.hook.EventHook;
import app.event.hook.EventListener;

public interface ImpressionRecoderService extends IService {
    EventHook newImpressionRecorder(int type, String impressionId, String name);

    EventHook newImpressionRecorder(int type, String impressionId, String name, EventListener listener);
}
