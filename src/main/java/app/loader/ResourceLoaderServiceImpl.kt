/*
 * Loads resources for URI strings by turning query parameters into a ResourceLoaderOptions,
 * building an ordered chain of loader classes, and running it with callbacks (loadAsync) or in the
 * caller's frame (loadSync). init must run first. It stores the GeckoLoaderConfig in mConfig, sets
 * up the shared LoaderCache caches and registers the default access key. Before init, loads are
 * rejected or return null. resolveTaskConfig fills in the access key, channel and bundle, either
 * from explicit parameters or by matching the URL against known prefixes, and it caches prefix
 * matches. Async chains are kept in loadingTasks so cancel and onUnRegister can stop them, and
 * outcomes flow to interceptor hooks, IXResourceLoader reports and background reporters.
 */
package app.loader

import android.app.Application
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import app.loader.cache.LoaderCache
import app.loader.cache.LoaderCacheBuilder
import app.loader.cache.PatternCacheBuilder
import app.loader.interceptor.ResourceInterceptor
import app.loader.loaders.LoaderBuiltin
import app.loader.loaders.LoaderCdn
import app.loader.loaders.LoaderGecko
import app.loader.loaders.LoaderMemoryCache
import bullet.resourceloader.chain.ResourceLoaderChain
import com.bytedance.ies.bullet.service.base.IContainerStandardMonitorService
import com.bytedance.ies.bullet.service.base.IResourceLoaderService
import com.bytedance.ies.bullet.service.base.resourceloader.config.GeckoConfig
import com.bytedance.ies.bullet.service.base.resourceloader.config.IXResourceLoader
import executor.ThreadUtils
import gecko.sdk.util.getCdnUrl
import gecko.sdk.util.printLogDefault
import gecko.sdk.util.safeGetQueryParameter
import loader.resource.ChannelBundleModel
import loader.resource.ConfigHolder as ChannelConfigHolder
import loader.resource.DownloadPriority
import loader.resource.LoadSource
import loader.resource.LoadReporter as LoggerService
import loader.resource.LoaderSession as PerformanceMonitorService
import loader.resource.ResourceTask
import loader.resource.UriRequest
import loader.resource.api.LoggerWrapper
import loader.resource.base.ServiceContainer
import loader.resource.config.BaseCacheTag
import loader.resource.config.BaseResourceLoader
import loader.resource.config.GeckoLoaderConfig
import loader.resource.config.ResourceChannel
import loader.resource.config.ResourceLoaderOptions
import loader.resource.base.BaseLoader
import loader.resource.locator.EmptyServiceManager
import loader.resource.locator.ServiceLocator
import loader.resource.utils.BulletLoadUriIdentifier
import loader.resource.utils.LoadIdentifier
import java.io.File
import java.util.concurrent.Callable
import java.util.regex.Pattern
import org.json.JSONObject

/**
 * Each construction writes the given application into the shared AppContext holder, replacing
 * whatever a previous instance stored there.
 */
class ResourceLoaderServiceImpl(application: Application) : BaseLoader(), IResourceLoaderService {

    /**
     * Sampling counter. Each load after init adds one and takes it modulo maxRetryCount, and a
     * load that leaves it at 0 always gets a performance JSON. With maxRetryCount 3 it runs 1, 2,
     * 0, 1, …, so every third load is sampled. When maxRetryCount is 0 or less it is never changed
     * and stays 0, so every load is sampled.
     */
    private var requestCounter = 0

    /**
     * Set once by init and never reset. It makes init a one-shot call and makes both load methods
     * bail out before it.
     */
    private var isInitialized = false

    /**
     * lateinit, so getResourceConfig, getPreloadConfigs, registerConfig and unRegisterConfig throw
     * if called before init. The load methods check isInitialized before touching it.
     */
    private lateinit var mConfig: GeckoLoaderConfig

    /**
     * HIGH-priority loaders, placed in every new chain right after the interceptor's loaders.
     * extraLoaders holds LOW-priority ones appended at the very end. registerCustomLoader keeps
     * both lists free of duplicates.
     */
    private val customLoaders = mutableListOf<Class<out IXResourceLoader>>()
    private val extraLoaders = mutableListOf<Class<out IXResourceLoader>>()

    /**
     * Channel order used when a request's options list no loaders. createPipeline writes this list
     * into the options, so the request then carries it.
     */
    private val defaultLoaderTypes = listOf(
        ResourceChannel.GECKO,
        ResourceChannel.BUILTIN,
        ResourceChannel.CDN
    )

    /**
     * Channels that finished a load with enableCached set. A later load of the same channel
     * without enableCached reports res_preloaded as 1.
     */
    private val preloadedKeys: MutableList<String> = mutableListOf()

    init {
        AppContext.Holder.INSTANCE.application = application
    }

