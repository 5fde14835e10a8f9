/*
 * Maps LaunchBoostSettings.BoostConfig to and from JSON. fromBDJson and fromJSONObject read
 * org.json trees, while fromJsonReader and reader stream tokens with android.util.JsonReader. Both
 * readers start from a default BoostConfig and overwrite only the keys they find, so absent keys
 * keep their initialiser values. toBDJson and toJSONObject write all fourteen fields back out.
 * collectorBDJsonMap registers this class as the mapper for BoostConfig, and toJson is the
 * Object-typed entry point for writing.
 */
package com.bytedance.article.baseapp.settings;

import android.util.JsonReader;

import app.network.util.NetworkUtils;
import json.binding.JsonMapCollector;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchBoostSettingsModel$BDJsonInfo implements JsonMapCollector {
 /**
  * Returns null when the string is not valid JSON; the exception is only printed.
  */
 public static LaunchBoostSettings.BoostConfig fromBDJson(String json) {
  try {
   JSONObject jsonObject = new JSONObject(json);
   return fromJSONObject(jsonObject);
  } catch (JSONException e) {
   e.printStackTrace();
  }

  return null;
 }

 /**
  * Each has() guard keeps the default for a missing key. A present key whose value is neither a
  * boolean nor a "true"/"false" string sets the flag to false through optBoolean. For example,
  * {"try_turbo":"yes"} sets tryTurbo to false while every other field keeps its default.
  */
 public static LaunchBoostSettings.BoostConfig fromJSONObject(JSONObject jsonObject) {
  LaunchBoostSettings.BoostConfig boostConfig = new LaunchBoostSettings.BoostConfig();

  if (jsonObject.has("early_preload_feed_data")) {
   boostConfig.earlyPreloadFeedData = jsonObject.optBoolean("early_preload_feed_data");
  }

  if (jsonObject.has("async_inflate_view")) {
   boostConfig.asyncInflateView = jsonObject.optBoolean("async_inflate_view");
  }

  if (jsonObject.has("boost_downloader_manager_holder")) {
   boostConfig.boostDownloaderManagerHolder = jsonObject.optBoolean("boost_downloader_manager_holder");
  }

  if (jsonObject.has("boost_others")) {
   boostConfig.boostOthers = jsonObject.optBoolean("boost_others");
  }

  if (jsonObject.has("async_inflate_docker")) {
   boostConfig.asyncInflateDocker = jsonObject.optBoolean("async_inflate_docker");
  }

  if (jsonObject.has("launcher_authority_query_interval")) {
   boostConfig.launcherAuthorityQueryInterval = NetworkUtils.optLong(jsonObject, "launcher_authority_query_interval");
  }

  if (jsonObject.has("boost_main_presenter")) {
   boostConfig.boostMainPresenter = jsonObject.optBoolean("boost_main_presenter");
  }

  if (jsonObject.has("boost_drawable")) {
   boostConfig.boostDrawable = jsonObject.optBoolean("boost_drawable");
  }

  if (jsonObject.has("register_mobile_flow_service_delay_time")) {
   boostConfig.registerMobileFlowServiceDelayTime = NetworkUtils.optLong(jsonObject, "register_mobile_flow_service_delay_time");
  }

  if (jsonObject.has("async_upload_log")) {
   boostConfig.asyncUploadLog = jsonObject.optBoolean("async_upload_log");
  }

  if (jsonObject.has("delay_init_fragment")) {
   boostConfig.delayInitFragment = jsonObject.optBoolean("delay_init_fragment");
  }

  if (jsonObject.has("boost_try_init_melveren")) {
   boostConfig.boostTryInitMelveRen = jsonObject.optBoolean("boost_try_init_melveren");
  }

  if (jsonObject.has("try_turbo")) {
   boostConfig.tryTurbo = jsonObject.optBoolean("try_turbo");
  }

  if (jsonObject.has("clear_view_status")) {
   boostConfig.clearViewStatus = jsonObject.optBoolean("clear_view_status");
  }

  return boostConfig;
 }

 /**
  * A null string yields a default config, whereas fromBDJson yields null for unparseable text.
  */
 public static LaunchBoostSettings.BoostConfig fromJsonReader(String json) {
  if (json == null) {
   return new LaunchBoostSettings.BoostConfig();
  }

  StringReader stringReader = new StringReader(json);
  JsonReader jsonReader = new JsonReader(stringReader);
  return LaunchBoostSettingsModel$BDJsonInfo.reader(jsonReader);
 }

 /**
  * Expects the reader positioned before an object and consumes it through its closing brace. A
  * null reader gives a default config. On IOException the partly filled config is returned: fields
  * read before the error keep their parsed values and the rest keep defaults.
  */
 public static LaunchBoostSettings.BoostConfig reader(JsonReader reader) {
  LaunchBoostSettings.BoostConfig boostConfig = new LaunchBoostSettings.BoostConfig();
  if (reader == null) {
   return boostConfig;
  }

  try {
   reader.beginObject();
   while (reader.hasNext()) {
    String name = reader.nextName();
    if ("early_preload_feed_data".equals(name)) {
     boostConfig.earlyPreloadFeedData = NetworkUtils.readBoolean(reader);
    } else if ("async_inflate_view".equals(name)) {
     boostConfig.asyncInflateView = NetworkUtils.readBoolean(reader);
    } else if ("boost_downloader_manager_holder".equals(name)) {
     boostConfig.boostDownloaderManagerHolder = NetworkUtils.readBoolean(reader);
    } else if ("boost_others".equals(name)) {
     boostConfig.boostOthers = NetworkUtils.readBoolean(reader);
    } else if ("async_inflate_docker".equals(name)) {
     boostConfig.asyncInflateDocker = NetworkUtils.readBoolean(reader);
    } else if ("launcher_authority_query_interval".equals(name)) {
     boostConfig.launcherAuthorityQueryInterval = NetworkUtils.readLong(reader);
    } else if ("boost_main_presenter".equals(name)) {
     boostConfig.boostMainPresenter = NetworkUtils.readBoolean(reader);
    } else if ("boost_drawable".equals(name)) {
     boostConfig.boostDrawable = NetworkUtils.readBoolean(reader);
    } else if ("register_mobile_flow_service_delay_time".equals(name)) {
     boostConfig.registerMobileFlowServiceDelayTime = NetworkUtils.readLong(reader);
    } else if ("async_upload_log".equals(name)) {
     boostConfig.asyncUploadLog = NetworkUtils.readBoolean(reader);
    } else if ("delay_init_fragment".equals(name)) {
     boostConfig.delayInitFragment = NetworkUtils.readBoolean(reader);
    } else if ("boost_try_init_melveren".equals(name)) {
     boostConfig.boostTryInitMelveRen = NetworkUtils.readBoolean(reader);
    } else if ("try_turbo".equals(name)) {
     boostConfig.tryTurbo = NetworkUtils.readBoolean(reader);
    } else if ("clear_view_status".equals(name)) {
     boostConfig.clearViewStatus = NetworkUtils.readBoolean(reader);
    } else {
     // Unknown names must have their value skipped so that the next nextName() lands on a name.
     // Without this the stream would fall out of step and throw.
     reader.skipValue();
    }
   }

   reader.endObject();
  } catch (IOException e) {
   e.printStackTrace();
  }

  return boostConfig;
 }

 public static String toBDJson(LaunchBoostSettings.BoostConfig object) {
  JSONObject jsonObject = LaunchBoostSettingsModel$BDJsonInfo.toJSONObject(object);
  return jsonObject.toString();
 }

 /**
  * Writes every field whether or not it differs from its default. A null config yields null.
  */
 public static JSONObject toJSONObject(LaunchBoostSettings.BoostConfig boostConfig) {
  if (boostConfig == null) {
   return null;
  }

  JSONObject jsonObject = new JSONObject();
  try {
   jsonObject.put("early_preload_feed_data", boostConfig.earlyPreloadFeedData);
   jsonObject.put("async_inflate_view", boostConfig.asyncInflateView);
   jsonObject.put("boost_downloader_manager_holder", boostConfig.boostDownloaderManagerHolder);
   jsonObject.put("boost_others", boostConfig.boostOthers);
   jsonObject.put("async_inflate_docker", boostConfig.asyncInflateDocker);
   // Longs are written as JSON numbers. The interval default of 2,592,000,000 exceeds int range,
   // so it must be read back as a long.
   jsonObject.put("launcher_authority_query_interval", boostConfig.launcherAuthorityQueryInterval);
   jsonObject.put("boost_main_presenter", boostConfig.boostMainPresenter);
   jsonObject.put("boost_drawable", boostConfig.boostDrawable);
   jsonObject.put("register_mobile_flow_service_delay_time", boostConfig.registerMobileFlowServiceDelayTime);
   jsonObject.put("async_upload_log", boostConfig.asyncUploadLog);
   jsonObject.put("delay_init_fragment", boostConfig.delayInitFragment);
   jsonObject.put("boost_try_init_melveren", boostConfig.boostTryInitMelveRen);
   jsonObject.put("try_turbo", boostConfig.tryTurbo);
   jsonObject.put("clear_view_status", boostConfig.clearViewStatus);
  } catch (JSONException e) {
   e.printStackTrace();
  }

  return jsonObject;
 }

 @Override
 public void collectorBDJsonMap(Map<Class<?>, Class<?>> map) {
  // Maps the model class to this mapper class, so a lookup by BoostConfig.class finds it.
  map.put(LaunchBoostSettings.BoostConfig.class, this.getClass());
 }

 /**
  * The argument must be a BoostConfig; any other type throws ClassCastException.
  */
 public String toJson(Object object) {
  return LaunchBoostSettingsModel$BDJsonInfo.toBDJson((LaunchBoostSettings.BoostConfig)object);
 }
}
