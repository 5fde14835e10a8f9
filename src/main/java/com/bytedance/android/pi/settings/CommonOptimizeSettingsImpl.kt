package com.bytedance.android.pi.settings

import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson

import app.support.common.shared.CommonHelpers
import app.settings.api.f_2
import app.settings.api.i_2
import app.settings.abtest.a
import app.settings.core.b
import app.settings.core.e_2
import app.settings.core.h_2

import java.util.concurrent.ConcurrentHashMap

class `CommonOptimizeSettings$$Impl`(
    private var mStorage: i_2?
) : CommonOptimizeSettings {

    companion object {
        private val GSON = Gson()
    }

    private val mStickySettings: MutableMap<String, Any> = ConcurrentHashMap()
    private val mTransientSettings: MutableMap<String, Any> = ConcurrentHashMap()
    private val mCachedSettings: MutableMap<String, Any?> = ConcurrentHashMap()
    private val mInstanceCreator = object : e_2 {
        override fun <T : Any?> create(clazz: Class<T>): T? {
            return null
        }
    }
    private val mExposedManager: a = a.OooO0O0(b.OooO00o())
    private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    override val commonOptimizeConfig: Long
        get() {
            // Exposure is recorded on every read, before storage is checked, even when storage is
            // null.
            mExposedManager.OooO0Oo("common_optimize_settings")
            // 自动打点
            if (a.OooO0o("common_optimize_settings")) {
                iEnsure?.ensureNotReachHere(
                    "get settings key = common_optimize_settings",
                    CommonHelpers.singletonMap("settings_key", "common_optimize_settings")
                        .also { CommonHelpers.putDeviceInfo(it, "settings_time", "settings_thread_name") }
                )
            }
            // A local copy lets Kotlin smart-cast the mutable property, so the null check and the
            // reads use one reference.
            val mStorage = this.mStorage
            // Null storage or a missing key both yield 0L.
            return if (mStorage != null && mStorage.contains("common_optimize_settings")) {
                mStorage.getLong("common_optimize_settings")
            } else {
                0L
            }

        }

    override fun updateSettings(item: f_2?) {
        val meta = h_2.OooO0O0(b.OooO00o())
        var newItem: f_2? = item

        // A null item means reload from local state. The marker number under the per-class key
        // picks the branch. Once it is written, later null calls skip this first branch.
        if (newItem == null) {
            if (meta.OooO0OO("common_optimize_settings_com.bytedance.android.pi.settings.CommonOptimizeSettings") != 1880297969) {
                newItem = CommonHelpers.getSnapshot("")
                try {
                    if (a.OooO) {
                        if (newItem != null) {
                            // With a.OooO set, the marker is written only when a stored item was
                            // found, so an empty read repeats on the next null update.
                            meta.OooO0oO("common_optimize_settings_com.bytedance.android.pi.settings.CommonOptimizeSettings", 1880297969)
                        }
                    } else {
                        meta.OooO0oO("common_optimize_settings_com.bytedance.android.pi.settings.CommonOptimizeSettings", 1880297969)
                    }
                } catch (error: Throwable) {
                    // After a failure the marker is still written if an item was read, so this
                    // branch is not taken again.
                    if (newItem != null) {
                        meta.OooO0oO("common_optimize_settings_com.bytedance.android.pi.settings.CommonOptimizeSettings", 1880297969)
                    }
                    iEnsure?.ensureNotReachHere(error, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (meta.OooO0o0("common_optimize_settings_com.bytedance.android.pi.settings.CommonOptimizeSettings", "")) {
                newItem = CommonHelpers.getSnapshot("")
            } else {
                try {
                    // Runs only while meta.OooO0Oo is false for this key. meta.OooO0o is called
                    // right after the read.
                    if (newItem == null && a.OooO && !meta.OooO0Oo("common_optimize_settings_com.bytedance.android.pi.settings.CommonOptimizeSettings")) {
                        newItem = j.g.i0.a.b.f.f_2.OooO0O0(b.OooO00o()).OooO0OO("")
                        meta.OooO0o("common_optimize_settings_com.bytedance.android.pi.settings.CommonOptimizeSettings")
                    }
                } catch (error: Throwable) {
                    iEnsure?.ensureNotReachHere(error, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }

        val storage = mStorage
        // Without an item or storage nothing is written, and the string pref keeps its old value.
        if (newItem == null || storage == null) {
            return
        }
        // Only a key present in the payload overwrites the stored long. An absent key keeps the
        // previous value.
        newItem.OooO00o?.let { js ->
            if (js.has("common_optimize_settings")) {
                storage.putLong("common_optimize_settings", js.optLong("common_optimize_settings"))
            }
        }
        // Applied even when nothing was put, and always before the item's OooO0OO is saved under
        // the per-class key.
        storage.apply()
        CommonHelpers.putStringPref(
            meta.OooO00o,
            "common_optimize_settings_com.bytedance.android.pi.settings.CommonOptimizeSettings",
            newItem.OooO0OO
        )
    }

    fun updateSettings() {}
}
