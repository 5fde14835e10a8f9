package app.sdk.net.ws.util;

import android.content.Context;

import com.bytedance.common.wschannel.app.IWsApp;
import com.bytedance.common.wschannel.model.SsWsApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WsUtils {

    /**
     * The registered channels as the channel process takes them: the parcelable apps.
     */
    public static List<SsWsApp> buildParams(Context context, Map<Integer, IWsApp> configs) {
        List<SsWsApp> apps = new ArrayList<>();
        for (IWsApp config : configs.values()) {
            if (config instanceof SsWsApp) {
                apps.add((SsWsApp) config);
            }
        }
        return apps;
    }
}
