package app.search.repository

import android.text.TextUtils
import app.account.login.LoginService
import app.cache.CommonSpStore
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.network.request.GetRequest
import app.party.bean2.HotKeyBean
import app.party.discovery.ResultCallback
import app.search.middle.presenter.SearchMiddlePresenter
import app.util.Logger
import com.bytedance.android.pi.network.request.NetworkException
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *
 *  1. 加载本地存储中的搜索历史记录
 *  2. 拉取热词list
 *  3. 存储搜索历史记录到本地存储
 */
class SearchHistoryRepository<P, V> : SearchHistoryModel<P, V> {

    private val gson by lazy { Gson() }

    companion object {
        /**
         * Computed once when the class loads, so the key keeps the session timeout read at that
         * time; history saved under another suffix is not read back.
         */
        private val historyKey = "SEARCH_KEY_HISTORY" +
                (PluginManager.getApi(LoginService::class.java)).getSessionTimeout()
    }

    override fun loadHistory(listener: ResultCallback<P, V>) {
        val historyKeyStr = CommonSpStore.instance.getString2(historyKey)
        // Nothing stored yet: return without notifying the listener.
        if (TextUtils.isEmpty(historyKeyStr)) {
            return
        }
        // Listener must be a SearchMiddlePresenter or the cast throws; history goes to its model,
        // not to listener callbacks.
        val toJson = gson.fromJson<List<String>>(historyKeyStr,
            object : TypeToken<List<String>>() {}.type)
        (listener as SearchMiddlePresenter).model.onHistoryLoaded(toJson)
    }

    override fun fetchHotKeys(listener: ResultCallback<P, V>) {
        GlobalScope.launch {
            val hotKey =
                requestHotKey("https://api.partyapp.example/pi/api/search/hot_words")
            withContext(Dispatchers.Main) {
                // No response or no baseResp means no callback at all; a non-zero code still
                // forwards any hot_words received.
                if (hotKey == null || hotKey.baseResp == null || hotKey.baseResp.code != 0) {
                    if (hotKey?.baseResp != null) {
                        listener.onFailure(hotKey.baseResp.code, hotKey.baseResp.message,
                            hotKey.hot_words)
                    }
                } else {
                    listener.onSuccess(hotKey.hot_words)
                }
            }
        }

    }

    /**
     * Overwrites the whole stored list; the listener is not called.
     */
    override fun saveHistory(keyWorks: List<String>, listener: ResultCallback<P, V>) {
        val gsonStr = gson.toJson(keyWorks)
        CommonSpStore.instance.putString(historyKey, gsonStr)
    }

    private suspend fun requestHotKey(url: String): HotKeyBean? {
        val request = GetRequest()
        request.setUrl(url)
        val methodName = "hotKey"
        try {
            // Only NetworkException is caught; it is logged and null returned.
            return CommonUtils.awaitRequest(request, HotKeyBean::class.java)
        } catch (e: NetworkException) {
            Logger.logNetworkError(e, Logger.buildThreeStrings("SearchMiddlePageModelImpl.", methodName, " failed, code = "), "SearchMiddlePageModelImpl",
                e)
        }
        return null
    }
}
