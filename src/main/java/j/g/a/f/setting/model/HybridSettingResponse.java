/*
 * Settings reply model that SettingManager restores from a preference. The constructor fills bid
 * info, switches and the sample map with fresh defaults, so a new instance serves as the default
 * configuration.
 */
package j.g.a.f.setting.model;

import java.util.HashMap;
import java.util.Map;

public class HybridSettingResponse {
    // 业务线配置
    public BidInfo bidInfo;
    // 开关配置
    public SwitchConfig switchConfig;
    public String updateTime;
    public int duration;
    public long settingId;
    // 所有埋点的采样率配置
    public Map<String, Integer> allEventSample;

    /**
     * updateTime stays null, and duration and settingId stay 0.
     */
    public HybridSettingResponse(){
        bidInfo = new BidInfo();
        switchConfig = new SwitchConfig();
        allEventSample = new HashMap<>();
    }

    @Override
    public String toString() {
        return "HybridSettingResponse{" +
                "bidInfo=" + bidInfo +
                ", switchConfig=" + switchConfig +
                ", updateTime='" + updateTime + '\'' +
                ", duration=" + duration +
                ", settingId=" + settingId + '\'' +
                ", allEventSample=" + allEventSample +
                '}';
    }
}
