/*
 * Tries a ChannelTemplate's queued source keys one at a time until one of them returns template
 * bytes. Each failure appends "_errorCode<n>" to option.cacheDir and calls requestTemplate again
 * with that status. cacheDir therefore builds up a trail of reasons, and the last status becomes
 * the error code reported once the queue runs out. "local" reads from the in-memory cache or the
 * assets, and "online" loads through OfflineTemplateManager.
 */
package app.template.bullet

import account.api.job.logErrorOverloadAlt
import app.template.channel.ChannelTemplate
import app.template.local.AssetLoadCallback
import app.template.local.AssetTemplateTask
import app.template.local.LocalTemplateProvider
import app.template.local.OfflineTemplateManager
import app.hybrid.monitor.util.CommonUtils
import java.util.Locale
import valbera.init.ValbeRaGlobals
import valbera.resource.loader.ResourceCallback
import app.task.async.ExecutorTask

/**
 * Case and surrounding spaces are ignored, so " Online " is valid. Any other text, including an
 * empty string, is not.
 */
fun isValidSource(source: String): Boolean{
    try {
        val checkValue = source.trim().lowercase(Locale.US)
        return checkValue == "local" || checkValue == "online"
    } catch (e: Throwable) {
        return false
    }
}

fun requestTemplate(option: ChannelTemplate, callback: TemplateManager.TemplateRequest, prebuiltErrorCode: Int) {
    // An empty queue ends the chain: the code from the previous step (or the caller's, if the
    // queue started empty) is reported with the collected cacheDir trail as the reason.
    if (option.pendingKeys.isEmpty()) {
        callback.reportFailure(prebuiltErrorCode, option.cacheDir)
        return
    }
    // If poll yields null, the function returns without calling the callback at all.
    val channel = option.pendingKeys.poll() ?: return
    val source = channel
    // An unknown key adds code 28 to the trail and moves on to the next key. For example, keys
    // ["cdn", "local"] leave cacheDir as "<reason>_errorCode28" and then try local.
    if (!isValidSource(source)) {
        option.cacheDir = option.cacheDir + "_errorCode" + 28
        ValbeRaGlobals.logger.logErrorOverloadAlt(
            "FetchTemplateManager",
            "[checkRequestTemplate] Fail errorCode: " + 28 + "url:" + option.channel + '/' + option.templateKey + " reason:" + option.cacheDir
        )
        requestTemplate(option, callback, 28)
        return
    }

    // Both loaders are lambdas that run only when the when block at the end picks one of them.
    val fetchFromAssets = {
        ValbeRaGlobals.logger.logErrorOverloadAlt(
            "FetchTemplateManager",
            "[requestFromLocal]: " + "url:" + option.channel + '/' + option.templateKey + " reason:" + option.cacheDir
        )
        val application = ValbeRaGlobals.application
        val localCallback = object : ResourceCallback {
            // A local failure adds its status to the trail and retries with the next queued key.
            override fun onStatus(status: Int) {
                option.cacheDir = option.cacheDir + "_errorCode" + status
                ValbeRaGlobals.logger.logErrorOverloadAlt(
                    "FetchTemplateManager",
                    "[requestFromLocal] Fail errorCode: $status" + "url:" + option.channel + '/' + option.templateKey + " reason:" + option.cacheDir
                )
                requestTemplate(option, callback, status)
            }

            override fun onDataReceived(template: ByteArray, path: String, cost: Long, subWay: String) {
                // On success the source is reported as "local", with the full cacheDir trail as
                // the fallback reason.
                callback.reportSuccess(template, path, cost, "local", subWay, option.cacheDir)
            }
        }
        val localPath = option.filePath
        if (CommonUtils.isEmpty(localPath)) {
            // A missing local path fails with status 27.
            localCallback.onStatus(27)
        } else {
            // The channel/templateKey to path mapping is recorded before any load attempt, even
            // when local loading is disabled.
            LocalTemplateProvider.nameCache.put(option.channel + "/" + option.templateKey, localPath)
            if (ValbeRaGlobals.envSettings.isLocalDisabled()) {
                // When local loading is turned off in the environment settings, this fails with
                // status 20.
                localCallback.onStatus(20)
            } else {
                val cached = LocalTemplateProvider.bytesCache.get(localPath)
                // A cache hit needs a non-empty array. It is reported with cost -1 and subWay
                // "local_cache".
                if (cached is ByteArray && cached.isNotEmpty()) {
                    localCallback.onDataReceived(cached, localPath, -1L, "local_cache")
                } else if (!option.bundled) {
                    // For templates that are not bundled, the asset is loaded into the provider
                    // first, and the provider then answers through localCallback.
                    LocalTemplateProvider.loadAsset(application, localPath)
                    LocalTemplateProvider.provideTemplate(localPath, localCallback)
                } else if (application == null) {
                    // Without an application no asset can be read: the same status as a missing
                    // template.
                    localCallback.onStatus(15)
                } else {
                    // Bundled templates are read on ExecutorTask, and AssetLoadCallback forwards
                    // the outcome to localCallback.
                    ExecutorTask.execute(AssetTemplateTask<Any?>(localPath, application), AssetLoadCallback<Any?>(localPath, localCallback))
                }
            }
        }
    }

    val fetchFromCDN = {
        ValbeRaGlobals.logger.logErrorOverloadAlt(
            "FetchTemplateManager",
            "[requestFromCDN]: " + "url:" + option.channel + '/' + option.templateKey + " reason:" + option.cacheDir
        )
        OfflineTemplateManager.loadTemplate(option, object : ResourceCallback {
            // A CDN failure adds its status to the trail and retries with the next queued key, the
            // same way as the local path.
            override fun onStatus(status: Int) {
                option.cacheDir = option.cacheDir + "_errorCode" + status
                ValbeRaGlobals.logger.logErrorOverloadAlt(
                    "FetchTemplateManager",
                    "[requestFromCdn] Fail errorCode: $status" + "url:" + option.channel + '/' + option.templateKey + " reason:" + option.cacheDir
                )
                requestTemplate(option, callback, status)
            }

            override fun onDataReceived(template: ByteArray, path: String, cost: Long, subWay: String) {
                callback.reportSuccess(template, path, cost, "online", subWay, option.cacheDir)
            }
        })
    }

    // The key was already checked by isValidSource, so exactly one of the two branches runs.
    when(source.trim().lowercase(Locale.US)){
        "online" -> fetchFromCDN.invoke()
        "local" -> fetchFromAssets.invoke()
    }
}
