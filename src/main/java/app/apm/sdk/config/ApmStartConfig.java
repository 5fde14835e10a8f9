package app.apm.sdk.config;

import app.log.LogPrinter;
import app.params.CommonParams;

import com.bytedance.services.apm.api.IHttpService;
import com.bytedance.services.apm.api.IWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * What the host starts the APM with: the report header (aid, channel, versions, device id), the
 * HTTP service, the added widgets, which monitors are on, the log printer and the common params.
 */
public class ApmStartConfig {
    public final JSONObject header;
    public final IHttpService httpService;
    public final boolean networkEnabled;
    public final List<IWidget> widgets;
    public final boolean memoryEnabled;
    public final boolean fpsEnabled;
    public final boolean crashEnabled;
    public final boolean launchEnabled;
    public final LogPrinter logPrinter;
    public final CommonParams commonParams;

    public ApmStartConfig(Builder builder) {
        header = builder.header;
        httpService = builder.melveRen;
        networkEnabled = builder.networkEnabled;
        widgets = Collections.unmodifiableList(new ArrayList<>(builder.widgets));
        memoryEnabled = builder.memoryEnabled;
        fpsEnabled = builder.fpsEnabled;
        crashEnabled = builder.crashEnabled;
        launchEnabled = builder.launchEnabled;
        logPrinter = builder.logPrinter;
        commonParams = builder.commonParams;
    }

    public static class Builder {
        public final JSONObject header = new JSONObject();
        public IHttpService melveRen;
        public boolean networkEnabled;
        public final List<IWidget> widgets = new ArrayList<>();
        public boolean memoryEnabled;
        public boolean fpsEnabled;
        public boolean crashEnabled;
        public boolean launchEnabled;
        public LogPrinter logPrinter;
        public CommonParams commonParams;
    }
}
