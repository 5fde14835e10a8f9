package app.gateway.core;

import app.config7.Config;
import app.config7.Processors;
import app.config7.RoutePolicy;

/**
 * Computes /agcgw/url: the gateway address of the config's region, read from the per-region table
 * /agcgw_all/&lt;region&gt;. Without a region (DEFAULT policy) it gives null, so the config's own
 * /agcgw/url value is used.
 */
public class UrlProcessor implements Processors.Processor {
    @Override
    public String process(Config config) {
        String region = regionCode(config.getRoutePolicy());
        if (region == null) {
            return null;
        }
        return config.getString("/agcgw_all/" + region);
    }

    /**
     * The region code of a route policy, the reverse of LynxMiscUtils.resolveRegion; null for
     * DEFAULT or an unknown policy.
     */
    public static String regionCode(RoutePolicy policy) {
        if (RoutePolicy.ROUTE_1.equals(policy)) {
            return "CN";
        }
        if (RoutePolicy.ROUTE_2.equals(policy)) {
            return "DE";
        }
        if (RoutePolicy.ROUTE_3.equals(policy)) {
            return "RU";
        }
        if (RoutePolicy.ROUTE_4.equals(policy)) {
            return "SG";
        }
        return null;
    }
}
