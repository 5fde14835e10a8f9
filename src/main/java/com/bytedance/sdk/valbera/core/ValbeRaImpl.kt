/*
 * Loads the fonts listed in a JSON config and registers each as a Typeface under its name and a
 * style slot. handleResources walks android.resources.fonts and skips entries with no name or
 * path. It checks a store shared under a class lock before loading a file. The file path comes
 * from ValbeRaGlobals.
 */
package com.bytedance.sdk.valbera.core

import android.graphics.Typeface

import androidx.annotation.Keep

import com.bytedance.sdk.valbera.api.ITTLynxApi

import app.hybrid.monitor.util.CommonUtils.isEmptyString
import j.n.h.v.c0.h.o_2
import sdk.callback.ResourceStore
import valbera.init.ValbeRaGlobals
import account.api.job.buildCachePath

import org.json.JSONException
import org.json.JSONObject

@Keep
class ValbeRaImpl : ITTLynxApi {
    override fun handleResources(config: JSONObject?, channel: String): Boolean {
        // A missing config, android or resources object returns false here; every later outcome
        // returns true.
        val resources = config?.optJSONObject("android")?.optJSONObject("resources") ?: return false
        try {
            var fontNum = 0;
            // getJSONArray throws JSONException when fonts is absent, which the outer catch logs.
            resources.getJSONArray("fonts")
                ?.apply {
                    fontNum = length()
                    if (length() > 0) for (i in 0 until fontNum) {
                        val fontConfig = getJSONObject(i)
                        fontConfig?.apply {
                            val fontName = optString("font_name")
                            val fontStyle = optInt("font_style", Typeface.NORMAL)
                            val fontPath = optString("font_path")
                            // return@apply leaves only this entry's block, so the loop moves on to
                            // the next font.
                            if (isEmptyString(fontName) || isEmptyString(fontPath))
                                return@apply
                            // Look up an already loaded typeface for this name and style
                            val cached = synchronized(o_2::class.java) {
                                // The style folds into one of four slots, e.g. style 6 maps to
                                // slot 2, matching the index used when storing.
                                val typefaces = o_2.OooO00o.getOrDefault(fontName, null) as Array<Typeface?>?
                                typefaces != null && typefaces[fontStyle % 4] != null
                            }
                            if (!cached) {
                                try {
                                    val reporter: ResourceStore? =
                                        ValbeRaGlobals.loggerReporter
                                    // A ready reporter resolves the path per channel; otherwise a
                                    // cache path is built from the application, or an empty path
                                    // when there is none.
                                    val realFontPath = if (reporter != null && reporter.isReady()) {
                                        ValbeRaGlobals.loggerReporter?.resolve(channel, fontPath)
                                    } else {
                                        ValbeRaGlobals.application?.let {
                                            buildCachePath(
                                                it, channel, fontPath
                                            )
                                        } ?: ""
                                    }
                                    // A font that cannot be created throws RuntimeException, and
                                    // the catch drops it so later entries still load.
                                    o_2.OooO00o(
                                        fontName, fontStyle % 4,
                                        Typeface.createFromFile(realFontPath)
                                    )
                                } catch (e: RuntimeException) {
                                }
                            }
                        }
                    }
                }
        } catch (e: JSONException) {
            // A parse error stops the remaining fonts, but those already registered stay, and true
            // is still returned.
            ValbeRaGlobals.logger.e("HandleFonts", "parse config error.", e)
        }
        return true

    }

}
