/*
 * Fetches discovery data with GET requests and delivers it to a ResourceListener typed by the
 * class parameter T. Refresh and load-more share one feed path that differs only in the LoadType
 * reported back, and that path unpacks the feed reply item by item from JSON strings into a
 * ResourceInfoList. Theme resources and recommended search words go to the listener as received,
 * always tagged REFRESH. Between calls, the only state kept is the companion's mutable theme URL.
 */
package j.g.a.g.q.c0.discoveryrepo

import app.info.AppUtil
import app.callback.Callback2
import app.download.check.ApiParams
import app.download.progress.GsonConverter
import app.network.request.GetRequest
import app.party.discovery.DiscoveryModelImp
import app.party.discovery.ResourceListener
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.Data
import com.bytedance.android.pi.party.bean.RecommendContent
import com.bytedance.android.pi.party.bean.RecommendInfo
import com.bytedance.android.pi.party.bean.ResourceInfo
import com.bytedance.android.pi.party.bean.ResourceInfoList
import com.bytedance.android.pi.party.bean.launchParty.RecommendTitleList
import com.bytedance.android.pi.party.bean.launchParty.ThemeReasourceList2
import app.net.model.Header2

private const val TAG = "DiscoveryModelImp"
private const val BASE_URL = "https://api.service.example"
/**
 * Refresh and load-more both request this URL, so any paging difference comes only from what the
 * caller puts in apiParams.
 */
private const val FEED_BASE_URL = "https://feed.service.example/api/news/feed/v88/"

class DiscoveryRepositoryImpl<T> : DiscoveryRepository<T> {

    override fun loadMore(requirePartyCategoryType: String?, callback: ResourceListener<T>, apiParams: ApiParams?) {
        fetchNewsFeed(requirePartyCategoryType, callback, apiParams, DiscoveryModelImp.LoadType.LOADMORE)
    }

    override fun refresh(requirePartyCategoryType: String?, callback: ResourceListener<T>, apiParams: ApiParams?) {
        fetchNewsFeed(requirePartyCategoryType, callback, apiParams, DiscoveryModelImp.LoadType.REFRESH)
    }

    /**
     * requirePartyCategoryType is never put into the request; it is only echoed back to the
     * listener on success, and failures pass null in that slot. loadType reaches whichever
     * callback fires unchanged.
     */
    private fun fetchNewsFeed(
        requirePartyCategoryType: String?, callback: ResourceListener<T>, apiParams: ApiParams?,
        loadType: DiscoveryModelImp.LoadType
    ) {
        // When apiParams is given, params is that same object, so the fixed pairs below are added
        // through the caller's instance.
        val params = if (apiParams == null) ApiParams() else apiParams
        val headerList: MutableList<Header2> = ArrayList()
        val request = GetRequest()
        request.setUrl(FEED_BASE_URL)
        request.setHeaders(headerList)
        request.needCommonParams = true
        params.add("aid", "<APP_ID>")
        params.add("app_name", "pi")
        params.add("platform", "android")
        params.add("device_id", AppUtil.getDeviceId())
        request.setParams(params)
        request.execute(object : Callback2<RecommendInfo>() {
            override fun onComplete2() {
                PiLog.d(TAG, "onComplete() called")
            }

            override fun onError(code: Int, message: String?, throwable: Throwable?) {
                PiLog.e(TAG, "onFailed() : code = $code, message = $message")
                callback.onResourcesLoadFailed(code, message ?: "unknown", loadType, null)
            }

            override fun onSubscribe() {
                PiLog.i(TAG, "onStart() called")
            }

            override fun onSuccess(data: RecommendInfo) {
                PiLog.i(TAG, "resourcePull onSuccess")
                val resourceInfoList = ResourceInfoList()
                val resourceInfoList2: MutableList<ResourceInfo> = arrayListOf()
                try {
                    val size = data.feedData.size
                    for (index in 0 until size) {
                        // Each feed entry must be a Data whose content is a JSON string of a
                        // RecommendContent. A failed cast or parse jumps to the catch below and
                        // drops the whole page.
                        val recommendContent = GsonConverter.fromJson(
                            (data.feedData[index] as Data).content,
                            RecommendContent::class.java
                        )
                        // maxBehotime is overwritten on every item, so it ends as the last item's
                        // behot_time, while minBehotime comes from the first item. For items with
                        // behot_time 30, 20, 10 this gives min 30 and max 10. With an empty feed
                        // neither is set, and an empty list is still delivered.
                        resourceInfoList.maxBehotime = recommendContent.behot_time
                        // 第一条的时间作为最小时间
                        if (index == 0) {
                            resourceInfoList.minBehotime = recommendContent.behot_time
                        }
                        val rawData = recommendContent.raw_data
                        // The item's log_pb is copied onto its raw_data, which is the object that
                        // goes into the list.
                        rawData.logPb = recommendContent.log_pb
                        resourceInfoList2.add(rawData)
                    }
                    resourceInfoList.resourceList = resourceInfoList2
                    // tips keep the ResourceInfoList's default when the reply has none.
                    data.tips?.let {
                        resourceInfoList.tips = it
                    }
                    callback.onResourcesLoaded(resourceInfoList as T, loadType, requirePartyCategoryType)
                } catch (e: Exception) {
                    PiLog.e(TAG, "resourcePull---error:$e")
                    callback.onResourcesLoadFailed(-1, "unknown", loadType, null)
                }
            }
        })
    }

    override fun loadThemeResource(callback: ResourceListener<T>) {
        val request = GetRequest()
        request.setUrl(chatListUrl)
        request.execute(object : Callback2<ThemeReasourceList2>() {
            override fun onComplete2() {
                PiLog.d(TAG, "onComplete() called")
            }

            override fun onError(code: Int, message: String?, throwable: Throwable?) {
                PiLog.e(TAG, "onFailed() : code = $code, message = $message")
            }

            override fun onSubscribe() {
                PiLog.i(TAG, "onStart() called")
            }

            override fun onSuccess(data: ThemeReasourceList2) {
                PiLog.i(TAG, "refreshThemeResource onSuccess")
                callback.onResourcesLoaded(data as T, DiscoveryModelImp.LoadType.REFRESH, null)
            }
        })
    }

    override fun loadRecommendedWords(callback: ResourceListener<T>){
        val url = BASE_URL + "/pi/api/activity/recommended_word_list"
        val request = GetRequest()
        request.setUrl(url)
        request.execute(object : Callback2<RecommendTitleList>() {
            override fun onComplete2() {
                PiLog.d(TAG, "onComplete() called")
            }

            override fun onError(code: Int, message: String?, throwable: Throwable?) {
                PiLog.e(TAG, "onFailed() : code = $code, message = $message")
            }

            override fun onSubscribe() {
                PiLog.i(TAG, "onStart() called")
            }

            override fun onSuccess(data: RecommendTitleList) {
                callback.onResourcesLoaded(data as T, DiscoveryModelImp.LoadType.REFRESH, null)
            }
        })
    }

    companion object {
        val INSTANCE: DiscoveryRepositoryImpl<*>? = null
        /**
         * Mutable and read on each loadThemeResource call, so a new value applies to every later
         * request.
         */
        var chatListUrl = BASE_URL + "/pi/api/resource/chat_list"
    }
}
