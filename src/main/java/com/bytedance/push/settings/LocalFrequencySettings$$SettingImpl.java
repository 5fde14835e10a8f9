/*
 * Stores push-related local state (sender details, timestamps, switch states, a token cache and a
 * revoke list) in a SettingsArgs store behind the LocalFrequencySettings interface. Each setter
 * opens an editor, puts one value under a fixed key and applies it. Each getter checks contains
 * first and otherwise returns a fixed default. The two list properties are written as a JSON array
 * string and parsed back with the same key mapping. When storage is null, setters do nothing and
 * getters return their defaults.
 */
package com.bytedance.push.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.push.model.DeviceTokenRecord;
import app.push.model.TimingRecord;
import push.settings.PushSettingsImpl;
import push.settings.SettingsBase;
import push.settings.SettingsConfig;
import push.settings.SettingsFactory;
import push.settings.StorageHost;
import app.push.notify.SettingsArgs;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps LocalFrequencySettings values in the backing settings storage.
 */
public class LocalFrequencySettings$$SettingImpl implements LocalFrequencySettings {
  /**
   * Backing store shared by every accessor; the constructor stores args as given, so each method
   * checks it for null before use.
   */
  public SettingsArgs storage;

  /**
   * Passed to SettingsFactory.getInstance before every token-cache and revoke-list conversion.
   */
  public final SettingsConfig defaultSettingHook = new LocalFrequencySettings$$SettingImpl$a();

  /**
   * The context is not kept; only args is stored.
   */
  public LocalFrequencySettings$$SettingImpl(Context context, SettingsArgs args) {
    this.storage = args;
  }

  @Override
  public void setSenderSupported(String value) {
    if (storage != null) {
      // Like every setter here, this writes one key and applies it, and the write is skipped
      // without notice when storage is null.
      SharedPreferences.Editor editor = storage.edit();
      editor.putString("last_update_sender_supported", value);
      editor.apply();
    }
  }

  @Override
  public void setSendSwitcherStat(boolean value) {
    if (storage != null) {
      SharedPreferences.Editor editor = storage.edit();
      editor.putBoolean("last_send_switcher_stat", value);
      editor.apply();
    }
  }

  @Override
  public long getSenderTimeMil() {
    if (storage != null) {
      // Checking contains first lets the getter return 0 for a missing key without relying on the
      // store's own default; the other getters follow the same pattern.
      if (storage.contains("last_update_sender_time_mil")) {
        return storage.getLong("last_update_sender_time_mil");
      }
    }
    return 0L;
  }

  @Override
  public void setSenderVc(String value) {
    if (storage != null) {
      SharedPreferences.Editor editor = storage.edit();
      editor.putString("last_update_sender_vc", value);
      editor.apply();
    }
  }

  @Override
  public void setUploadSwitchTs(long value) {
    if (storage != null) {
      SharedPreferences.Editor editor = storage.edit();
      editor.putLong("last_upload_switch_ts", value);
      editor.apply();
    }
  }

  @Override
  public void setNotifyChannelStat(String value) {
    if (storage != null) {
      SharedPreferences.Editor editor = storage.edit();
      editor.putString("notify_channel_stat", value);
      editor.apply();
    }
  }

  @Override
  public long getUploadSwitchTs() {
    if (storage != null) {
      if (storage.contains("last_upload_switch_ts")) {
        return storage.getLong("last_upload_switch_ts");
      }
    }
    return 0L;
  }

  @Override
  public String getSenderChannel() {
    if (storage != null) {
      if (storage.contains("last_update_sender_channel")) {
        return storage.getString("last_update_sender_channel");
      }
    }
    return "";
  }

  @Override
  public String getSenderDid() {
    if (storage != null) {
      if (storage.contains("last_update_sender_did")) {
        return storage.getString("last_update_sender_did");
      }
    }
    return "";
  }

  @Override
  public void setSenderChannel(String value) {
    if (storage != null) {
      SharedPreferences.Editor editor = storage.edit();
      editor.putString("last_update_sender_channel", value);
      editor.apply();
    }
  }

  @Override
  public void setSenderAlias(String value) {
    if (storage != null) {
      SharedPreferences.Editor editor = storage.edit();
      editor.putString("last_update_sender_alias", value);
      editor.apply();
    }
  }

