/*
 * Resolves resource URLs requested by a TemplateLynxView page into loadable paths, and reports
 * load and update performance, load failures, script errors and time to interactive to
 * ValbeRaGlobals.monitor. OooO0O0 tries the host's image redirector first. Otherwise it branches
 * on templateSource, then on the URL's prefix, and reads the host's templateOption as either a
 * TemplateRequest or a UrlRequest. OooOO0O and OooOo0 share startNanos, so OooOO0O has to run
 * first for the reported duration to mean anything. In debug builds the failure handlers also post
 * a Toast to the page's view.
 */
package app.lynx.ttview

import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import app.hybrid.monitor.util.CommonUtils
import app.template.bullet.TemplateManager
import app.template.channel.request.FileRequest
import app.template.channel.request.TemplateRequest
import app.template.channel.request.UrlRequest
import app.template.local.LocalTemplateProvider
import app.template.local.OfflineTemplateManager
import com.bytedance.ies.bullet.service.base.IResourceLoaderService
import com.zenlafen.tasm.LynxPerfMetric
import j.n.h.p_2
import loader.resource.StorageType
import loader.resource.config.LoaderRegistry
import loader.resource.config.ResourceChannel
import loader.resource.config.ResourceLoaderOptions
import loader.resource.locator.EmptyServiceManager
import loader.resource.locator.ServiceLocator
import org.json.JSONObject
import java.io.File
import valbera.init.ValbeRaGlobals

/**
 * 提供了一些默认处理的回调
 */