    /**
     * Built on the first getLoggerWrapper call from the LoggerService registered under the bid
     * current at that moment, and reused afterwards.
     */
    private val loggerWrapperLazy: Lazy<LoggerWrapper> = lazy {
        LoggerWrapper(serviceCenter().getService(getBid(), LoggerService::class.java),
            "res-Service")
    }

    /**
     * Maps the handle returned by loadAsync to its running chain. Entries are removed on success,
     * failure, cancel or onUnRegister. loadSync chains are never added.
     */
    private val loadingTasks = mutableMapOf<UriRequest, ResourceLoaderChain>()
    /**
     * Anonymous BaseResourceLoader with no overrides, registered by onRegister for a bid that has
     * none.
     */
    private var defaultService: BaseResourceLoader = object : BaseResourceLoader() {}

    // returns the shared service center, replacing the empty placeholder on first use
    private fun serviceCenter(): ServiceContainer {
        synchronized(ServiceLocator.instance) {
            var center = ServiceLocator.instance
            // The check and replacement happen inside the lock, so callers locking the same
            // placeholder install only one ServiceLocator, which every later call then returns.
            if (center is EmptyServiceManager) {
                center = ServiceLocator()
                ServiceLocator.instance = center
            }
            return center
        }
    }

    /**
     * Builds the chain queue in this order: interceptor loader classes, HIGH custom loaders,
     * LoaderMemoryCache if enabled, channel loaders in the options' order, then LOW loaders.
     * Example: one interceptor class, one HIGH loader, memory cache on, default channels and no
     * LOW loaders give [interceptor, HIGH, MemoryCache, Gecko, Builtin, Cdn]. The queue is a fresh
     * list, so later register/unregister calls leave existing chains unchanged.
     */
    private fun createPipeline(uri: Uri, taskConfig: ResourceLoaderOptions): ResourceLoaderChain {
        val queue = ArrayList<Class<out IXResourceLoader>>()
        val customSources = ResourceInterceptor.loaderClasses
        if (customSources.isNotEmpty()) {
            queue.addAll(customSources)
        }

        queue.addAll(customLoaders)
        // Taken before memory-cache and channel loaders are added, so it counts only interceptor
        // and HIGH loaders (2 in the example above).
        val highestLoaderIndex = queue.size
        //fill default loader sources
        if (taskConfig.loaderConfig.loaders.isEmpty()) {
            taskConfig.loaderConfig.loaders = defaultLoaderTypes
        }

        if (isMemoryCacheEnabled(uri, taskConfig)) {
            queue.add(LoaderMemoryCache::class.java)
        }

        // Each listed channel adds its loader, so a repeated channel adds the same class twice.
        // Values other than the three handled are skipped.
        taskConfig.loaderConfig.loaders.forEach {
            when {
                it == ResourceChannel.GECKO -> {
                    queue.add(LoaderGecko::class.java)
                }
                it == ResourceChannel.BUILTIN -> {
                    queue.add(LoaderBuiltin::class.java)
                }
                it == ResourceChannel.CDN -> {
                    queue.add(LoaderCdn::class.java)
                }
            }
        }

        queue.addAll(extraLoaders)
        val resChain = ResourceLoaderChain(queue, getLoggerWrapper(), this)
        resChain.hTotalIndex = highestLoaderIndex
        resChain.lTotalIndex = -1

        return resChain

    }

    /**
     * Returns true only when __dev is not "1" and enable_memory_cache is exactly "1". It also
     * returns false when __dev is absent or empty and the cache strategy reports enabled. Cases:
     * __dev=1 gives false; no __dev with strategy enabled gives false; __dev=0 with
     * enable_memory_cache=1 gives true even with the strategy enabled; no __dev, no strategy,
     * enable_memory_cache=1 gives true.
     */
    private fun isMemoryCacheEnabled(uri: Uri, taskConfig: ResourceLoaderOptions): Boolean {
        var enableMemCache = false
        val queryEnable = uri.getQueryParameter("__dev")
        if (queryEnable != "1") {
            if (queryEnable.isNullOrEmpty() && taskConfig.cacheStrategy?.get()?.isEnabled() == true
            ) {
                return false
            }

            val enableQuery = uri.safeGetQueryParameter("enable_memory_cache")

            enableMemCache = if (enableQuery.isNullOrEmpty()) {
                false
            } else {
                enableQuery == "1"
            }
        }
        return enableMemCache
    }

