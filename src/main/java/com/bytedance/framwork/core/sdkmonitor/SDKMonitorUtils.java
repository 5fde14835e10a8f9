package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import account.api.job.ShareUtilsKt;
import apm.log.ExceptionLogger;
import lib.monitor.apm.sdk.core.network.log.DefaultLogDelegate;
import lib.monitor.apm.sdk.core.network.log.Logger2;
import lib.monitor.apm.sdk.core.task.TaskHandler;
import lib.monitor.apm.sdk.core.task.TaskManager;
import lib.monitor.apm.sdk.host.ActivityCallback;
import lib.monitor.apm.sdk.host.SdkMonitorHost;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SDKMonitorUtils {

    /**
     * 缓存 monitor 的实例
     */
    public static ConcurrentHashMap<String, SdkMonitorHost> monitors = new ConcurrentHashMap<>();

    /**
     * 收集 URL 的缓存，初始化 SDKMonitor 前调用 setCollectUrls() 设置
     */
    public static ConcurrentHashMap<String, List<String>> collectUrls = new ConcurrentHashMap<>();

    /**
     * 设置 URL 的缓存，初始化 SDKMonitor 前调用 setSettingUrls() 设置
     */
    public static ConcurrentHashMap<String, List<String>> settingUrls = new ConcurrentHashMap<>();

    /**
     * 获取 monitor 实例
     * @return monitor 实例
     */
    public static SdkMonitorHost getMonitor(String aid) {
        // A null or empty aid throws instead of returning null.
        if (TextUtils.isEmpty(aid)) {
            throw new IllegalArgumentException("param 'aid' is not allowed to assigned empty string");
        }
        // Double-checked creation: the unlocked check avoids locking once the host exists, and the
        // recheck under the class lock ensures concurrent first callers create only one host per
        // aid. The class lock is the same lock the synchronized static methods hold.
        if (monitors.get(aid) == null) {
            synchronized (SDKMonitorUtils.class) {
                if (monitors.get(aid) == null) {
                    SdkMonitorHost monitor = new SdkMonitorHost(aid);
                    monitors.put(aid, monitor);
                }
            }
        }
        return monitors.get(aid);
    }

    /**
     * 初始化 SdkMonitor
     */
    public static synchronized void initMonitor(Context context, String aid, JSONObject headerInfo, SdkMonitorHost.CommonParamsProvider commonParamsProvider) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(aid)) {
            throw new IllegalArgumentException("param 'aid' is not allowed to assigned empty string");
        }
        if (headerInfo == null) {
            throw new IllegalArgumentException("param 'headerInfo' is not allowed to be null");
        }
        // A repeat call for an already started aid returns here before the removes below, so any
        // URLs staged since then stay in the pending maps.
        if (monitors.get(aid) != null && monitors.get(aid).started) {
            return;
        }

        SdkMonitorHost monitor = monitors.get(aid);
        if (monitor == null) {
            monitor = new SdkMonitorHost(aid);
            monitors.put(aid, monitor);
        }
        // remove consumes the staged list, so it is applied at most once. A missing or empty list
        // leaves the host's existing urls unchanged.
        List<String> urls = settingUrls.remove(aid);
        if (urls != null && !ShareUtilsKt.isListEmpty(urls)) {
            monitor.urls.clear();
            monitor.urls.addAll(urls);
        }
        List<String> collectList = collectUrls.remove(aid);
        if (collectList != null && !ShareUtilsKt.isListEmpty(collectList)) {
            ExceptionLogger.Holder.instance.updateUrls(collectList);
        }
        if (!monitor.started) {
            monitor.started = true;
            // startTime is static, so it is shared by all hosts, and each first start of any aid
            // overwrites it.
            SdkMonitorHost.startTime = System.currentTimeMillis();
            Logger2.delegate = DefaultLogDelegate.Holder.INSTANCE;
            TaskManager taskManager = TaskManager.Holder.INSTANCE;
            ActivityCallback callback = new ActivityCallback(monitor, context, headerInfo, commonParamsProvider);
            TaskHandler taskHandler = taskManager.taskHandler;
            // The callback is posted to the task handler with a 5000 ms delay, so setup work for
            // this host runs later, not during this call.
            taskHandler.sendMessageDelayed(Message.obtain(taskHandler.handler, callback), 5000L);
        }
    }

    /**
     * 设置 SdkMonitor 的控制台地址
     */
    public static synchronized void setSettingUrls(String aid, List<String> urls) {
        // Empty input is ignored, and any list staged earlier for the aid is kept.
        if (TextUtils.isEmpty(aid) || ShareUtilsKt.isListEmpty(urls)) {
            return;
        }
        List<String> tmpList = new LinkedList<>();
        String settingsPath = "/monitor/appmonitor/v4/settings";
        for (String url : urls) {
            try {
                URL urlObject = new URL(url);
                String s = "https://" + urlObject.getHost();
                tmpList.add(s + settingsPath);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        // This replaces any earlier staged list, even when every entry was malformed and tmpList
        // is empty.
        settingUrls.put(aid, tmpList);
    }

    /**
     * 设置 SdkMonitor 的监控数据收集地址
     */
    public static synchronized void setCollectUrls(String aid, List<String> urls) {
        if (TextUtils.isEmpty(aid) || ShareUtilsKt.isListEmpty(urls)) {
            return;
        }
        collectUrls.put(aid, buildCollectUrls(urls));
    }

    /**
     * This method is stateless and unsynchronized. It applies the same host-only reduction as
     * setSettingUrls but uses the collect path, which keeps its trailing slash.
     */
    public static List<String> buildCollectUrls(List<String> urls) {
        String reportPath = "/monitor/collect/";
        List<String> tmpList = new LinkedList<>();
        for (String url : urls) {
            try {
                URL urlObject = new URL(url);
                String s = "https://" + urlObject.getHost();
                tmpList.add(s + reportPath);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return tmpList;
    }
}
