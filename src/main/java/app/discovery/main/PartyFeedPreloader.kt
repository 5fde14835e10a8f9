/*
 * Singleton that sends two requests ahead of the discovery screen: the recommend tab list and the
 * first page of the recommend feed. The feed result is kept in cachedResources and announced as a
 * true or false flag through ListenerRegistry, while lastRequestTime records when the preload
 * began. Tab results can redraw the feed-type view and are then cached on the IO pool.
 */
package app.discovery.main

import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.CategoryList
import com.bytedance.android.pi.party.bean.PartyResourceInfoList
import app.cache.CommonSpStore
import app.core.locator.PluginManager
import app.download.check.ApiParams
import app.executor.DispatcherPools
import app.info.AppUtil
import app.network.request.BaseRequest
import app.network.request.GetRequest
import app.net.model.Header2
import app.party.api.PartyApi
import app.party.bean.CategoryListHolder
import app.party.cache.ListenerRegistry
import app.party.discovery.DiscoveryModelImp.LoadType
import app.party.discovery.DiscoveryModelImp.ResourceListParser
import app.party.discovery.DiscoveryModelImp.ResourceLoadCallback
import app.party.discovery.ResourceListener
import app.party.repository.common.CategoryCallback

object PartyFeedPreloader {
    var cachedResources: PartyResourceInfoList? = null
    /**
     * Stays -1 until preloadPartyRecommendFeed runs for the first time.
     */
    var lastRequestTime: Long = -1

    class PreloadFeedCallback : ResourceListener<Any> {
        override fun onResourcesLoaded(result: Any, loadType: LoadType, tag: String?) {

            val partyResourceInfoList = result as PartyResourceInfoList
            PiLog.i("DiscoveryInit", "preRequestPartyRecommendFeed notifyDataSetChangedSuceed")
            // Stored before notifying, so listeners told true can read cachedResources right away.
            cachedResources = partyResourceInfoList
            ListenerRegistry.notifyListeners(true)
        }

        override fun onResourcesLoadFailed(code: Int, message: String, loadType: LoadType, tag: String?) {
            PiLog.e("DiscoveryInit", "notifyDataSetChangedFail")
            ListenerRegistry.notifyListeners(false)
        }
    }

    class RecommendTabCallback(private val refreshFeedType: Boolean, private val hotPartyView: HotPartyView?) : ResourceListener<CategoryList> {
        override fun onResourcesLoaded(result: CategoryList, loadType: LoadType, tag: String?) {
            val categoryListBean = result
            if (refreshFeedType) {
                // The feed-type view is redrawn only when requested and a view is attached;
                // caching runs either way.
                hotPartyView?.refreshFeedTypeView(categoryListBean)
            }
            DispatcherPools.ioPool.execute("saveSortAndCategoryTypeBeans", CacheCategoryListTask(categoryListBean))
        }

        override fun onResourcesLoadFailed(code: Int, message: String, loadType: LoadType, tag: String?) {

        }

    }

    /**
     * Returns a new CategoryListHolder; the request is sent from inside its apply block and
     * results arrive through RecommendTabCallback.
     */
    fun requestRecommendTabs(hotPartyView: HotPartyView?, refreshFeedType: Boolean) = CategoryListHolder().apply {
        val needchangeName = CommonSpStore.getBooleanWithDefault("personalized_recommendation", true)
        // need_change_name is the inverse of the personalized_recommendation preference, which
        // defaults to true, so an unset preference sends false.
        val params = ApiParams("need_change_name", !needchangeName)
        val listener = RecommendTabCallback(refreshFeedType, hotPartyView)
        val url = "https://api.app.example" + "/pi/api/activity/recommend_tab_list"
        val request: BaseRequest = GetRequest()
        request.setUrl(url)
        request.setParams(params)
        request.execute(CategoryCallback(listener))
    }

    /**
     * 推荐列表的列表预加载
     */
    fun preloadPartyRecommendFeed() {
        // Set first so the stored lastRequestTime equals the value handed to fetchPartyDetail.
        lastRequestTime = System.currentTimeMillis()
        val api = PluginManager.getApi(PartyApi::class.java)
        val preDiscoverParmas =
            api.fetchPartyDetail("pi_activity_recommend", null, null, null, lastRequestTime, null)
        PiLog.i("DiscoveryInit", "preRequestPartyRecommendFeed")
        val callback = PreloadFeedCallback()
        val loadType = LoadType.REFRESH
        val emptyParams = ApiParams()
        // If fetchPartyDetail returns null, an empty ApiParams is used and only the app and device
        // fields below are sent.
        val params = preDiscoverParmas ?: emptyParams
        val headers = ArrayList<Header2>()
        headers.add(Header2("Agw-Js-Conv", "str"))
        val request: BaseRequest = GetRequest()
        request.setUrl("https://feed.example/api/news/feed/v88/")
        request.setHeaders(headers)
        request.ready = true
        params.add("aid", "YOUR_AID")
        params.add("app_name", "pi")
        params.add("platform", "android")
        val deviceId = AppUtil.getDeviceId()
        params.add("device_id", deviceId)
        request.setParams(params)
        // ResourceListParser converts the response, and ResourceLoadCallback hands the result, the
        // REFRESH type and the feed tag to PreloadFeedCallback.
        request.setConverter(ResourceListParser())
        request.execute(ResourceLoadCallback(callback, loadType, "pi_activity_recommend"))
    }

    /**
     * Each value equals its ordinal, from 0 for First to 2 for Third.
     */
    enum class PageOrder(val value: Int) {
        First(0),
        Second(1),
        Third(2)
    }
}