class LynxPageDelegate(val pageHost: TemplateLynxView) : p_2() {
  /**
   * Set by OooOO0O and read by OooOo0; while it is still 0 the difference is measured from
   * nanoTime's arbitrary origin.
   */
  private var startNanos: Long = 0
  override fun OooO0O0(url: String?): String? {
    pageHost.imageRedirector?.let { imageRedirector ->
      val redirectUrl = imageRedirector?.redirectImage(
        url,
        pageHost.templateUrl,
        pageHost.templateParams
      )
      // A null redirect falls through to the source-based resolution below.
      if (redirectUrl != null) {
        return redirectUrl
      }
    }
    val filePath = url
    val templateUrl = pageHost.templateUrl
    val templateSource = pageHost.templateSource
    // These safe casts leave the variables null when templateOption is of another type; a null
    // templateRequest makes the resource_* branch return null.
    val templateRequest = pageHost.templateOption as? TemplateRequest
    val urlRequest = pageHost.templateOption as? UrlRequest
    val channel = (pageHost.templateOption as? UrlRequest)?.channel
    // Starts as the raw url; each branch below overwrites it.
    var result: String? = filePath

    filePath?.let { path ->
      // 通过全局处理器解析模板资源
      if (templateSource == "resource_asset" || templateSource == "resource_cdn" || templateSource == "resource_gecko") {
        // The result is null when there is no TemplateRequest or no serviceProvider.
        result = templateRequest?.let { original ->
          val handled = ValbeRaGlobals.serviceProvider?.let { provider ->
            // 以当前资源路径复制一份模板请求
            val request = TemplateRequest(path)
            // The copy keeps the original's loading settings and extras but carries the current
            // resource path in place of the template's own.
            request.loadStrategy = original.loadStrategy
            request.channel = original.channel
            request.bundle = original.bundle
            request.group = original.group
            request.priority = original.priority
            for (extra in original.extras) {
              request.addExtra(extra)
            }
            provider.resolveHandler(request)
          }
          // Only a FileRequest with a non-empty fileUri string yields a value; any other handler
          // result maps to null.
          if (handled is FileRequest && !TextUtils.isEmpty(handled.fileUri.toString())) handled.fileUri.toString() else null
        }
        //Bullet标准托管框架
      } else if (templateSource == "bullet_resource_builtin" || templateSource == "bullet_resource_cdn" ||
          templateSource == "bullet_resource_gecko") {
        // 如果有自定义资源容器就使用自定义的，否则使用系统默认的bullet资源容器
        var resourceLoaderService: IResourceLoaderService? = null
        // A blank channel looks up the "valbera" loader service. A named channel falls back to
        // "valbera" when nothing is registered under it.
        if (TextUtils.isEmpty(channel)) {
          // Under the lock, an EmptyServiceManager is replaced by a new ServiceLocator(null) and
          // stored back as the instance, so later lookups reuse it.
          val serviceManager = synchronized(ServiceLocator.instance) {
            var manager = ServiceLocator.instance
            if (manager is EmptyServiceManager) {
              manager = ServiceLocator(null)
              ServiceLocator.instance = manager
            }
            manager
          }
          resourceLoaderService = serviceManager.getService("valbera", IResourceLoaderService::class.java)
        } else {
          val serviceManager = synchronized(ServiceLocator.instance) {
            var manager = ServiceLocator.instance
            if (manager is EmptyServiceManager) {
              manager = ServiceLocator(null)
              ServiceLocator.instance = manager
            }
            manager
          }
          // The channel is non-empty here, so the non-null assertion holds.
          resourceLoaderService = serviceManager.getService(channel!!, IResourceLoaderService::class.java)
          if (resourceLoaderService == null) {
            val defaultManager = synchronized(ServiceLocator.instance) {
              var manager = ServiceLocator.instance
              if (manager is EmptyServiceManager) {
                manager = ServiceLocator(null)
                ServiceLocator.instance = manager
              }
              manager
            }
            resourceLoaderService = defaultManager.getService("valbera", IResourceLoaderService::class.java)
          }
        }
        // This shadows the outer filePath so the relative-path rewrite changes only this branch's
        // value.
        var filePath = path
        //相对路径转绝对路径
        if (filePath!!.length != 0) {
          if (filePath!!.startsWith("./") && filePath!!.length > 2) {
            try {
              urlRequest?.url?.let { url ->
                val idx = url.lastIndexOf("/")
                filePath = if (idx > 0) url.substring(0, idx) + filePath!!.substring(1) else filePath
              }
            } catch (ex: Throwable) {
            }
        
          }
          if (resourceLoaderService != null) {
            val options = ResourceLoaderOptions()
            // copyFrom runs first, so the loader, channel and bundle set below override whatever
            // the request config carried.
            urlRequest?.config?.let { options.copyFrom(it) }
            //组建复合加载器Gecko+Builtin
            options.loaderConfig = (LoaderRegistry(false).apply {
              // The listed order puts GECKO ahead of BUILTIN in the composite loader.
              loaders = (listOf(ResourceChannel.GECKO, ResourceChannel.BUILTIN))
            })

            options.channel = ""
            options.bundle = ""

            val loadedInfo = resourceLoaderService.loadSync(filePath!!, options)
            // No load result keeps the resolved path. An empty loaded path returns the resolved
            // path. ASSET gives an "asset:" uri, DISK a file uri, and any other type the resolved
            // path.
            result = if (loadedInfo == null) {
              filePath
            } else {
              val loadedPath = loadedInfo.filePath
              if (loadedPath.isNullOrEmpty()) filePath
              else if (loadedInfo.type == StorageType.ASSET) Uri.Builder().scheme("asset").authority("").path(loadedPath).build().toString()
              else if (loadedInfo.type == StorageType.DISK) Uri.fromFile(File(loadedPath)).toString()
              else filePath
            }
          } else {
            result = filePath
          }
        }
        // 在线资源：从渠道配置中查找本地文件
      } else if (!CommonUtils.isEmptyString(path) && (path.startsWith("http://") || path.startsWith("https://"))) {
        // The key is the templateUrl text before its first "/", e.g. "shop/page/index" gives
        // "shop"; with no "/" the substring(0, -1) throws, key stays null and the result is null.
        var key: String? = null
        templateUrl?.let {
          try {
            key = it.substring(0, it.indexOf("/"))
          } catch (e: Exception) {
          }
        }
        if (key != null) {
          val config = TemplateManager.getChannelConfig(key!!)
          // The online URL is looked up in the channel's rootDirMap, and a local path is used only
          // if that file exists.
          val resPath = config?.rootDirMap?.get(path)
          result = if (resPath != null && !CommonUtils.isEmptyString(resPath) && File(resPath).exists()) {
            "file://" + resPath
          } else {
            null
          }
        } else {
          result = null
        }
      } else if (path.startsWith("gecko://") && path.length > 8) {
        val resPath =
          ValbeRaGlobals.loggerReporter?.getPath() + '/' + path.substring(8)
        result = if (File(resPath).exists()) "file://" + resPath else null
      } else if (path.startsWith("assets:///") || path.startsWith("res:///")) {
        // These schemes are returned unchanged.
        result = path
      } else if (path.startsWith("./") && path.length > 2) {
        // The templateUrl is split at its first "/", so "shop/page/index" gives dir "shop" and
        // fileName "page/index"; a failed split gives null.
        var dir: String? = null
        templateUrl?.let {
          try {
            dir = it.substring(0, it.indexOf("/"))
          } catch (e: Exception) {
          }
        }
        if (dir != null) {
          var fileName: String? = null
          templateUrl?.let {
            try {
              fileName =
                it.substring(it.indexOf("/") + 1, it.length)
            } catch (e: Exception) {
            }
          }
          if (fileName != null) {
            try {
              when (templateSource) {
                "local" -> {
                  val managerName = LocalTemplateProvider.nameCache[templateUrl ?: ""] ?: ""
                  val modIdx = managerName.lastIndexOf("/")
                  if (modIdx >= 0) {
                    result = "asset:///" + managerName.substring(0, modIdx) + path.substring(1)
                  } else {
                    result = "asset:///" + path.substring(1)
                  }
                }
                "online" -> {
                  result = "file://" + "${OfflineTemplateManager.rootDir}/${dir}/${fileName}".substringBeforeLast("/") + path.substring(1)
                }
                "gecko" -> {
                  // The directory of the path returned by TemplateManager is joined with the path
                  // after its leading dot.
                  val templatePath = TemplateManager.getTemplatePath(dir!!, fileName!!)
                  result = "file://" + templatePath.substring(0, templatePath.lastIndexOf("/")) + path.substring(1)
                }
                else      -> {
                  // Any other template source cannot resolve relative paths.
                  result = null
                }
              }
            } catch (e: Exception) {
              result = null
            }
          } else {
            result = null
          }
        } else {
          result = null
        }
      } else {
        result = null
      }
    }
    return result
  }

