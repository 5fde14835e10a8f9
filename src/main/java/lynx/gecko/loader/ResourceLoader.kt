/*
 * Walks a template request's queue of load ways (gecko, cdn and assets), taking one at a time and
 * falling through to the next whenever a way reports a RetryRequest. handleOption does this
 * asynchronously through chained listeners, while resolveResult does it synchronously through
 * result setters and does not accept cdn. Both poll the same pendingWays queue, so each entry is
 * removed once tried and a queue drained by one call leaves nothing for another.
 * MainThreadCallback moves listener calls onto the Android main thread.
 */
package lynx.gecko.loader

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.kit.resource.common.util.buildErrorResourceInfo
import app.core.lynx.api.job.loadTemplateOrAlterUrl
import app.kit.resource.common.util.reportResourceError
import j.g.t0.d.e.loader.AssetLookup
import j.g.t0.d.e.loader.BuiltinResultSetter
import j.g.t0.d.e.loader.CdnDownloadListener
import j.g.t0.d.e.loader.GeckoPathLookup
import j.g.t0.d.e.loader.GeckoResultSetter
import app.template.channel.request.FileRequest
import app.template.channel.request.RequestBase
import app.template.channel.request.RetryRequest
import app.template.channel.request.TemplateRequest
import valbera.resource.config.ResourceEnv
import valbera.resource.config.ResourceLoadListener
import net.Md5Utils
import download.service.DownloadHelper
import app.download.state2.ExecutorType
import java.io.File
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Keeps no state: progress lives in the request's pendingWays queue and in the RequestBase passed
 * along.
 */
internal object ResourceLoader {
    // Tries the pending ways in order; a failed way falls through to the next one.
    fun handleOption(
        option: TemplateRequest,
        listener: ResourceLoadListener,
        baseResourceInfo: RequestBase,
        fail: RetryRequest
    ) {
        // Out of ways: the most recent RetryRequest goes to the caller's onSuccess, which here
        // carries failure info rather than a loaded file.
        if (option.pendingWays.isEmpty()) {
            listener.onSuccess(fail)
            return
        }
        val way = option.pendingWays.poll() ?: return
        // the way is checked and dispatched case-insensitively, ignoring surrounding spaces
        val supported = try {
            val normalized = way.trim().lowercase(Locale.US)
            normalized == "gecko" || normalized == "cdn" || normalized == "assets"
        } catch (e: Throwable) {
            false
        }
        // An unrecognised way such as "ftp" appends _errorCode51 to fallbackReason, turning "x"
        // into "x_errorCode51", and the next way is tried with a fresh RetryRequest holding 51 and
        // that reason.
        if (!supported) {
            baseResourceInfo.fallbackReason = "${baseResourceInfo.fallbackReason}_errorCode51"
            val failInfo = RetryRequest()
            failInfo.retryCount = 51
            failInfo.fallbackReason = baseResourceInfo.fallbackReason
            handleOption(option, listener, baseResourceInfo, failInfo)
            return
        }
        when (way.trim().lowercase(Locale.US)) {
            "gecko" -> {
                // In each way's callback, onSuccess receives a RetryRequest and advances to the
                // next way, while onFailure receives a FileRequest and ends the chain by handing
                // it to the caller's listener.
                val callback =
                    object : ResourceLoadListener {
                        override fun onSuccess(failInfo: RetryRequest) {
                            handleOption(option, listener, baseResourceInfo, failInfo)
                        }

                        override fun onFailure(successInfo: FileRequest) {
                            listener.onFailure(successInfo)
                        }
                    }

                // An exception while starting the lookup is reported with code 53 through the
                // way's callback, not the caller's listener.
                try {
                    loadTemplateOrAlterUrl(GeckoPathLookup(option, baseResourceInfo, callback), option)
                } catch (ex: Exception) {
                    reportResourceError(53, baseResourceInfo, callback)
                }
            }
            "cdn" -> {
                val callback =
                    object : ResourceLoadListener {
                        override fun onSuccess(failInfo: RetryRequest) {
                            handleOption(option, listener, baseResourceInfo, failInfo)
                        }

                        override fun onFailure(successInfo: FileRequest) {
                            listener.onFailure(successInfo)

                        }
                    }

                try {
                    val base_folder = option.rootDir
                    // Without a root folder there is nowhere to save, so code 59 is reported and
                    // handleOption returns here.
                    if (TextUtils.isEmpty(base_folder)) {
                        reportResourceError(59, baseResourceInfo, callback)
                        return
                    }
                    var parent = File(base_folder)

                    // Creates the whole folder chain before the download is configured against it.
                    if (!parent.exists()) {
                        parent.mkdirs()
                    }

                    // Naming the file by the MD5 of the full url gives the same url the same file
                    // name on every load.
                    val md5 = Md5Utils.md5OfString(option.url)
                    // the file keeps the extension of the url's last path segment
                    val suffix =
                        try {
                            // For .../app/main.min.js the suffix is .min.js because the first dot
                            // is used; a segment without a dot makes indexOf return -1 so
                            // substring throws, and a missing segment fails the !!, both ending in
                            // .jsbundle.
                            val lastPathSegment = Uri.parse(option.url).lastPathSegment!!
                            lastPathSegment.substring(lastPathSegment.indexOf("."))
                        } catch (t: Exception) {
                            ".jsbundle"
                        }
                    val fileName = md5 + suffix
                    val file = File(parent, fileName)
                    val cdnCallback = CdnDownloadListener(
                        baseResourceInfo,
                        file,
                        callback
                    )
                    // The task gets the same name and folder as file, so the file handed to
                    // CdnDownloadListener matches the configured name and save path.
                    val task = DownloadHelper.createTask(
                        ResourceEnv.application
                    )
                    val urlString = option.url
                    val builder = task.infoBuilder
                    builder.url = urlString
                    builder.name = fileName
                    val savePath = parent.path
                    builder.savePath = savePath
                    builder.cacheCheckEnabled = true
                    builder.allowMobileRetry = true
                    builder.retryCount = 4
                    builder.needSdkMonitor = true
                    // The listener is registered under its own hash code with the MAIN executor
                    // type, before startDownload is called.
                    task.putListener(
                        cdnCallback.hashCode(),
                        cdnCallback,
                        ExecutorType.MAIN,
                        false
                    )
                    task.startDownload()
                } catch (ex: Exception) {
                    reportResourceError(58, baseResourceInfo, callback)
                }
            }
            "assets" -> {
                val callback =
                    object : ResourceLoadListener {
                        override fun onSuccess(failInfo: RetryRequest) {
                            handleOption(option, listener, baseResourceInfo, failInfo)
                        }

                        override fun onFailure(successInfo: FileRequest) {
                            listener.onFailure(successInfo)
                        }
                    }

                // Unlike GeckoPathLookup, AssetLookup is not given the request itself;
                // loadTemplateOrAlterUrl still receives it.
                try {
                    loadTemplateOrAlterUrl(
                        AssetLookup(
                            baseResourceInfo,
                            callback
                        ),
                        option
                    )
                } catch (ex: Exception) {
                    reportResourceError(53, baseResourceInfo, callback)
                }
            }
        }
    }