  @Override
  public void setTokenCache(List<DeviceTokenRecord> value) {
    if (storage != null) {
      SharedPreferences.Editor editor = storage.edit();
      // Throws NullPointerException when the factory returns no StorageHost instance, before
      // anything is written.
      Objects.requireNonNull(SettingsFactory.getInstance(StorageHost.class, defaultSettingHook));
      JSONArray array = new JSONArray();
      // value must not be null or the loop throws; an empty list stores "[]".
      for (DeviceTokenRecord record : value) {
        // Null records are dropped entirely, unlike invalid-type records, which leave a null slot
        // in the array.
        if (record == null) {
          continue;
        }
        // records without a valid type are written as null entries
        JSONObject object;
        if (record.type <= 0) {
          object = null;
        } else {
          object = new JSONObject();
          try {
            object.put("type", record.type);
            object.put("token", record.token);
            object.put("did", record.deviceId);
            object.put("vc", record.versionCode);
            object.put("t", record.updateTime);
            // alias is left out for null or empty extraInfo, so getTokenCache reads it back as
            // null.
            if (!TextUtils.isEmpty(record.extraInfo)) {
              object.put("alias", record.extraInfo);
            }
          } catch (JSONException e) {
            // A failed put still appends the partly filled object below.
            e.printStackTrace();
          }
        }
        array.put(object);
      }
      // Example: records of type 1 and type 0 produce [{...},null], and getTokenCache later
      // returns only the type-1 record.
      editor.putString("token_cache", array.toString());
      editor.apply();
    }
  }

  @Override
  public void setSenderTimeMil(long value) {
    if (storage != null) {
      SharedPreferences.Editor editor = storage.edit();
      editor.putLong("last_update_sender_time_mil", value);
      editor.apply();
    }
  }

  @Override
  public String getSenderVc() {
    if (storage != null) {
      if (storage.contains("last_update_sender_vc")) {
        return storage.getString("last_update_sender_vc");
      }
    }
    return "";
  }

