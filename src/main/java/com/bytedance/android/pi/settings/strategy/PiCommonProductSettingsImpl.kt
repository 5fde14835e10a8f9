package com.bytedance.android.pi.settings.strategy

import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson

import app.config.store.AboutPageConfig
import app.support.common.shared.CommonHelpers
import app.settings.api.f_2
import app.settings.api.i_2
import app.settings.abtest.a
import app.settings.core.b
import app.settings.core.d
import app.settings.core.e_2
import app.settings.core.h_2

import java.util.concurrent.ConcurrentHashMap

class `PiCommonProductSettings$$Impl`(
    private var mStorage: i_2?
) : PiCommonProductSettings {

    companion object {
        private val GSON = Gson()
    }

    private val mStickySettings: MutableMap<String, Any> = ConcurrentHashMap()
    private val mTransientSettings: MutableMap<String, Any> = ConcurrentHashMap()
    private val mCachedSettings: MutableMap<String, Any?> = ConcurrentHashMap()
    private val mInstanceCreator = object : e_2 {
        override fun <T : Any?> create(clazz: Class<T>): T? {
            // Only AboutPageConfig can be created. Any other class yields null.
            return when (clazz) {
                AboutPageConfig::class.java -> AboutPageConfig() as T?
                else -> null
            }
        }
    }
    private val mExposedManager: a = a.OooO0O0(b.OooO00o())
    private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    override fun commonProductConfigs(): AboutPageConfig? {
        // Exposure is recorded on every call, whether the value comes from cache or storage.
        mExposedManager.OooO0Oo("pi_common_product_settings")
        // 自动打点
        if (a.OooO0o("pi_common_product_settings")) {
            iEnsure?.ensureNotReachHere(
                "get settings key = pi_common_product_settings",
                CommonHelpers.singletonMap("settings_key", "pi_common_product_settings")
                    .also { CommonHelpers.putDeviceInfo(it, "settings_time", "settings_thread_name") }
            )
        }
        var cached: AboutPageConfig?
        if (mCachedSettings.containsKey("pi_common_product_settings")) {
            cached = mCachedSettings["pi_common_product_settings"] as AboutPageConfig?
            if (cached == null) {
                d.OooO00o(AboutPageConfig::class.java, mInstanceCreator)
                cached = AboutPageConfig()
                iEnsure?.ensureNotReachHere("value == null pi_common_product_settings")
            }
        } else {
            // A local copy lets Kotlin smart-cast the mutable property.
            val mStorage = this.mStorage
            if (mStorage != null && mStorage.contains("pi_common_product_settings")) {
                val json = mStorage.getString("pi_common_product_settings")
                // The instance made with mInstanceCreator is only the receiver for fromJson. The
                // parsed result replaces it.
                cached = d.OooO00o(
                    AboutPageConfig::class.java, mInstanceCreator
                )
                // On a parse failure the raw JSON is reported and a default AboutPageConfig is
                // used. That default is cached below, so bad JSON is not parsed again until
                // updateSettings clears the entry.
                try {
                    cached = cached!!.fromJson(json)
                } catch (e: Exception) {
                    d.OooO00o(AboutPageConfig::class.java, mInstanceCreator)
                    cached = AboutPageConfig()
                    iEnsure?.ensureNotReachHere(e, "gson from json error$json")
                    e.printStackTrace()
                }
            } else {
                d.OooO00o(AboutPageConfig::class.java, mInstanceCreator)
                cached = AboutPageConfig()
            }
            // Parsed and default values are both cached. Later calls return this same instance
            // until updateSettings removes it.
            mCachedSettings["pi_common_product_settings"] = cached
        }
        return cached
    }

    override fun updateSettings(item: f_2?) {
        val meta = h_2.OooO0O0(b.OooO00o())
        var newItem: f_2? = item

        // Same marker scheme as the other settings, with its own marker number and key.
        if (newItem == null) {
            if (meta.OooO0OO("pi_common_product_settings_com.bytedance.android.pi.settings.strategy.PiCommonProductSettings") != 317989121) {
                newItem = CommonHelpers.getSnapshot("")
                try {
                    if (a.OooO) {
                        if (newItem != null) {
                            meta.OooO0oO("pi_common_product_settings_com.bytedance.android.pi.settings.strategy.PiCommonProductSettings", 317989121)
                        }
                    } else {
                        meta.OooO0oO("pi_common_product_settings_com.bytedance.android.pi.settings.strategy.PiCommonProductSettings", 317989121)
                    }
                } catch (error: Throwable) {
                    if (newItem != null) {
                        meta.OooO0oO("pi_common_product_settings_com.bytedance.android.pi.settings.strategy.PiCommonProductSettings", 317989121)
                    }
                    iEnsure?.ensureNotReachHere(error, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (meta.OooO0o0("pi_common_product_settings_com.bytedance.android.pi.settings.strategy.PiCommonProductSettings", "")) {
                newItem = CommonHelpers.getSnapshot("")
            } else {
                try {
                    if (newItem == null && a.OooO && !meta.OooO0Oo("pi_common_product_settings_com.bytedance.android.pi.settings.strategy.PiCommonProductSettings")) {
                        newItem = j.g.i0.a.b.f.f_2.OooO0O0(b.OooO00o()).OooO0OO("")
                        meta.OooO0o("pi_common_product_settings_com.bytedance.android.pi.settings.strategy.PiCommonProductSettings")
                    }
                } catch (error: Throwable) {
                    iEnsure?.ensureNotReachHere(error, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }

        val storage = mStorage
        if (newItem == null || storage == null) {
            return
        }
        // Only a key present in the payload overwrites the stored string. Dropping the cached
        // entry with it makes the next read parse the new JSON.
        newItem.OooO00o?.let { js ->
            if (js.has("pi_common_product_settings")) {
                storage.putString("pi_common_product_settings", js.optString("pi_common_product_settings"))
                mCachedSettings.remove("pi_common_product_settings")
            }
        }
        // Applied even when nothing was put, and before the item's OooO0OO is saved under the
        // per-class key.
        storage.apply()
        CommonHelpers.putStringPref(
            meta.OooO00o,
            "pi_common_product_settings_com.bytedance.android.pi.settings.strategy.PiCommonProductSettings",
            newItem.OooO0OO
        )
    }

    fun updateSettings() {}
}
