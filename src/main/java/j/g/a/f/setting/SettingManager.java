/*
 * Supplies monitor settings from a HybridSettingResponse restored from a cached preference, or
 * from a default response when none is cached. init schedules one remote fetch on a shared
 * executor. It keeps a marker in the inherited pending list until that task ends.
 */
package j.g.a.f.setting;

import android.content.Context;
import android.text.TextUtils;

import app.hybrid.monitor.common.util.CommonUtils;
import monitor.executor.ExecutorHolder;
import monitor.prefs.MonitorPrefs;
import monitor.runnable.SafeRunnable;
import j.g.a.f.setting.model.BidInfo;
import j.g.a.f.setting.model.HybridSettingResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 控制monitor sdk的功能与行为
 */
public class SettingManager extends PendingBase implements SettingProvider {

    // 加载远端配置数据
    public SettingFetcher fetcher;
    // 配置回包
    public HybridSettingResponse response;

    /**
     * An empty preference and a null parse result both end in a default response, so response is
     * set when construction finishes.
     */
    public SettingManager(){
        fetcher = new SettingFetcher();
        final String pref = MonitorPrefs.getStringPref("monitor_setting_response", "");
        if (TextUtils.isEmpty(pref)) {
            this.response = null;
        } else {
            response = CommonUtils.parseSettingsResponse(pref);
        }
        // 默认配置
        if (this.response == null) {
            this.response = new HybridSettingResponse();
        }
    }

    @Override
    public Map<String, Integer> getEventSamples() {
        // The fallback map is new and not stored, so writes to it are lost.
        return this.response.allEventSample != null? this.response.allEventSample : new HashMap<>();
    }

    @Override
    public BidInfo getBidInfo() {
        return this.response.bidInfo != null ? this.response.bidInfo : new BidInfo();
    }

    @Override
    public void init(Context context) {
        // With a null context, nothing is scheduled and no marker is added.
        if(context == null){
            return;
        }
        // 线程池懒加载
        if (ExecutorHolder.executor == null) {
            // Created only when absent. Because the queue is unbounded, the pool stays at 4
            // threads instead of growing to 8.
            ExecutorHolder.executor = new ThreadPoolExecutor(4, 8, 15L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
        }
        ExecutorService executor = ExecutorHolder.executor;
        // 标记存在未完成的前置操作
        final Object pendingMarker = new Object() {};
        pending.add(pendingMarker);
        // 优先拉取一次settings接口
        Runnable doFetch = new Runnable() {
            @Override
            public void run() {
                try {
                    fetcher.fetch();
                    throw null;
                } finally {
                    pending.remove(pendingMarker);
                }
            }
        };
        executor.execute(new SafeRunnable(doFetch));
    }
}
