package j.g.a.g.party

import app.callback.Callback2
import app.download.check.ApiParams
import app.download.progress.GsonConverter
import app.download.progress.ResponseParser
import app.lynx.module.LynxModuleListCallback
import app.network.request.GetRequest
import app.party.discovery.DiscoveryModelImp
import app.party.discovery.ResourceListener
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.lynx.LynxMoudleList
import net.jalvovia.client.ApiResponse

/**
 * Loads the list of Lynx card modules (card templates and their urls) that feed, search and share
 * screens render their cards with. The result goes to the listener as a COMMON load.
 */
class PartyCommonModel {

    /**
     * Parses the body with Gson into a LynxMoudleList (base_resp and lynx_card_info at top level).
     */
    class CardListParser : ResponseParser<LynxMoudleList> {
        override fun parse(response: ApiResponse<String>): LynxMoudleList {
            return GsonConverter.fromJsonChecked(response.body as String, LynxMoudleList::class.java)
        }
    }

    internal class CardListCallback(private val listener: ResourceListener<LynxMoudleList>?) :
        Callback2<LynxMoudleList>() {
        override fun onSuccess(response: LynxMoudleList) {
            listener?.onResourcesLoaded(response, DiscoveryModelImp.LoadType.COMMON, null)
        }

        override fun onError(code: Int, msg: String?, throwable: Throwable?) {
            PiLog.e(TAG, "loadCardList failed: code = $code, message = $msg")
            listener?.onResourcesLoadFailed(code, msg ?: "", DiscoveryModelImp.LoadType.COMMON, null)
        }
    }

    /**
     * Requests the card list; params, when given, are sent as query parameters.
     */
    fun loadCardList(listener: ResourceListener<LynxMoudleList>?, params: ApiParams?) {
        PiLog.i(TAG, "loadCardList")
        val request = GetRequest()
        request.setUrl(API_HOST + CARD_LIST_PATH)
        if (params != null) {
            request.setParams(params)
        }
        request.setConverter(CardListParser())
        request.execute(CardListCallback(listener))
    }

    /**
     * The same request as loadCardList, under the name the Lynx container uses.
     */
    fun fetchModuleList(listener: ResourceListener<LynxMoudleList>?, params: ApiParams?) {
        loadCardList(listener, params)
    }

    /**
     * Loads the card list into the shared module cache (LynxModuleListCallback keeps it in
     * LynxModuleProvider).
     */
    fun registerListener(params: ApiParams?) {
        loadCardList(LynxModuleListCallback(), params)
    }

    companion object {
        private const val TAG = "PartyCommonModel"
        private const val API_HOST = "https://api.app.example"
        private const val CARD_LIST_PATH = "/pi/api/lynx/card_list"
    }
}