  /**
   * A null metric passes null JSON, and any exception from serializing or reporting is swallowed.
   */
  override fun OooO0o0(lynxPerfMetric: LynxPerfMetric?) {
    try {
      val jsonObject = lynxPerfMetric?.toJSONObject()
      ValbeRaGlobals.monitor.monitorDuration("lynx_load_perf_log", jsonObject, jsonObject)
    } catch (e1: Exception) { }
  }

  /**
   * The Toast is posted to lynxView so it runs on the UI thread; an errorInfo that is not a JSON
   * object throws and is not reported.
   */
  override fun OooO0oo(errorInfo: String?) {
    if (ValbeRaGlobals.envSettings.isDebugEnabled()) {
      pageHost.lynxView.post(object : Runnable {
        override fun run() {
          Toast.makeText(
            pageHost.context,
            "模板:" + pageHost.templateUrl + "  onLoadFailed, 错误信息：" + errorInfo, Toast.LENGTH_SHORT
          ).show()
        }
      })
    }

    try {
      val jsonObject = JSONObject(errorInfo)
      ValbeRaGlobals.monitor.monitorDuration("lynx_load_failed", jsonObject, jsonObject)
    } catch (e1: Exception) { }
  }

  /**
   * Marks the start of the interval that OooOo0 reports.
   */
  override fun OooOO0O(key: String?) {
    startNanos = System.nanoTime()
  }

  override fun OooO() {
    // Nothing happens when lynxLifeCycle is null.
    pageHost.lynxLifeCycle?.scmCardVersion = pageHost.pageVersion
  }

  override fun OooOO0o() {
    pageHost.lynxLifeCycle?.scmCardVersion = pageHost.pageVersion
  }

  override fun OooO0o() {
  }

  /**
   * This follows the same toast-then-report steps as OooO0oo, under the "lynx_js_exception" event.
   */
  override fun OooOOOO(err: String?) {
    if (ValbeRaGlobals.envSettings.isDebugEnabled()) {
      pageHost.lynxView.post(object : Runnable {
        override fun run() {
          Toast.makeText(
            pageHost.context,
            "模板:" + pageHost.templateUrl + "  onReceivedError, 错误信息：" + err, Toast.LENGTH_SHORT
          ).show()
        }
      })
    }

    try {
      val jsonObject = JSONObject(err)
      ValbeRaGlobals.monitor.monitorDuration("lynx_js_exception", jsonObject, jsonObject)
    } catch (e1: Exception) { }
  }

  override fun OooOo0() {
    try {
      val jsonObject = JSONObject()
      // For example 250,000,000 ns elapsed is reported as 250.0 ms under the templateUrl key.
      jsonObject.put(pageHost.templateUrl, (System.nanoTime() - startNanos) / 1000000.0f) // 耗时 ns -> ms.
      ValbeRaGlobals.monitor.monitorEvent("lynx_page_tti", null, jsonObject, null,)
    } catch (e1: Exception) { }
  }

  /**
   * This mirrors OooO0o0 but reports the metric under "lynx_page_update_perf_log".
   */
  override fun OooOoO0(lynxPerfMetric: LynxPerfMetric?) {
    try {
      val jsonObject = lynxPerfMetric?.toJSONObject()
      ValbeRaGlobals.monitor.monitorDuration("lynx_page_update_perf_log", jsonObject, jsonObject)
    } catch (e1: Exception) { }
  }
}
