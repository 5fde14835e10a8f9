/*
 * SettingProvider that keeps its own bid info and sample map, creating each empty on first read.
 * Its init does nothing, so values come only from code that sets the public fields.
 */
package j.g.a.f.setting;

import android.content.Context;

import j.g.a.f.setting.model.BidInfo;

import java.util.HashMap;
import java.util.Map;

public class DefaultSettingManager implements SettingProvider {

    public BidInfo bidInfo;

    public static volatile DefaultSettingManager instance;

    public Map<String, Integer> eventSamples;

    @Override
    public Map<String, Integer> getEventSamples() {
        // Created once and kept, so later calls return the same map and edits to it persist.
        if(eventSamples == null){
            eventSamples = new HashMap<>();
        }
        return eventSamples;
    }

    @Override
    public BidInfo getBidInfo() {
        if(bidInfo == null){
            bidInfo = new BidInfo();
        }
        return bidInfo;
    }

    @Override
    public void init(Context context){}


}
