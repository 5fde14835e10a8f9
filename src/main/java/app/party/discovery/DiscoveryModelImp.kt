/*
 * Fetches the hot party list and the paged resource feed with ApiClient GET requests. Parsers turn
 * each response body into HotPartyList or PartyResourceInfoList, which hold JSON strings wrapped
 * in LynxCellRef. Callback2 subclasses then hand the result to a ResourceListener along with a
 * LoadType. Refresh and load-more share loadResources and differ only in that tag. Failures of the
 * hot list are only logged, while resource failures are passed on to the listener.
 */
package app.party.discovery

import app.callback.Callback2
import app.download.check.ApiClient
import app.download.check.ApiParams
import app.download.progress.GsonConverter
import app.download.progress.ResponseParser
import app.hybrid.monitor.util.CommonUtils
import app.info.AppUtil
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.model.LynxCellRef
import com.bytedance.android.pi.network.entity.BaseResp
import com.bytedance.android.pi.party.bean.HotPartyList
import com.bytedance.android.pi.party.bean.PartyResourceInfoList
import com.bytedance.android.pi.party.bean.Tips
import net.jalvovia.client.ApiResponse
import app.net.model.Header2
import org.json.JSONObject
import java.util.ArrayList

class DiscoveryModelImp<T> : DiscoveryModel<T> {

    /**
     * Tells the listener which kind of request produced the data; the hot list always reports
     * REFRESH.
     */
    enum class LoadType {
        REFRESH, LOADMORE, COMMON
    }

    /**
     * Casts the parsed object to HotPartyList and then, unchecked, to T. On error it only logs, so
     * the listener never hears of a failed hot list.
     */
    internal class HotListCallback<T>(private val listener: ResourceListener<T>?)
        : Callback2<Any>() {

        override fun onSuccess(o: Any) {
            val hotPartyList = o as HotPartyList
            listener?.let {
                it.onResourcesLoaded(hotPartyList as T, LoadType.REFRESH)
            }
        }

        override fun onSubscribe() {
            PiLog.i("DiscoveryModelImp", "onStart() called")
        }

        override fun onComplete2() {
            PiLog.i("DiscoveryModelImp", "onComplete() called")
        }

        override fun onError(code: Int, message: String?, e: Throwable?) {
            PiLog.e("DiscoveryModelImp", "onFailed() : code = $code, message = $message")
        }
    }

    /**
     * Carries loadType and channel so the listener can match each response or failure to its
     * request.
     */
    internal class ResourceLoadCallback<T>(private val listener: ResourceListener<T>, private val loadType: LoadType,
                                           private val channel: String?) : Callback2<Any>() {
        override fun onSuccess(o: Any) {
            val resourceInfoList = o as PartyResourceInfoList
            listener?.onResourcesLoaded(resourceInfoList as T, loadType, channel)
        }

        override fun onSubscribe() {
            PiLog.i("DiscoveryModelImp", "onStart() called")
        }

        override fun onComplete2() {
            PiLog.i("DiscoveryModelImp", "onComplete() called")
        }

        override fun onError(code: Int, message: String?, e: Throwable?) {
            PiLog.e("DiscoveryModelImp", "onFailed() : code = $code, message = $message")
            // A null message is passed on as "".
            listener.onResourcesLoadFailed(code, message ?: "", loadType, channel)
        }

    }

    /**
     * HotListParser builds the result, and HotListCallback delivers it.
     */
    override fun loadHotList(listener: ResourceListener<T>) {
        ApiClient.get<HotPartyList>("https://api.app.example" + "/pi/api/activity/hot_list")
            .setHeaders(listOf(Header2("Agw-Js-Conv", "str")))
            .setConverter(HotListParser())
            .execute(HotListCallback(listener))
    }

    override fun refreshResources(
        listener: ResourceListener<T>,
        channel: String?,
        params: ApiParams?
    ) {
            loadResources(channel, listener, params, LoadType.REFRESH)
    }

