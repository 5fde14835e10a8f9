package app.gateway;

import android.content.Context;

import java.util.List;

/**
 * 拦截器路由加载接口
 *
 */
public interface RouteLoader {
    /**
     * 初始化拦截器
     *
     * @param application 上下文
     */
    void initialize(Context application);

    /**
     * 加载拦截器路由列表
     *
     * @param application 上下文
     * @return 拦截器路由列表
     */
    List<GatewayRoute> loadRoutes(Context application);
}
