/*
 * Reads a template config JSON for a channel and stores its "version" in timestamp. For each
 * android.template_list entry with a non-empty template_key and template_name, it maps the key to
 * a resolved local path in channelMap and to a channel path in accessKeyMap. It accepts the config
 * only when at least one path landed in channelMap.
 */
package valbera.config

import account.api.job.buildCachePath
import account.api.job.joinChannelPath
import app.hybrid.monitor.util.CommonUtils
import org.json.JSONObject
import valbera.init.ValbeRaGlobals
import valbera.resource.handler.LynxResourceHandler

open class TemplateConfigParser : LynxResourceHandler() {

    override fun canHandle(json: JSONObject?, channel: String): Boolean {

        if (json == null) {
            return false
        }

        return try {
            // getLong throws when "version" is missing or not numeric, which reaches the catch
            // below and returns false. Once parsed, timestamp keeps its value even if false is
            // returned later.
            timestamp = json.getLong("version")
            // 获取 Android 模板配置
            val androidConfig = json.optJSONObject("android")

            // 获取模板列表并进行配置解析
            val templateList = androidConfig?.optJSONArray("template_list")

            // 检查列表是否为空或无效
            if (templateList == null || templateList.length() <= 0) {
                return false
            }

            // 遍历模板列表
            for (i in 0 until templateList.length()) {
                // 获取模板配置项
                val templateConfig = templateList.optJSONObject(i) ?: continue

                // 获取模板 key 与名称
                val templateKey = templateConfig.optString("template_key")
                // optString yields "" for a missing key, so such entries are skipped below.
                val templateName = templateConfig.optString("template_name")

                // 检查模板名称是否有效
                if (CommonUtils.isEmpty(templateName) || CommonUtils.isEmpty(templateKey)) {
                    continue
                }

                val loggerKeeper = ValbeRaGlobals.loggerReporter

                // When the reporter is ready, it resolves the path; otherwise a cache path is
                // built from the application. With neither, channelMap gets nothing for this key
                // while accessKeyMap still does.
                if (loggerKeeper != null && loggerKeeper.isReady()) {
                    ValbeRaGlobals.loggerReporter?.let {
                        channelMap[templateKey] = it.resolve(channel, templateName)
                    }
                } else {
                    ValbeRaGlobals.application?.let {
                        channelMap[templateKey] = buildCachePath(
                            context = it,
                            channel = channel,
                            path = templateName
                        )
                    }
                }
                // A repeated template_key overwrites the earlier entry in both maps.
                accessKeyMap[templateKey] = joinChannelPath(channel, templateName)
            }
            return channelMap.isNotEmpty()
        } catch (t: Throwable) {
            ValbeRaGlobals.logger.error("LynxCommonConfig", "parse config error.", t)
            return false
        }
    }
}