    /**
     * Mutates taskConfig in place, and both load methods rely on the filled accessKey, channel and
     * bundle afterwards for the fallback key and the pipeline. Steps: disable flags, access key,
     * channel and bundle, onlyLocal, preload reset, timing, and resource URL on the performance
     * event.
     */
    private fun ResourceLoaderServiceImpl.resolveTaskConfig(
        uri: String,
        taskInfo: ResourceLoadRequest,
        taskConfig: ResourceLoaderOptions,
        duration: LoadInterval
    ) {
        //resolve disables
        (taskInfo.srcUri.takeIf { it.isHierarchical })?.also {
            it.getQueryParameter("disable_builtin")?.apply {
                taskConfig.enableBuiltin = this != "1"
            }

            it.getQueryParameter("disable_gecko")?.apply {
                taskConfig.enableGecko = this != "1"
            }
        }

        //resolve accesskey
        if (taskConfig.accessKey.isEmpty()) {
            taskConfig.accessKey = runCatching {
                taskInfo.srcUri.getQueryParameter("accessKey") ?: ""
            }.getOrDefault("")

            if (taskConfig.accessKey.isEmpty()) {
                taskConfig.accessKey = mConfig.defaultGeckoConfig.accessKey
            }
        }

        //resolve channel and bundle
        if (taskConfig.channel.isEmpty()) {
            val cdnUrl = if (taskConfig.cdnUrl.isNotEmpty()) {
                taskConfig.cdnUrl
            } else {
                uri
            }

            val matcherCacheKey = getBid()
            val curUri = Uri.parse(cdnUrl)
            val accessKey = mConfig.defaultGeckoConfig.loaderDepender

            // Lookup key: if getCdnUrl() yields nothing and there is no res_url parameter, the
            // whole cdnUrl string is used; otherwise the getCdnUrl() result is used, which is ""
            // when only res_url was present. Any exception also gives "", which skips prefix
            // matching below.
            val key = try {
                val resource: String = curUri.getCdnUrl() ?: ""
                val key = curUri.getQueryParameter("res_url")?.run {
                    this
                } ?: ""

                if (LoaderUtils.isNotEmpty(resource) || key.isNotEmpty()) {
                    resource
                } else {
                    cdnUrl
                }
            } catch (e: Throwable) {
                ""
            }

            // Resolution order: a cached model for the key, then explicit channel and bundle
            // parameters (ignored when customPath is "web"), then prefix matching. A null result
            // clears channel and bundle to "".
            val cachedConfig = let {
                val bundleModel = LoaderUtils.loaderCache.get(key)
                return@let if (bundleModel != null) {
                    bundleModel
                } else {
                    val isForceSync = accessKey is LoaderApi

                    var channel = if (taskConfig.customPath == "web") {
                        ""
                    } else {
                        runCatching { curUri.getQueryParameter("channel") ?: "" }.getOrDefault("")
                    }
                    var bundle = if (taskConfig.customPath == "web") {
                        ""
                    } else {
                        runCatching { curUri.getQueryParameter("bundle") ?: "" }.getOrDefault("")
                    }

                    // Both parameters must be non-empty. This explicit pair is returned without
                    // being cached.
                    if (channel.isNotEmpty() && bundle.isNotEmpty()) {
                        return@let ChannelBundleModel(channel, bundle, true)
                    }

                    //collect url prefixes
                    val prefixList = mutableListOf<String?>()
                    prefixList.addAll(mConfig.prefix)

                    val chConf =
                        serviceCenter().getService(matcherCacheKey, ChannelConfigHolder::class.java)
                    chConf?.let {
                        prefixList.addAll(it.getConfig().getPrefixes())
                    }

                    val customPrefix = curUri.getQueryParameter("prefix")
                    val resolvePrefix: (String?) -> String? = { prefix ->
                        prefix?.run {
                            var resolved: String? = this
                            if (TextUtils.isEmpty(this.trim())) {
                                resolved = null
                            }

                            var dest: String? = null

                            resolved?.run {
                                dest = if (this.isNotEmpty() && this.lastIndexOf("/") == this.length - 1) {
                                    this.substring(0, this.length - 1)
                                } else {
                                    this
                                }
                            }
                            dest
                        }
                    }

                    resolvePrefix(customPrefix)?.also {
                        prefixList.add(it)
                    }

                    taskConfig.cacheStrategy?.getCacheFlag(
                        BaseCacheTag::class.java
                    )?.run {
                        prefixList.add(null)
                    }

                    val resolvedPrefixes =
                        prefixList.mapNotNull { prefix ->
                            return@mapNotNull resolvePrefix(prefix)
                        }

                    // Matching needs a non-empty key. A prefix yields a model only when both
                    // captured parts are non-empty; otherwise the next prefix is tried.
                    if (key.isNotEmpty()) {
                        try {
                            resolvedPrefixes.forEach { prefix ->
                                if (prefix.isNotEmpty()) {
                                    var pattern = LoaderUtils.patternCache[prefix]
                                    if (null == pattern) {
                                        pattern = Pattern.compile("${prefix}/" + "(([^/]+)/([^?]*))")
                                        LoaderUtils.patternCache[prefix] = pattern!!
                                    }

                                    val matcher = pattern.matcher(key)
                                    if (matcher.find() && matcher.groupCount() == 3) {
                                        channel = matcher.group(2)
                                        bundle = matcher.group(3)

                                        if (!channel.isNullOrEmpty() && !bundle.isNullOrEmpty()) {
                                            val model = ChannelBundleModel(channel, bundle, true)
                                            // Cached under the key, so later requests for the same
                                            // URL skip matching.
                                            LoaderUtils.loaderCache.put(key, model)
                                            return@let model
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }

                    return@let null
                }
            }

            taskConfig.channel = cachedConfig?.getChannel() ?: ""
            taskConfig.bundle = cachedConfig?.getBundlePath() ?: ""
        }

        // The onlyLocal=1 parameter can only turn the flag on; it never clears a value already set
        // in the options.
        taskConfig.onlyLocal = taskInfo.srcUri.getQueryParameter("onlyLocal") == "1" || taskConfig.onlyLocal

        // Preloading is switched off for every load going through here, whatever the caller set.
        taskConfig.enablePreload = false
        taskInfo.performanceEvent.json?.put("m_parse", duration.interval())

        taskInfo.performanceEvent.resourceUrl = if (!taskConfig.cdnUrl.isNullOrEmpty()) {
            taskConfig.cdnUrl
        } else {
            if (!taskInfo.srcUri.isHierarchical) {
                taskInfo.srcUri.toString()
            } else {
                try {
                    taskInfo.srcUri.buildUpon().clearQuery().toString()
                } catch (e: Throwable) {
                    taskInfo.srcUri.toString()
                }
            }
        }
    }

    /**
     * Runs on the IO executor and only for sampled tasks, since unsampled tasks have a null
     * performance JSON. It hands the task's event to the PerformanceMonitorService if one is
     * registered.
     */
    private fun postResourceInfo(task: ResourceTask) {
        ThreadUtils.execute(Callable {
            if (task.performanceEvent.json != null) {
                getService(PerformanceMonitorService::class.java)?.run {
                    ResourceReportFilter.isFiltered(mConfig, task.srcUri.toString())
                    this.addEvent(task.performanceEvent)
                }
            }
            Unit
        }, ThreadUtils.ioExecutor)
    }

    /**
     * Flags the chain as canceled and asks its current loader to stop. An unknown or finished
     * handle is a no-op apart from the remove.
     */
    override fun cancel(task: UriRequest) {
        val loaderTask = loadingTasks[task]
        loaderTask?.apply {
            canceled = true
            currentLoader?.cancelLoad()
        }
        loadingTasks.remove(task)
    }

    /**
     * Errors in both branches are swallowed, and sources other than GECKO and CDN are ignored.
     */
    override fun deleteResource(info: ResourceTask) {
        printLogDefault("deleteResource $info")
        when (info.source) {
            LoadSource.GECKO -> {
                try {
                    printLogDefault("deleteResource gecko")

                    // GECKO deletion applies only to ResourceLoadRequest tasks; other task types
                    // return silently.
                    if (info !is ResourceLoadRequest) {
                        return
                    }

                    //delete cache
                    LoaderCache.INSTANCE.deleteEntry(info)

                    (mConfig.geckoConfigs[info.sourceUrl]
                        ?: mConfig.defaultGeckoConfig).let { config ->
                        val depender = config.loaderDepender
                        // The config is found by the task's sourceUrl, falling back to the
                        // default. Only a LoaderApi depender receives setConfig with new options
                        // for that URL and the task's channel ("" when null).
                        if (depender is LoaderApi) {
                            depender.setConfig(ResourceLoaderOptions(info.sourceUrl).apply {
                                channel = info.channel ?: ""
                            })
                        }
                    }
                } catch (t: Throwable) {

                }
            }
            LoadSource.CDN -> {
                printLogDefault("deleteResource cdn")

                try {
                    // CDN deletion removes the local file at filePath when it exists. A null path
                    // does nothing.
                    info.filePath?.apply {
                        val file = File(this)
                        printLogDefault("deleteResource gecko ${info.filePath}")
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                } catch (t: Throwable) {
                }
            }
            else -> {
            }
        }
    }

    /**
     * Reads the config registered for this instance in AppContext (put there by init), picks the
     * Gecko config for the default access key or the default one, and asks its depender for
     * resource info under its offlineDir. A null answer becomes an empty map.
     */
    override fun getPreloadConfigs(): Map<String, String> {
        val accessKey = mConfig.defaultGeckoConfig.accessKey
        val selectConf = AppContext.Holder.INSTANCE.getConfig(this)

        val geckoConf = (selectConf.geckoConfigs[accessKey] ?: selectConf.defaultGeckoConfig)
        return geckoConf.loaderDepender.getResourceInfo(geckoConf.offlineDir, accessKey) ?: emptyMap()
    }

    override fun getResourceConfig(): GeckoLoaderConfig {
        return mConfig
    }

    /**
     * One-shot: later calls are ignored even with a different config.
     */
    override fun init(config: GeckoLoaderConfig) {
        if (isInitialized) {
            return
        }

        isInitialized = true

        val cacheInst = LoaderCache.INSTANCE
        // The shared caches are created only when maxCacheSize is positive and neither exists yet.
        // Both are then built together with the same size.
        if (null == cacheInst.loaderCache && config.maxCacheSize > 0) {
            if (null == cacheInst.patternCache && config.maxCacheSize > 0) {
                cacheInst.loaderCache = LoaderCacheBuilder(config, config.maxCacheSize)
                cacheInst.patternCache = PatternCacheBuilder(config, config.maxCacheSize)
            }
        }

        // Keyed by this instance. getPreloadConfigs reads this entry and onUnRegister removes it.
        AppContext.Holder.INSTANCE.serviceConfigs[this] = config

        mConfig = config
        val accessKey = config.defaultGeckoConfig.accessKey
        val defaultConf = config.defaultGeckoConfig
        defaultConf.loaderDepender.setService(this)
        // Registers the default config under its own access key, so lookups by that key find it
        // like any registered config.
        mConfig.geckoConfigs[accessKey] = defaultConf

        //network
        if (defaultConf.networkImpl == null) {
            if (defaultConf.localInfo.isNotEmpty()) {
                defaultConf.networkImpl = mConfig.downloadDepender
            } else {
                defaultConf.networkImpl = mConfig.downloadDepender
            }
        }
    }

    /**
     * Returns a handle at once. Checks that fail before the chain starts call reject synchronously
     * and return a handle that is not tracked. Error codes reported: -1 not initialized, -2 opaque
     * URI, -3 chain failure. The options object is mutated by resolveTaskConfig and
     * createPipeline.
     */
    override fun loadAsync(
        uri: String, config: ResourceLoaderOptions,
        resolve: (taskInfo: ResourceTask) -> Unit,
        reject: (throwable: Throwable) -> Unit
    ): UriRequest {
        var currentSessionId: String? = null
        if (config.cacheKeyHolder is BulletLoadUriIdentifier) {
            currentSessionId = null
        }

        currentSessionId?.apply {
            getService(IContainerStandardMonitorService::class.java)?.collect(
                this,
                "prepare_template_start",
                System.currentTimeMillis()
            )
        }

        // Elapsed-realtime start, used as the task version and as the start for the success and
        // failure reports.
        val startTime = SystemClock.elapsedRealtime()
        val queryUri = Uri.parse(uri)
        val eTime = LoadInterval()

        //report params
        val reportParams: MutableMap<String, String> = mutableMapOf<String, String>().apply {
            put("uri", uri)
            put("config", config.toString())
        }

        // The handle always wraps the original URI, even when the interceptor redirects.
        val task = UriRequest(queryUri, 0, null)

        if (!isInitialized) {
            reportParams["error_code"] = "-1"
            IXResourceLoader.OooO00o(
                config,
                "ResourceLoaderService",
                "ResourceLoader_Async" , reportParams, "resource loader service not init",
                false
            )

            reject.invoke(Throwable("resource loader service not init"))
            return task
        }

        if (!queryUri.isHierarchical) {
            reportParams["error_code"] = "-2"
            IXResourceLoader.OooO00o(
                config,
                "ResourceLoaderService",
                "ResourceLoader_Async",
                reportParams,
                "url is not hierarchical url",
                false
            )

            reject.invoke(Throwable("is not hierarchical url"))
            return task
        }

        //sample which loads record performance data
        mConfig.maxRetryCount.takeIf {
            it > 0
        }
            ?.also {
                requestCounter += 1
                requestCounter %= it
            }

        // The interceptor may substitute the URI used as srcUri. The pipeline's memory-cache
        // decision still uses the original queryUri.
        val resolveConf = ResourceInterceptor.redirect(uri, config)?.run {
            this
        } ?: queryUri

        //task info
        val resInfo = ResourceLoadRequest(srcUri = resolveConf, version = startTime)

        // Every load except one that is both unsampled and filtered gets a JSON. A null JSON turns
        // off all timing puts and postResourceInfo.
        if (0 === requestCounter) {
            resInfo.performanceEvent.json = JSONObject()
        } else {
            if (ResourceReportFilter.isFiltered(mConfig, uri)) {
                resInfo.performanceEvent.json = null
            } else {
                resInfo.performanceEvent.json = JSONObject()
            }
        }

        resInfo.loaderName = config.customPath

        // Must run before the pipeline and fallback key are built, since both read the accessKey,
        // channel and bundle it fills in.
        resolveTaskConfig(uri, resInfo, config, eTime)


        val matchConfig = mConfig.geckoConfigs[config.accessKey]
        resInfo.canUseMemory = isMemoryCacheEnabled(resInfo.srcUri, config)
        resInfo.memoryCachePriority = resInfo.srcUri.safeGetQueryParameter("memory_cache_priority")
        resInfo.performanceEvent.json?.put("m_parse", eTime.interval())

        reportParams["taskConfig"] = config.toString()
        reportParams["resInfo"] = resInfo.toString()
        reportParams["globalConfig"] = mConfig.toString()

        //create chain
        val resChain = createPipeline(queryUri, config)

        resInfo.extraList = resChain.getProcessorNames()

        resInfo.performanceEvent.json?.put("m_create_pipeline", eTime.interval())

        // Key form is accessKey_channel_bundle without one leading slash. "ak", "ch", "/a/b.js"
        // give "ak_ch_a/b.js", and empty channel and bundle give "ak__".
        config.bundle.also {
            val path = if(it.startsWith("/")) it.substring(1) else it
            resInfo.fallback = "${config.accessKey}_${config.channel}_$path"
        }

        ResourceInterceptor.onLoadStart(resInfo, config)

        val session = LoaderSession(resInfo, config)
        session.released = true

        // Registered before load starts, so cancel can reach a running chain and the callbacks can
        // remove it.
        loadingTasks[task] = resChain

        resChain.load(session, { loaded ->
            loadingTasks.remove(task)
            eTime.interval()
            ResourceInterceptor.onLoadSuccess(loaded.info, config)
            val duration = SystemClock.elapsedRealtime() - resInfo.startTime
            resInfo.performanceEvent.json?.put("m_resolve", eTime.interval())
            resInfo.performanceEvent.json?.put("m_total", eTime.total())
            reportParams["resource_from"] = resInfo.getResourceFrom()
            reportParams["isMemory"] = resInfo.fromMemory.toString()
            // Recorded only when this load had enableCached set; each channel is stored once.
            if (config.enableCached && !preloadedKeys.contains(config.channel)) {
                preloadedKeys.add(config.channel)
            }
            IXResourceLoader.OooO0Oo(
                config,
                "ResourceLoaderService",
                "ResourceLoader_Async",
                reportParams,
                startTime,
                SystemClock.elapsedRealtime(),
                "load resource success "
            )
            // The caller is resolved before the background success report and the performance post
            // are queued.
            resolve.invoke(loaded.info)
            ThreadUtils.execute(
                LoadSuccessReporter(this@ResourceLoaderServiceImpl, loaded.info, config, duration),
                ThreadUtils.ioExecutor
            )
            config.cacheStrategy?.getCacheFlag(LoadIdentifier::class.java)
            JSONObject().apply {
                put("res_preloaded", if (!config.enableCached && preloadedKeys.contains(config.channel)) 1 else 0)
                put("preload_flag", config.enableCached)
                put("res_state", "success")
            }
            postResourceInfo(loaded.info)
            currentSessionId?.apply {
                getService(IContainerStandardMonitorService::class.java)?.collect(
                    this,
                    "template_res_type",
                    loaded.info.getResourceFrom()
                )
                getService(IContainerStandardMonitorService::class.java)?.collect(
                    this,
                    "prepare_template_end",
                    System.currentTimeMillis()
                )
            }
            // Only loads whose source is the first-declared LoadSource constant, with enableMemory
            // set, are stored in LoaderCache under the same key as the fallback.
            val source = loaded.info.source
            if (source != null && source.ordinal == 0 && resInfo.fallback != null && config.enableMemory) {
                val bundle = config.bundle
                val path = if (bundle.startsWith("/")) bundle.substring(1) else bundle
                LoaderCache.INSTANCE.put("${config.accessKey}_${config.channel}_$path", resInfo)
            }
        }, { error ->
            resInfo.performanceEvent.json?.put("m_total", eTime.total())
            // On failure the chain is untracked and the fail hook, report and background reporter
            // all run before reject. The performance post follows afterwards.
            loadingTasks.remove(task)
            ResourceInterceptor.onLoadFail(resInfo, config, error)
            reportParams["error_code"] = "-3"
            IXResourceLoader.OooO0OO(
                config,
                "ResourceLoaderService",
                "ResourceLoader_Async",
                reportParams,
                startTime,
                SystemClock.elapsedRealtime(),
                "load resource failed ",
                false
            )
            ThreadUtils.execute(
                LoadFailReporter(this@ResourceLoaderServiceImpl, resInfo, config, error.message ?: ""),
                ThreadUtils.ioExecutor
            )
            reject.invoke(error)
            config.cacheStrategy?.getCacheFlag(LoadIdentifier::class.java)
            JSONObject().apply {
                put("res_state", "failed")
                put("res_preloaded", if (!config.enableCached && preloadedKeys.contains(config.channel)) 1 else 0)
                put("preload_flag", config.enableCached)
            }
            postResourceInfo(resInfo)
        })

        return task
    }

    /**
     * Returns the loaded task only if the chain calls success before load returns, because info is
     * read right after. A chain that finishes later, fails, or meets an uninitialized service or
     * an opaque URI leaves the result null. These chains are not tracked, so cancel cannot reach
     * them.
     */
    override fun loadSync(uri: String, config: ResourceLoaderOptions): ResourceTask? {
        var currentSessionId: String? = null
        if (config.cacheKeyHolder is BulletLoadUriIdentifier) {
            currentSessionId = null
        }

        currentSessionId?.apply {
            getService(IContainerStandardMonitorService::class.java)?.collect(
                this,
                "prepare_template_start",
                System.currentTimeMillis()
            )
        }

        val startTime = SystemClock.elapsedRealtime()

        val eTime = LoadInterval()

        //sample which loads record performance data
        if (isInitialized) {
            mConfig.maxRetryCount.takeIf {
                it > 0
            }
                ?.also {
                    requestCounter += 1
                    requestCounter %= it
                }
        }

        val reportParams = mutableMapOf<String, String>()
        reportParams["uri"] = uri
        reportParams["hasInit"] = isInitialized.toString()
        reportParams["taskConfig"] = config.toString()

        if (!isInitialized) {
            reportParams["error_code"] = "-1"
            IXResourceLoader.OooO00o(
                config,
                "ResourceLoaderService",
                "ResourceLoader_sync",
                reportParams,
                "ResourceLoader did not init yet ",
                false
            )

            return null
        }

        val queryUri = Uri.parse(uri)
        if (!queryUri.isHierarchical) {
            reportParams["error_code"] = "-2"
            IXResourceLoader.OooO00o(
                config,
                "ResourceLoaderService",
                "ResourceLoader_sync",
                reportParams,
                "ResourceLoader uri  is not Hierarchical",
                false
            )

            return null
        }

        // The access key is filled before the redirect so the interceptor sees it. Here a failed
        // parameter read falls back to the default key directly, and resolveTaskConfig then leaves
        // the filled key unchanged.
        if (config.accessKey.isEmpty()) {
            config.accessKey =
                runCatching { queryUri.getQueryParameter("accessKey") ?: "" }
                    .getOrDefault(mConfig.defaultGeckoConfig.accessKey)

            if (config.accessKey.isEmpty()) {
                config.accessKey = mConfig.defaultGeckoConfig.accessKey
            }
        }

        var info: ResourceTask? = null

        val resolveConf = ResourceInterceptor.redirect(uri, config)?.run {
            this
        } ?: queryUri

        val resInfo = ResourceLoadRequest(srcUri = resolveConf, version = startTime)

        if (0 === requestCounter) {
            resInfo.performanceEvent.json = JSONObject()
        } else {
            if (ResourceReportFilter.isFiltered(mConfig, uri)) {
                resInfo.performanceEvent.json = null
            } else {
                resInfo.performanceEvent.json = JSONObject()
            }
        }

        resInfo.loaderName = config.customPath

        resolveTaskConfig(uri, resInfo, config, eTime)
        val matchConfig = mConfig.geckoConfigs[config.accessKey]
        resInfo.canUseMemory = isMemoryCacheEnabled(resInfo.srcUri, config)
        resInfo.memoryCachePriority = resInfo.srcUri.safeGetQueryParameter("memory_cache_priority")

        // Same accessKey_channel_bundle key as in loadAsync, set before the pipeline is built.
        resInfo.fallback = config.bundle.let {
            val path = if(it.startsWith("/")) it.substring(1) else it
            "${config.accessKey}_${config.channel}_$path"
        }

        resInfo.performanceEvent.json?.put("m_merge", eTime.interval())

        val resChain = createPipeline(queryUri, config)
        resInfo.extraList = resChain.getProcessorNames()


        resInfo.performanceEvent.json?.put("m_create_pipeline", eTime.interval())
        printLogDefault("loadSync# start load taskConfig=${config},resInfo = ${resInfo}")

        ResourceInterceptor.onLoadStart(resInfo, config)
        val loaderSession = LoaderSession(resInfo, config)
        loaderSession.released = false

        resChain.load(loaderSession, { loaded ->
            info = loaded.info
            resInfo.performanceEvent.json?.put("m_resolve", eTime.interval())
            resInfo.performanceEvent.json?.put("m_total", eTime.total())
            ResourceInterceptor.onLoadSuccess(info!!, config)
            reportParams["resourceInfo"] = resInfo.toString()
            IXResourceLoader.OooO0Oo(
                config,
                "ResourceLoaderService",
                "ResourceLoader_sync",
                reportParams,
                startTime,
                SystemClock.elapsedRealtime(),
                "ResourceLoader sync load url success"
            )
            ThreadUtils.execute(
                LoadSuccessReporter(
                    this@ResourceLoaderServiceImpl,
                    loaded.info,
                    config,
                    SystemClock.elapsedRealtime() - resInfo.startTime
                ),
                ThreadUtils.ioExecutor
            )
            currentSessionId?.apply {
                getService(IContainerStandardMonitorService::class.java)?.collect(
                    this,
                    "template_res_type",
                    loaded.info.getResourceFrom()
                )
                getService(IContainerStandardMonitorService::class.java)?.collect(
                    this,
                    "prepare_template_end",
                    System.currentTimeMillis()
                )
            }
            val source = loaded.info.source
            // Unlike loadAsync, this store does not check enableMemory.
            if (source != null && source.ordinal == 0 && resInfo.fallback != null) {
                val bundle = config.bundle
                val path = if (bundle.startsWith("/")) bundle.substring(1) else bundle
                LoaderCache.INSTANCE.put("${config.accessKey}_${config.channel}_$path", resInfo)
            }
        }, { error ->
            resInfo.performanceEvent.json?.put("m_total", eTime.total())
            reportParams["resourceInfo"] = resInfo.toString()
            reportParams["error_code"] = "-3"
            IXResourceLoader.OooO0OO(
                config,
                "ResourceLoaderService",
                "ResourceLoader_sync",
                reportParams,
                startTime,
                SystemClock.elapsedRealtime(),
                "ResourceLoader sync load url rejected",
                false
            )
            ThreadUtils.execute(
                LoadFailReporter(this@ResourceLoaderServiceImpl, resInfo, config, error.message ?: ""),
                ThreadUtils.ioExecutor
            )
            ResourceInterceptor.onLoadFail(resInfo, config, error)
        })

        // The task is posted whether or not the load succeeded. The channel is recorded for
        // preload tracking only on success with enableCached set. The block then returns the
        // captured info.
        return resInfo.also {

            val resPerf = JSONObject().apply {
                put("res_state", if (info == null) "success" else "failed")
                put("res_preloaded", if (!config.enableCached) {
                    if (preloadedKeys.contains(config.channel)) 1 else 0
                } else {
                    0
                })

                put("preload_flag", config.enableCached)
            }

            postResourceInfo(it)

            if (info != null) {
                if (config.enableCached) {
                    if (!preloadedKeys.contains(config.channel)) {
                        preloadedKeys.add(config.channel)
                    }
                }
            }

        }.run {
            info
        }
    }

    /**
     * Registers defaultService for the bid only when none is registered and the center is a
     * ServiceLocator.
     */
    override fun onRegister(bid: String) {
        super.onRegister(bid)

        if (serviceCenter().getService(bid, BaseResourceLoader::class.java) == null) {
            (serviceCenter() as? ServiceLocator)
                ?.registerService(bid, BaseResourceLoader::class.java, defaultService)
        }
    }

    /**
     * Drops this instance's AppContext config, cancels every tracked chain and empties the map.
     * map is used only for its side effects.
     */
    override fun onUnRegister() {
        AppContext.Holder.INSTANCE.serviceConfigs.remove(this)
        loadingTasks.map {
            it.value.apply {
                canceled = true
                currentLoader?.cancelLoad()
            }
        }
        loadingTasks.clear()
    }

    /**
     * Requires init. A config with an existing key replaces the old one, the default key included.
     */
    override fun registerConfig(ak: String, config: GeckoConfig) {
        config.loaderDepender.setService(this)
        mConfig.geckoConfigs[ak] = config

        //network
        if (config.networkImpl == null) {
            if (config.localInfo.isNotEmpty()) {
                config.networkImpl = mConfig.downloadDepender
            } else {
                config.networkImpl = mConfig.downloadDepender
            }
        }
    }

    /**
     * Duplicates are ignored, priorities other than HIGH and LOW do nothing, and only chains
     * created afterwards include the loader.
     */
    override fun registerCustomLoader(
        clazz: Class<out IXResourceLoader>,
        type: DownloadPriority
    ) {
        when (type) {
            DownloadPriority.HIGH -> {
                if (!customLoaders.contains(clazz)) customLoaders.add(clazz)
            }

            DownloadPriority.LOW -> {
                if (!extraLoaders.contains(clazz)) extraLoaders.add(clazz)
            }

            else -> {
            }
        }
    }

    /**
     * Removing the default key makes later lookups by that key fall back to defaultGeckoConfig
     * where the code provides that fallback.
     */
    override fun unRegisterConfig(ak: String) {
        mConfig.geckoConfigs.remove(ak)
    }

    /**
     * Priorities other than HIGH and LOW do nothing. Running chains keep the loader because each
     * copied its own queue.
     */
    override fun unregisterCustomLoader(
        clazz: Class<out IXResourceLoader>,
        type: DownloadPriority
    ) {
        when (type) {
            DownloadPriority.HIGH -> {
                customLoaders.remove(clazz)
            }

            DownloadPriority.LOW -> {
                extraLoaders.remove(clazz)
            }

            else -> {
            }
        }
    }

    override fun getLoggerWrapper(): LoggerWrapper {
        return loggerWrapperLazy.value
    }

}
