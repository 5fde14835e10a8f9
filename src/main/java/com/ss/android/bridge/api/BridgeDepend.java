package com.ss.android.bridge.api;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.news.common.service.manager.IService;
import com.ss.android.bridge.api.util.IBridgeStorageManager;

import androidx.lifecycle.Lifecycle;

/**
 * 依赖注入接口：注册jsb、获取存储管理等
 */
public interface BridgeDepend extends IService {
    /**
     * 创建指定的 bridge handler
     *
     * @param clazz class of the handler
     */
    @NonNull
    <H extends IBridgeHandler> H createBridgeHandler(@NonNull Class<H> clazz) throws BridgeModuleException;

    /**
     * 创建一个基础模块
     *
     * @param clazz 模块的class
     * @return 模块实例
     */
    @NonNull
    <T> T createCommonPageModule(@NonNull Class<T> clazz) throws BridgeModuleException;

    /**
     * 创建一个平台层模块
     *
     * @param clazz    模块的class
     * @param platform 平台id
     * @return 模块实例
     */
    @Nullable
    <T> T createPlatformModule(@NonNull Class<T> clazz, int platform);
    /**
     * 是否为安全的域名
     */
    boolean isSafeIdentification(@Nullable Object webView, int type);

    /**
     * Storage used by bridge modules, supplied by the implementation.
     */
    IBridgeStorageManager getStorageManager();

    /**
     * 处理 JS 事件
     */
    void handleJsEvent(@NonNull String event, Object args, WebView webView);

    /**
     * 注册生命周期自动关闭的JSB Handler
     */
    void registerHandlerWithLifecycle(@NonNull LifecycleBusinessBridgeHandler handler, @NonNull Lifecycle lifecycle);

    /**
     * Reverses registerHandlerWithLifecycle for this handler without waiting for its lifecycle to
     * end.
     */
    void unregisterHandlerWithLifecycle(@NonNull LifecycleBusinessBridgeHandler handler);

    /**
     * Separate from unregisterHandlerWithLifecycle; takes the same handler type.
     */
    void removeBusinessHandler(@NonNull LifecycleBusinessBridgeHandler handler);

    /**
     * 注册生命周期自动关闭的JSB Handler
     */
    void registerJsHandlerWithLifecycle(@NonNull IBusinessBridgeEventHandler handler, @NonNull Lifecycle lifecycle);
}
