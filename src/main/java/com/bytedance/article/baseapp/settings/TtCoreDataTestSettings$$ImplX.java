/*
 * Alternate TtCoreDataTestSettings implementation that holds only an empty cache. The snapshot
 * update does nothing, the no-argument update clears the cache, and the getter checks that
 * SettingsExecutors is configured before throwing.
 */
package com.bytedance.article.baseapp.settings;

import app.config.model.TtCoreDataTestModel;
import app.settings.api.SettingsSnapshot;
import app.settings.impl.SettingsExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TtCoreDataTestSettings$$ImplX implements TtCoreDataTestSettings {
 private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<String, Object>();

 @Override
 public void updateSettings(SettingsSnapshot settings) {
 }

 @Override
 public void updateSettings() {
  mCachedSettings.clear();
 }

 @Override
 public TtCoreDataTestModel getTtCoreDataTest() {
  SettingsExecutors.assertConfigured();
  // this implementation never returns a value
  throw null;
 }

 /**
  * Returns a one-element list holding a fixed node id; the storage key argument does not change
  * it.
  */
 public static List<Integer> needCacheNodes(String settingsStorageKey) {
  List<Integer> nodes = new ArrayList<Integer>();
  nodes.add(928352904);
  return nodes;
 }
}
