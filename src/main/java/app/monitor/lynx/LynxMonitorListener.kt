package app.monitor.lynx

import app.lynx.monitor.metrics.LynxNativeErrorData
import app.lynx.monitor.metrics.LynxPerfData
import com.zenlafen.tasm.LynxView

/**
 * Lynx监控事件监听器接口
 * 用于接收Lynx视图的各种监控事件
 */
interface LynxMonitorListener {
    /**
     * 加载开始事件
     * @param lynxView Lynx视图实例
     */
    fun onLoadStart(lynxView: LynxView)

    /**
     * 加载成功事件
     * @param lynxView Lynx视图实例
     */
    fun onLoadSuccess(lynxView: LynxView)

    /**
     * 加载失败事件
     * @param lynxView Lynx视图实例
     */
    fun onLoadFailed(lynxView: LynxView)

    /**
     * 首屏显示事件
     * @param lynxView Lynx视图实例
     */
    fun onPageReady(lynxView: LynxView)

    /**
     * 白屏事件
     * @param lynxView Lynx视图实例
     */
    fun onDetach(lynxView: LynxView)

    /**
     * 原生错误事件
     * @param nativeErrorData 原生错误数据
     * @param lynxView Lynx视图实例
     */
    fun onNativeError(nativeErrorData: LynxNativeErrorData, lynxView: LynxView)

    /**
     * 性能数据上报事件
     * @param lynxPerfData 性能数据
     * @param lynxView Lynx视图实例
     */
    fun onPerfReport(lynxPerfData: LynxPerfData, lynxView: LynxView)

    /**
     * 自定义事件上报
     * @param eventName 事件名称
     * @param lynxView Lynx视图实例
     */
    fun onCustomEvent(eventName: String, lynxView: LynxView)
}
