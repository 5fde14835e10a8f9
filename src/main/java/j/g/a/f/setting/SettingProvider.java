/*
 * Common contract for reading event sample rates and bid configuration, plus context-based setup.
 */
package j.g.a.f.setting;

import android.content.Context;

import j.g.a.f.setting.model.BidInfo;

import java.util.Map;

public interface SettingProvider {
    Map<String, Integer> getEventSamples();

    BidInfo getBidInfo();

    void init(Context context);
}
