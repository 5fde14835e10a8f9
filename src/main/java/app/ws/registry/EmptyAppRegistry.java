/*
 * AppRegistry that always reports no apps, through an immutable empty map, and ignores every map
 * written back.
 */
package app.ws.registry;

import com.bytedance.common.wschannel.app.IWsApp;

import java.util.Collections;
import java.util.Map;

public final class EmptyAppRegistry implements AppRegistry {

    @Override
    public Map<Integer, IWsApp> getApps() {
        return Collections.emptyMap();
    }

    @Override
    public void setApps(Map<Integer, IWsApp> apps) {

    }
}
