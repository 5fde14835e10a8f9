package app.gateway.core;

import app.config7.Config;
import app.config7.Processors;

/**
 * Computes /agcgw/backurl: the backup gateway address of the config's region, read from
 * /agcgw_all/&lt;region&gt;_back. Without a region it gives null, so the config's own value is used.
 */
public class BackUrlProcessor implements Processors.Processor {
    @Override
    public String process(Config config) {
        String region = UrlProcessor.regionCode(config.getRoutePolicy());
        if (region == null) {
            return null;
        }
        return config.getString("/agcgw_all/" + region + "_back");
    }
}
