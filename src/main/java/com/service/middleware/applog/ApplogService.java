/*
 * Declares an analytics event-logging service. The onEvent overloads take progressively more
 * detail, from a bare tag up to category, label, two numeric values, an instant-only flag and
 * extra JSON. registerHeaderCustomCallback installs a callback for the log header.
 */
package com.service.middleware.applog;

import android.content.Context;

import com.bytedance.news.common.service.manager.IService;

import vendor.stats.applog.header.HeaderCallback;

import org.json.JSONObject;

/**
 * applog协议
 */
public interface ApplogService extends IService {

    public void onEvent(Context context, String tag);

    public void onEvent(Context context, String category, String tag);

    public void onEvent(Context context, String category, String tag, String label, long value, long extValue);

    public void onEvent(Context context, String category, String tag, String label, long value, long extValue, JSONObject extJson);

    public void onEvent(Context context, String category, String tag, String label, long value, long extValue, boolean instantOnly);

    public void onEvent(Context context, String category, String tag, String label, long value, long extValue, boolean instantOnly, JSONObject extJson);

    void registerHeaderCustomCallback(HeaderCallback headerCallback);
}