    // Synchronous variant: returns the first loaded resource, or the last failure.
    fun resolveResult(
        option: TemplateRequest, baseResourceInfo: RequestBase, fail: RetryRequest
    ): RequestBase {
        // Out of ways: the latest failure becomes the result.
        if (option.pendingWays.isEmpty()) {
            return fail
        }
        val way = option.pendingWays.poll()
        // Only gecko and assets are accepted here, so a cdn way counts as unsupported and is
        // skipped with code 51.
        val supported = try {
            val normalized = way?.trim()?.lowercase(Locale.US)
            normalized == "gecko" || normalized == "assets"
        } catch (e: Throwable) {
            false
        }
        if (supported) {
            when (way?.trim()?.lowercase(Locale.US)) {
                "gecko" -> {
                    // The setter writes its outcome into t, seeded with a blank RequestBase; t is
                    // read as soon as loadTemplateOrAlterUrl returns, so only what was written by
                    // then counts, and an untouched seed is returned as the result.
                    val t = Ref.ObjectRef<Any>()
                    t.element =
                        RequestBase()
                    try {
                        loadTemplateOrAlterUrl(
                            GeckoResultSetter(option, t, baseResourceInfo),
                            option
                        )
                    } catch (ex: Exception) {
                        t.element = buildErrorResourceInfo(53, baseResourceInfo)
                    }
                    val tb = t.element
                    // RetryRequest is tested first because it is also a RequestBase (fail is
                    // returned as one), so a failure moves on to the next way instead of being
                    // returned.
                    return if (tb is RetryRequest) {
                        resolveResult(option, baseResourceInfo, tb)
                    } else {
                        tb as RequestBase
                    }
                }
                "assets" -> {
                    // Same pattern as gecko, with BuiltinResultSetter, which receives no request.
                    val t = Ref.ObjectRef<Any>()
                    t.element =
                        RequestBase()
                    try {
                        loadTemplateOrAlterUrl(
                            BuiltinResultSetter(t, baseResourceInfo),
                            option
                        )
                    } catch (ex: Exception) {
                        t.element = buildErrorResourceInfo(53, baseResourceInfo)
                    }
                    val tb = t.element
                    return if (tb is RetryRequest) {
                        resolveResult(option, baseResourceInfo, tb)
                    } else {
                        tb as RequestBase
                    }
                }
            }
            // Reached only if a supported way matched neither branch; the incoming failure is
            // returned unchanged.
            return fail
        }
        // Records code 51 just as handleOption does, then tries the next way.
        baseResourceInfo.fallbackReason = "${baseResourceInfo.fallbackReason}_errorCode51"
        val failInfo = RetryRequest()
        failInfo.retryCount = 51
        failInfo.fallbackReason = baseResourceInfo.fallbackReason


        return resolveResult(option, baseResourceInfo, failInfo)
    }

    // Forwards the callbacks to the delegate on the main thread.
    class MainThreadCallback(
        option: TemplateRequest,
        var delegate: ResourceLoadListener
    ) :
        ResourceLoadListener {
        /**
         * Calls straight through when already on the main looper, so no post delays it; otherwise
         * a new Handler on the main looper posts the call.
         */
        override fun onSuccess(failInfo: RetryRequest) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                delegate.onSuccess(failInfo)
                return
            }
            Handler(Looper.getMainLooper()).post(object : Runnable {

                override fun run() {
                    delegate.onSuccess(failInfo)
                }
            })
        }

        /**
         * Same thread handling as onSuccess, for the FileRequest path.
         */
        override fun onFailure(successInfo: FileRequest) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                delegate.onFailure(successInfo)
                return
            }
            Handler(Looper.getMainLooper()).post(object : Runnable {

                override fun run() {
                    delegate.onFailure(successInfo)

                }
            })
        }
    }

}
