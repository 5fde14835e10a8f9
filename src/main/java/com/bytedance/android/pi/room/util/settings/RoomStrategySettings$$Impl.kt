/*
 * Implements the settings interface for one stored key, turning its JSON into a RoomGuideConfig
 * when it is read and replacing that JSON when new settings arrive. roomStrategyConfigs records an
 * exposure, then returns the cached value if one exists. Otherwise it locks the cache, parses the
 * stored string, falls back to a fresh default when the string is missing or fails to parse, and
 * caches the result. updateSettings takes the snapshot it is given, or picks one from meta-store
 * version, token and migration checks. It then writes the key's string to storage and drops the
 * cached entry, so the next read parses the new value. mCachedSettings is both the shared cache
 * and the lock that the two methods use.
 */
package com.bytedance.android.pi.room.util.settings

import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import app.settings.api.SettingsEditor
import app.settings.api.SettingsSnapshot
import app.settings.abtest.AbTestManager
import app.settings.core.ServiceFactory
import app.settings.core.ServiceLocator
import app.settings.core.SettingsContextHolder
import app.settings.core.SettingsMetaStore
import app.settings.core.SettingsManager
import app.util.CommonUtils
import room.guide.RoomGuideConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * With a null editor every read yields a default config and updateSettings writes nothing.
 */
class `RoomStrategySettings$$Impl`(private val mStorage: SettingsEditor?) :
  RoomStrategySettings {
  fun updateSettings() {
  }

  private val mStickySettings = ConcurrentHashMap<String, Any?>()
  private val mTransientSettings = ConcurrentHashMap<String, Any?>()
  private val mCachedSettings = ConcurrentHashMap<String, Any?>()
  /**
   * Returns a new RoomGuideConfig only when asked for exactly that class, and null for any other
   * class.
   */
  private val mInstanceCreator = object : ServiceFactory {
    override fun <T> create(cls: Class<T>): T? {
      if (cls === RoomGuideConfig::class.java) {
        return RoomGuideConfig() as T?
      }
      return null
    }
  }

  private val mExposedManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext())

  private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

  override fun roomStrategyConfigs(): RoomGuideConfig {
    mExposedManager.recordExposure("pi_room_strategy_settings")
    // The key, time and thread name are reported only when tryMarkExposed returns true and an
    // IEnsure instance is present.
    if (AbTestManager.tryMarkExposed("pi_room_strategy_settings") && iEnsure != null) {
      val map = CommonUtils.singletonMap("settings_key", "pi_room_strategy_settings")
      CommonUtils.putTimeAndThreadName(map, "settings_time", "settings_thread_name")
      iEnsure.ensureNotReachHere("get settings key = pi_room_strategy_settings", map)
    }
    var readValue: RoomGuideConfig? = null
    // A key cached with a null value is replaced by a default on each read but never stored back,
    // so that read reports every time.
    if (mCachedSettings.containsKey("pi_room_strategy_settings")) {
      readValue = mCachedSettings["pi_room_strategy_settings"] as RoomGuideConfig?
      if (readValue == null) {
        // Fails fast when no instance can be obtained for the config type; the value itself is a fresh default
        ServiceLocator.getOrCreate(RoomGuideConfig::class.java, mInstanceCreator)!!
        readValue = RoomGuideConfig()
        iEnsure?.ensureNotReachHere("value == null pi_room_strategy_settings")
      }
    } else synchronized(mCachedSettings) {
      // When there is no editor or no stored key, a default is cached, so storage is not consulted
      // again until updateSettings removes the entry.
      if (mStorage?.contains("pi_room_strategy_settings") == true) {
        val json = mStorage.getString("pi_room_strategy_settings")
        val service = ServiceLocator.getOrCreate(RoomGuideConfig::class.java, mInstanceCreator)
        try {
          readValue = service!!.parse(json)
        } catch (ex: Exception) {
          ServiceLocator.getOrCreate(RoomGuideConfig::class.java, mInstanceCreator)!!
          readValue = RoomGuideConfig()
          // A parse failure also caches the default, and the report includes the raw JSON that
          // failed.
          iEnsure?.ensureNotReachHere(ex, "gson from json error" + json)
          ex.printStackTrace()
        }
      } else {
        ServiceLocator.getOrCreate(RoomGuideConfig::class.java, mInstanceCreator)!!
        readValue = RoomGuideConfig()
      }
      mCachedSettings["pi_room_strategy_settings"] = readValue
    }
    return readValue!!
  }

  override fun updateSettings(settings: SettingsSnapshot?) {
    val metaStore = SettingsMetaStore.getInstance(SettingsContextHolder.getAppContext())
    var storedItem = settings


    // With no snapshot passed in, a stored prefix version different from the constant loads a
    // fresh snapshot and records the constant. When AbTestManager is enabled, the constant is
    // recorded only if that snapshot is non-null.
    if (storedItem == null) {
      val spVersion = metaStore.getPrefixVersion("pi_room_strategy_settings_com.bytedance.android.pi.room.util.settings.RoomStrategySettings")
      if(spVersion != -333140463) {
        storedItem = CommonUtils.getSettingsSnapshot("")
        try {
          if (AbTestManager.enabled) {
            storedItem?.let {
              metaStore.setPrefixVersion("pi_room_strategy_settings_com.bytedance.android.pi.room.util.settings.RoomStrategySettings", -333140463)
            }
          } else {
            metaStore.setPrefixVersion("pi_room_strategy_settings_com.bytedance.android.pi.room.util.settings.RoomStrategySettings", -333140463)
          }
        } catch (e: Throwable) {
          storedItem?.let {
            metaStore.setPrefixVersion("pi_room_strategy_settings_com.bytedance.android.pi.room.util.settings.RoomStrategySettings", -333140463)
          }
          iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
        }
      } else {
        // When the version already matches, a changed token reloads the snapshot. Otherwise, when
        // AbTestManager is enabled, a snapshot from SettingsManager is taken once and the key is
        // marked as migrated.
        if(metaStore.hasTokenChanged("pi_room_strategy_settings_com.bytedance.android.pi.room.util.settings.RoomStrategySettings", "")) {
          storedItem = CommonUtils.getSettingsSnapshot("")
        } else {
          try {
            if (storedItem == null && AbTestManager.enabled) {
              if (!metaStore.isSpMigrated("pi_room_strategy_settings_com.bytedance.android.pi.room.util.settings.RoomStrategySettings")) {
                storedItem = SettingsManager.getInstance(SettingsContextHolder.getAppContext()).getSnapshot("")
                metaStore.markSpMigrated("pi_room_strategy_settings_com.bytedance.android.pi.room.util.settings.RoomStrategySettings")
              }
            }
          } catch (e: Throwable) {
            iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
          }
        }
      }
    }

    if (storedItem != null && mStorage != null) {
      val jsonObj = storedItem.values
          // Storage is written only when the snapshot's values contain the key, and removing the
          // cache entry makes the next read parse that new string.
          if (jsonObj != null && jsonObj.has("pi_room_strategy_settings")) synchronized(mCachedSettings) {
            val value = jsonObj.optString("pi_room_strategy_settings")
            mStorage.putString("pi_room_strategy_settings", value)
            mCachedSettings.remove("pi_room_strategy_settings")
          }

      // Storage is applied and the snapshot name is saved for any non-null snapshot, even when it
      // lacks the key.
      mStorage.apply()
      val name = storedItem.name
      CommonUtils.putStringPref(metaStore.prefs, "pi_room_strategy_settings_com.bytedance.android.pi.room.util.settings.RoomStrategySettings", name)
    }
  }


  companion object {
    private val GSON = Gson()
  }
}
