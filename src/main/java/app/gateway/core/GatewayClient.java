/*
 * Creates and registers a gateway client for each configuration identity. The static initialize
 * first switches to the application context when one exists, then scans routes into the shared
 * static list. It registers two path processors and stores a new GatewayClient under the
 * configuration's identity. Each client's RouteTable starts from the scanned routes and, for a
 * ConfigImpl, adds that config's interceptors on top.
 */
package app.gateway.core;

import android.content.Context;

import app.config.provider.impl.ConfigImpl;
import app.config.provider.impl.PackageConfig;
import app.config7.AgConfig;
import app.config7.Config;
import app.config7.Processors;
import app.gateway.GatewayRoute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网关Client
 *
 */
public class GatewayClient extends AgConfig {
    public static final Object LOCK = new Object();

    public static final Map<String, AgConfig> CLIENTS = new HashMap<String, AgConfig>();

    public static List<GatewayRoute> sRoutes;

    public final Config config;

    public final RouteTable routeTable;

    /**
     * GatewayClient初始化
     *
     * @param config 配置
     */
    public GatewayClient(Config config) {
        this.config = config;
        // sRoutes stays null until initialize has scanned, and RouteTable treats a null list as
        // empty, so a client built first gets only config interceptors.
        routeTable = new RouteTable(sRoutes);
        if (config instanceof ConfigImpl) {
            // These are added after the scanned routes, so an interceptor of the same class as a
            // scanned route replaces it in the class-keyed table.
            routeTable.addRoutes(((ConfigImpl) config).interceptors);
        }
    }

    /**
     * 初始化
     *
     * @param application   上下文
     * @param configuration 配置
     */
    public static synchronized void initialize(Context application, Config configuration) {
        Context appContext = application.getApplicationContext();
        if (appContext != null) {
            application = appContext;
        }
        PackageConfig.getInstance(application);
        // Scanning runs once per process; later calls reuse the first list, even when given
        // another context.
        if (sRoutes == null) {
            RouteScanner scanner = new RouteScanner(application);
            sRoutes = scanner.scanRoutes();
        }
        Map<String, Processors.Processor> processors = Processors.processors;
        processors.put("/agcgw/url", new UrlProcessor());
        processors.put("/agcgw/backurl", new BackUrlProcessor());
        // Any client already stored under this identity is replaced by the new one.
        synchronized (LOCK) {
            AgConfig client = CLIENTS.get(configuration.getIdentity());
            client = new GatewayClient(configuration);
            CLIENTS.put(configuration.getIdentity(), client);
        }

    }

    @Override
    public Config getConfig() {
        return config;
    }
}
