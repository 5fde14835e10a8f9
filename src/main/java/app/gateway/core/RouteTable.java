/*
 * Indexes route instances by their runtime class, so at most one route per class is kept and a
 * later one of the same class replaces the earlier one.
 */
package app.gateway.core;

import app.gateway.GatewayRoute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 保存所有路由
 *
 */
public final class RouteTable {

    public final Map<Class<?>, GatewayRoute> routes = new HashMap<Class<?>, GatewayRoute>();

    public RouteTable(List<GatewayRoute> routeList) {
        this.addRoutes(routeList);
    }

    /**
     * addRoutes
     * 添加路由
     *
     * @param routesList 添加路由
     */
    public void addRoutes(List<GatewayRoute> routesList) {
        if (routesList == null) {
            return;
        }
        for (GatewayRoute routeImpl : routesList) {
            // A null entry throws NullPointerException, and the entries put before it stay in the
            // map.
            Objects.requireNonNull(routeImpl);
            routes.put(routeImpl.getClass(), routeImpl);
        }
    }
}