    override fun loadMoreResources(
        listener: ResourceListener<T>,
        channel: String?,
        params: ApiParams?
    ) {
            loadResources(channel, listener, params, LoadType.LOADMORE)
    }

    /**
     * A missing base_resp falls back to a default BaseResp(). Each activity_list element is stored
     * as its raw JSON text, in server order.
     */
    class HotListParser : ResponseParser<Any> {
        override fun parse(ssResponse: ApiResponse<String>): Any {
            val json = JSONObject((ssResponse.body as String).toString())
            var baseResp: BaseResp? = null
            val baseRespJson = json.optJSONObject("base_resp")
            if (baseRespJson != null) {
                baseResp = GsonConverter.fromJson(baseRespJson.toString(), BaseResp::class.java)
            }

            val data = ArrayList<LynxCellRef>()
            val loglistArr = json.optJSONArray("activity_list")
            val loglistlen = loglistArr.length()
            for (iIdx in 0 until loglistlen){
                data.add(LynxCellRef(loglistArr.get(iIdx).toString()))
            }
            return HotPartyList(baseResp?:BaseResp(), data)
        }
    }

    /**
     * Each entry's content field is itself a JSON string and is parsed a second time. Its raw_data
     * object gets the sibling log_pb copied in before being stored.
     */
    class ResourceListParser : ResponseParser<Any> {
        override fun parse(ssResponse: ApiResponse<String>): Any {
            val parsered =
                PartyResourceInfoList()
            val resourceList = ArrayList<LynxCellRef>()
            try{
                val resourceJson: String = (ssResponse.body as String)
                val json = JSONObject(resourceJson)
                val feedsArr = json.optJSONArray("data")
                val feedslen = feedsArr.length()
                for (iIdx in 0 until feedslen){
                    val item = feedsArr.get(iIdx).toString()
                    val content = JSONObject(item).optString("content")
                    val subRawContnet = JSONObject(content)
                    val rawData = subRawContnet.optJSONObject("raw_data")
                    val log_pb = subRawContnet.optJSONObject("log_pb")
                    CommonUtils.putJsonValue(rawData, "log_pb", log_pb)
                    val behot_time = subRawContnet.optInt("behot_time")
                    // maxBehotime is overwritten on every item and minBehotime is set only from
                    // the first. For behot_time values 90, 80, 70 this gives min 90 and max 70.
                    parsered.maxBehotime = behot_time
                    if (iIdx==0) {
                        parsered.minBehotime = behot_time
                    }
                    val lynxCellRef = rawData.toString()
                    resourceList.add(LynxCellRef(lynxCellRef))
                }
                // The list is attached only after the whole loop finishes, so one bad item leaves
                // resourceList unset.
                parsered.resourceList = resourceList
                // tips is read with getJSONObject, so a missing tips object throws after the list
                // has been set and leaves tips unset.
                val tipsJson = json.getJSONObject("tips")
                val tips = GsonConverter.fromJson(tipsJson.toString(), Tips::class.java)
                parsered.tips = tips
            }catch (e: Exception){
                PiLog.e("DiscoveryModelImp", "resourcePull---erro:"+e)
            }
            return parsered
        }
    }

    /**
     * A null params becomes a fresh ApiParams. A supplied one is modified in place with the fixed
     * app fields. channel is never sent in the request; it only travels to the callback.
     */
    fun loadResources(channel: String?, listener: ResourceListener<T>, params: ApiParams?, loadType: LoadType) {
        val newParam = if (params == null) ApiParams() else params;
        ApiClient.get<PartyResourceInfoList>("https://feed.app.example/api/news/feed/v88/")
            .setHeaders(ArrayList<Header2>().apply {
                add(Header2("Agw-Js-Conv", "str"))
            }).setParams(newParam.apply {
                add("aid", "YOUR_APP_ID")
                add("app_name", "pi")
                add("platform", "android")
                add("device_id", AppUtil.getDeviceId());
            })
            .setConverter(ResourceListParser())
            .execute(ResourceLoadCallback(listener, loadType, channel))
    }
}
