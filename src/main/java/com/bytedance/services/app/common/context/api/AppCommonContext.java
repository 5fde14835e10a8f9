package com.bytedance.services.app.common.context.api;

import android.content.Context;

import com.bytedance.news.common.service.manager.IService;

/**
 * The host app's identity as a service: its context, app id, name, channel and versions. The
 * Application provides it (see AppCommonContext__ServiceProxy).
 */
public interface AppCommonContext extends IService {
    Context getContext();

    int getAid();

    String getAppName();

    String getChannel();

    String getVersion();

    int getVersionCode();

    int getUpdateVersionCode();
}