  @Override
  public List<TimingRecord> getRevokeRidList() {
    if (storage != null) {
      if (storage.contains("revoke_rid_list")) {
        String string = storage.getString("revoke_rid_list");
        // The same null check as the token cache, here against PushSettingsImpl; it also runs on
        // the missing-key path below, so both paths need the instance.
        Objects.requireNonNull(SettingsFactory.getInstance(PushSettingsImpl.class, defaultSettingHook));
        List<TimingRecord> list = new ArrayList<>();
        try {
          JSONArray array = new JSONArray(string);
          for (int i = 0; i < array.length(); i++) {
            // Entries that are not objects, such as null slots, are skipped.
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
              TimingRecord record = new TimingRecord();
              // Keys map ts to totalTime, rid to firstTime, revoke_id to lastTime and sender to
              // count, mirroring setRevokeRidList; a missing key reads as 0.
              record.totalTime = object.optLong("ts");
              record.firstTime = object.optLong("rid");
              record.lastTime = object.optLong("revoke_id");
              record.count = object.optInt("sender");
              list.add(record);
            }
          }
        } catch (Throwable e) {
          // unreadable data keeps the records parsed so far
        }
        return list;
      }
    }
    Objects.requireNonNull(SettingsFactory.getInstance(PushSettingsImpl.class, defaultSettingHook));
    return new ArrayList<>();
  }

  @Override
  public void setRequestSettingsTimeMil(long value) {
    if (storage != null) {
      SharedPreferences.Editor editor = storage.edit();
      editor.putLong("last_request_settings_time_mil", value);
      editor.apply();
    }
  }

  @Override
  public String getNotifyChannelStat() {
    if (storage != null) {
      if (storage.contains("notify_channel_stat")) {
        return storage.getString("notify_channel_stat");
      }
    }
    return "";
  }

  @Override
  public String getSenderGrayVc() {
    if (storage != null) {
      if (storage.contains("last_update_sender_gray_vc")) {
        return storage.getString("last_update_sender_gray_vc");
      }
    }
    return "";
  }

  @Override
  public String getSenderSupported() {
    if (storage != null) {
      if (storage.contains("last_update_sender_supported")) {
        return storage.getString("last_update_sender_supported");
      }
    }
    return "";
  }

  @Override
  public boolean isSendSwitcherStat() {
    if (storage != null) {
      if (storage.contains("last_send_switcher_stat")) {
        return storage.getBoolean("last_send_switcher_stat");
      }
    }
    return false;
  }

  @Override
  public void setSenderDid(String value) {
    if (storage != null) {
      SharedPreferences.Editor editor = storage.edit();
      editor.putString("last_update_sender_did", value);
      editor.apply();
    }
  }

  @Override
  public String getSenderAlias() {
    if (storage != null) {
      if (storage.contains("last_update_sender_alias")) {
        return storage.getString("last_update_sender_alias");
      }
    }
    return "";
  }

  @Override
  public List<DeviceTokenRecord> getTokenCache() {
    if (storage != null) {
      if (storage.contains("token_cache")) {
        String string = storage.getString("token_cache");
        Objects.requireNonNull(SettingsFactory.getInstance(StorageHost.class, defaultSettingHook));
        List<DeviceTokenRecord> list = new ArrayList<>();
        try {
          JSONArray array = new JSONArray(string);
          for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            DeviceTokenRecord record = null;
            if (object != null) {
              int type = object.optInt("type");
              String token = object.optString("token");
              String did = object.optString("did");
              String vc = object.optString("vc");
              long time = object.optLong("t");
              // Passing null as the fallback keeps a missing alias null instead of an empty
              // string.
              String alias = object.optString("alias", null);
              // Entries with type 0 or below, including those without a type key, are dropped.
              if (type > 0) {
                record = new DeviceTokenRecord(type, token, did, vc, time, alias);
              }
            }
            if (record != null) {
              list.add(record);
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        return list;
      }
    }
    Objects.requireNonNull(SettingsFactory.getInstance(StorageHost.class, defaultSettingHook));
    return new ArrayList<>();
  }

  @Override
  public void setSysSwitcherStat(int value) {
    if (storage != null) {
      SharedPreferences.Editor editor = storage.edit();
      editor.putInt("sys_switcher_stat", value);
      editor.apply();
    }
  }

  @Override
  public long getRequestSettingsTimeMil() {
    if (storage != null) {
      if (storage.contains("last_request_settings_time_mil")) {
        return storage.getLong("last_request_settings_time_mil");
      }
    }
    return 0L;
  }

  @Override
  public void setRevokeRidList(List<TimingRecord> value) {
    if (storage != null) {
      SharedPreferences.Editor editor = storage.edit();
      Objects.requireNonNull(SettingsFactory.getInstance(PushSettingsImpl.class, defaultSettingHook));
      JSONArray array = new JSONArray();
      // value must not be null; null records are skipped, and every other record yields an object.
      for (TimingRecord record : value) {
        if (record == null) {
          continue;
        }
        JSONObject object = new JSONObject();
        try {
          // This field-to-key mapping must stay in step with getRevokeRidList, or stored records
          // will not round-trip.
          object.put("ts", record.totalTime);
          object.put("rid", record.firstTime);
          object.put("revoke_id", record.lastTime);
          object.put("sender", record.count);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        array.put(object);
      }
      editor.putString("revoke_rid_list", array.toString());
      editor.apply();
    }
  }

  @Override
  public int getSysSwitcherStat() {
    if (storage != null) {
      if (storage.contains("sys_switcher_stat")) {
        return storage.getInt("sys_switcher_stat");
      }
    }
    // Unlike the other numeric getters, the default here is -2, not 0.
    return -2;
  }

  @Override
  public void setSenderGrayVc(String value) {
    if (storage != null) {
      SharedPreferences.Editor editor = storage.edit();
      editor.putString("last_update_sender_gray_vc", value);
      editor.apply();
    }
  }

  @Override
  public void registerValChanged(Context context, String key, String defVal, SettingsBase settings) {
    // Listener registration and removal are passed to storage and silently skipped when it is
    // null.
    if (storage != null) {
      storage.registerValChanged(context, key, defVal, settings);
    }
  }

  @Override
  public void unregisterValChanged(SettingsBase settings) {
    if (storage != null) {
      storage.unregisterValChanged(settings);
    }
  }
}
