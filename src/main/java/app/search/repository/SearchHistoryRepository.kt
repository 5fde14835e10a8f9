/*
 * Keeps search history as a JSON string array in CommonSpStore under the mutable historyKey, and
 * fetches hot words over the network. loadHistory parses the stored array and hands it straight to
 * the SearchMiddlePresenter's page view. fetchHotKeys runs its request in GlobalScope and switches
 * to the main thread before calling the listener. saveHistory rewrites the whole list each time,
 * so loadHistory and saveHistory share data only while historyKey stays the same between the two
 * calls.
 */
package app.search.repository

import android.text.TextUtils
import app.account.login.LoginService
import app.cache.CommonSpStore
import app.core.locator.PluginManager
import app.download.check.ApiClient
import app.network.request.GetRequest
import app.party.bean2.HotKeyBean
import app.party.discovery.ResultCallback
import app.search.middle.presenter.SearchMiddlePresenter
import com.bytedance.android.pi.log.PiLog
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
         * Computed once when the class loads from the signed-in user; MainActivity sets it again
         * on every login, so history is kept per user.
         */
        @JvmStatic
        var historyKey = "SEARCH_KEY_HISTORY" +
                (PluginManager.getApi(LoginService::class.java)).getSessionTimeout()
    }

    override fun loadHistory(listener: ResultCallback<P, V>) {
        // If the stored string is null or empty, nothing is parsed and neither the view nor the
        // listener is called.
        val historyKeyStr = CommonSpStore.instance.getString2(historyKey)
        if (TextUtils.isEmpty(historyKeyStr)) {
            return
        }
        // Listener must be a SearchMiddlePresenter or the cast throws; history goes straight to its
        // page view, not to listener callbacks.
        val toJson = gson.fromJson<List<String>>(historyKeyStr,
            object : TypeToken<List<String>>() {}.type)
        @Suppress("UNCHECKED_CAST")
        (listener as SearchMiddlePresenter<P, V>).searchMiddlePageView.showHistory(toJson as P)
    }

    override fun fetchHotKeys(listener: ResultCallback<P, V>) {
        // GlobalScope does not bind the request to the caller's lifecycle; the result comes back
        // through withContext(Dispatchers.Main), so listener callbacks run on the main thread.
        GlobalScope.launch {
            val hotKey =
                requestHotKey("https://api.partyapp.example/pi/api/search/hot_words")
            withContext(Dispatchers.Main) {
                // A null bean or a missing baseResp gives no callback at all; only a present
                // baseResp with a nonzero code, e.g. 500, reaches onFailure(500, message,
                // hot_words).
                if (hotKey == null || hotKey.baseResp == null || hotKey.baseResp.code != 0) {
                    if (hotKey?.baseResp != null) {
                        @Suppress("UNCHECKED_CAST")
                        listener.onFailure(hotKey.baseResp.code, hotKey.baseResp.message,
                            hotKey.hot_words as V)
                    }
                } else {
                    @Suppress("UNCHECKED_CAST")
                    listener.onSuccess(hotKey.hot_words as V)
                }
            }
        }

    }

    /**
     * The full list is serialised, e.g. ["a","b"] becomes the string ["a","b"], and replaces the
     * previous entry; the listener is never called.
     */
    override fun saveHistory(keyWorks: List<String>, listener: ResultCallback<P, V>) {
        val gsonStr = gson.toJson(keyWorks)
        CommonSpStore.instance.putString(historyKey, gsonStr)
    }

    /**
     * Returns the parsed HotKeyBean, or logs and returns null when ApiClient throws
     * NetworkException; other exceptions propagate into the launching coroutine.
     */
    private suspend fun requestHotKey(url: String): HotKeyBean? {
        val request = GetRequest()
        request.setUrl(url)
        val methodName = "hotKey"
        try {
            return ApiClient.execute(request, HotKeyBean::class.java)
        } catch (e: NetworkException) {
            PiLog.e("SearchMiddlePageModelImpl", "SearchMiddlePageModelImpl.$methodName failed, code = ${e.code}", e)
        }
        return null
    }
}
