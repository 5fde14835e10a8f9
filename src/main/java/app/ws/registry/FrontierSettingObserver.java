/*
 * Tracks the frontier on/off setting read through ChannelSettings and reports when it flips.
 * start() reads the current value once. It then registers a ContentObserver on the shared provider
 * URI for the frontier_enabled boolean key, with onChange delivered through the given handler.
 * Each change notification re-reads the setting in synchronize(). Only when the value differs from
 * the cached one does it call the registered callback's onProcessStateChanged with the new value.
 * registerCallback should come before changes happen: a change seen with no callback still updates
 * the cache, so it is never reported later.
 */
package app.ws.registry;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.wschannel.WsChannelMultiProcessSharedProvider;

import app.ws.ChannelSettings;

/**
 * frontier 总开关 监听器
 * 1) 拉取配置，获取开关信息
 * 2) 注册 跨进程 观察者，检测开关配置变更
 * 3) 开关变更后，通知上层回调
 */
public class FrontierSettingObserver implements ChannelSwitch {

    public final Handler handler;

    public final Context appContext;

    public SwitchCallback listener;

    /**
     * Cached switch value. It stays false until start() reads the setting, and it is left
     * unchanged whenever a read throws.
     */
    public boolean enabled;

    public ContentObserver settingObserver;

    public FrontierSettingObserver(Context context, Handler handler) {
        this.handler = handler;
        appContext = context;
    }

    @Override
    public void start() {
        try {
            boolean enabled = ChannelSettings.getInstance(appContext).isFrontierEnabled();
            Logger.debug();
            if (enabled != this.enabled) {
                this.enabled = enabled;
            }
        } catch (Throwable ignored) {
        }
        settingObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                Logger.debug();
                FrontierSettingObserver.this.synchronize();
            }
        };
        try {
            // Registered with notifyForDescendants set to true, so changes to URIs under this key
            // also trigger onChange; a registration failure leaves the switch fixed at the value
            // read above.
            appContext.getContentResolver().registerContentObserver(
                    WsChannelMultiProcessSharedProvider.buildContentUri(appContext, "frontier_enabled", "boolean"),
                    true, settingObserver);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void registerCallback(SwitchCallback callback) {
        this.listener = callback;
    }

    @Override
    public boolean isEnable() {
        return enabled;
    }

    private void synchronize() {
        boolean enabled;
        SwitchCallback callback;
        try {
            // prev is taken before the re-read, so a notification that carries no real change, or
            // a failed read, returns without calling back.
            boolean prev = this.enabled;
            try {
                boolean current = ChannelSettings.getInstance(appContext).isFrontierEnabled();
                Logger.debug();
                if (current != this.enabled) {
                    this.enabled = current;
                }
            } catch (Throwable ignored) {
            }

            enabled = this.enabled;
            if (prev == enabled) {
                return;
            }

            callback = listener;
            if (callback == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        // The callback is used as a ChannelManager so its onProcessStateChanged can be called;
        // exceptions from that call are swallowed.
        ChannelManager channelManager = (ChannelManager) callback;
        try {
            channelManager.onProcessStateChanged(enabled);
        } catch (Exception ignored) {
        }
    }
}
