/*
 * Plain public-field holder with no behaviour; numeric fields start at zero and strings at null
 * until assigned.
 */
package app.settings.model;

/**
 * 设置元数据
 *
 */
public class SettingsMetadata {
    public String appKey;
    public String channel;
    public String deviceId;
    public int sampleRate;
    public int priority;
    public long fetchTime;
    public long expireTime;
    public int retryCount;
    public String region;
    public int typeId;
    public String description;
}
