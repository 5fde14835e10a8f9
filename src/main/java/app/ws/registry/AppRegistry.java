/*
 * Stores the integer-keyed app map that ChannelManager reads and rewrites.
 */
package app.ws.registry;

import com.bytedance.common.wschannel.app.IWsApp;

import java.util.Map;

public interface AppRegistry {

    Map<Integer, IWsApp> getApps();

    void setApps(Map<Integer, IWsApp> apps);

}
