/*
 * Declares the getters and setters for locally stored push state, plus listener registration for
 * value changes. The implementation above keeps each property under its own key, writes the two
 * list properties as JSON, and returns defaults when a key is absent.
 */
package com.bytedance.push.settings;

import android.content.Context;

import com.bytedance.news.common.settings.api.annotation.ILocalSettings;

import app.push.model.DeviceTokenRecord;
import app.push.model.TimingRecord;
import push.settings.SettingsBase;
import push.settings.annotation.StorageSettings;

import java.util.List;

@StorageSettings(storageKey = "ttpush_local_setting")
public interface LocalFrequencySettings extends ILocalSettings {
    void setSenderSupported(String senderSupported);

    void setSendSwitcherStat(boolean sendSwitcherStat);

    long getSenderTimeMil();

    void setSenderVc(String senderVc);

    void setUploadSwitchTs(long uploadSwitchTs);

    void setNotifyChannelStat(String notifyChannelStat);

    long getUploadSwitchTs();

    String getSenderChannel();

    String getSenderDid();

    void setSenderChannel(String senderChannel);

    void setSenderAlias(String senderAlias);

    /**
     * Entries with type 0 or below do not survive a round trip through getTokenCache.
     */
    void setTokenCache(List<DeviceTokenRecord> tokenCache);

    void setSenderTimeMil(long senderTimeMil);

    String getSenderVc();

    List<TimingRecord> getRevokeRidList();

    void setRequestSettingsTimeMil(long requestSettingsTimeMil);

    String getNotifyChannelStat();

    String getSenderGrayVc();

    String getSenderSupported();

    boolean isSendSwitcherStat();

    void setSenderDid(String senderDid);

    String getSenderAlias();

    List<DeviceTokenRecord> getTokenCache();

    void setSysSwitcherStat(int sysSwitcherStat);

    long getRequestSettingsTimeMil();

    /**
     * The list must not be null; null entries in it are dropped on write.
     */
    void setRevokeRidList(List<TimingRecord> revokeRidList);

    int getSysSwitcherStat();

    void setSenderGrayVc(String senderGrayVc);

    /**
     * Forwarded to the backing store; nothing is registered when that store is null.
     */
    void registerValChanged(Context context, String key, String defVal, SettingsBase settings);

    void unregisterValChanged(SettingsBase settings);
}
