/*
 * Runs the search page's middle section: a folded or unfolded list of past searches and a
 * hot-words card drawn through Lynx. On view creation it wires the history adapter, asks the
 * presenter's model to load history and, depending on entry point and config, to fetch hot keys,
 * whose results come back through showHotWords or showHotWordsError. historyList holds the full
 * history, while the adapter shows either all of it or its first three entries. emptyText and
 * emptyView serve as the unfold control, which is shown only when there are more than three
 * entries.
 */
package app.search.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.pilynx.lynx.container.LynxComponent
import com.bytedance.android.pi.search.bean.LynxHotWord
import app.config.ClientConfigService
import app.lynx.loader.LynxModuleProvider
import app.lynx.module.LynxModuleListCallback
import app.account.login.LoginService
import app.core.locator.PluginManager
import search.adapter.SearchHistoryAdapter
import app.search.binding.SearchResultsBinding
import app.search.middle.presenter.SearchMiddlePresenter
import app.ui.base.BaseFragment
import app.ui.room.ToastUtils
import j.g.a.g.party.PartyCommonModel

class SearchMiddlePageFragment : BaseFragment(R.layout.fragment_search_middle_page),
    MiddlePageView<List<String>?, List<String>> {
    private lateinit var bind: SearchResultsBinding
    /**
     * reloadHistory reads this to choose between the full and the folded list, and it is reset to
     * false each time the fragment is shown again.
     */
    @JvmField
    var historyUnfolded = false
    lateinit var searchHistoryAdapter: SearchHistoryAdapter
    @JvmField
    val historyPresenter = SearchMiddlePresenter(this)
    /**
     * SearchHistoryListener removes entries from this list directly, and the adapter may hold only
     * a slice backed by it.
     */
    @JvmField
    var historyList = arrayListOf<String>()
    /**
     * Set from the "search_from" argument, or 1 when that is absent; values 1 and 2 make hot-key
     * fetching depend on config.
     */
    var searchFrom = 1

    companion object {
        /**
         * Start of the folded three-entry slice.
         */
        const val DEFAULT_INDEX = 0
    }

    override fun showHotWords(data: List<String>) {
        val list = data
        // With no hot words, no Lynx view is added.
        if (list.isEmpty()) {
            PiLog.i("SearchMiddlePageFragment", "getHotKeyListSuccess data.isEmpty")
            return;
        }
        val lynxHotWord = LynxHotWord()
        lynxHotWord.hotWords = list;
        val lynxComponent = LynxComponent(offlineEnabled = true)
        // bind exists only after onCreateView, so an earlier callback just logs.
        if(::bind.isInitialized) {
            bind.container.let {
                val lynxView = lynxComponent.createLynxView(it.context)
                if(null == lynxView) {
                    PiLog.e("SearchMiddlePageFragment", "ValbeRaView == null")
                    return
                }
                // The view is added before the URL is known, so each call adds another view and,
                // when no URL is found, it stays without a template.
                bind.container.addView(lynxView)
                val data = lynxComponent.buildTemplateData(lynxHotWord, true)
                var lynxModuleCache = LynxModuleProvider.lynxModulesCache

                // With no cached modules, a logged-in user starts a card-list load, and
                // lynxModules is read right after as the fallback.
                if (lynxModuleCache == null) {
                    val api = PluginManager.getApi(
                        LoginService::class.java
                    )
                    if (api.isLogin) {
                        PartyCommonModel().loadCardList(LynxModuleListCallback(), null)
                    }
                    lynxModuleCache = LynxModuleProvider.lynxModules
                }
                val lynxUrl = lynxModuleCache?.lynxCardInfo?.searchHotWordsCard?.url
                if(null != lynxUrl) lynxComponent.loadTemplate(
                    LynxComponent.LynxComponentData(data, lynxUrl)
                )
                if(null == lynxUrl) PiLog.e("SearchMiddlePageFragment", "lynxUrl == null")
            }
        } else PiLog.e("SearchMiddlePageFragment", "SearchMiddlePageFragment !isInitialized")
    }

    override fun showHotWordsError(retCode: Int, message: String, data: List<String>) {
        context?.let { ToastUtils.showShort(it, message) }
    }

    override fun showHistory(repositories: List<String>?) {
        val list = repositories
        // Null or empty input leaves the previous history untouched.
        if (list != null && list.isNotEmpty()) {
            // The given list instance itself is kept, so later removals change it.
            historyList = list as ArrayList<String>
            refreshHistory(list)
            updateUnfoldButton()
        }
    }

    private fun refreshHistory(list: List<String>) {
        when {
            // Example: with five entries the adapter shows entries 0 to 2; subList is a view of
            // historyList, not a copy.
            list.size > 3 -> {
                searchHistoryAdapter.setHistory(historyList.subList(DEFAULT_INDEX, 3))
            }
            else -> {
                searchHistoryAdapter.setHistory(historyList)
            }
        }
    }

    fun updateHistoryVisibility() {
        // Hidden before onViewCreated builds the adapter, or when the adapter shows no rows.
        when (!::searchHistoryAdapter.isInitialized || searchHistoryAdapter.history.isNullOrEmpty()) {
            true -> {
                setHistoryVisible(false)
            }
            else -> {
                setHistoryVisible(true)
            }
        }
    }

    fun reloadHistory() {
        // Saves the whole list first, then redraws it keeping the current fold state.
        historyPresenter.getModel().saveHistory(historyList, historyPresenter)
        if (historyUnfolded) {
            searchHistoryAdapter.setHistory(historyList)
        } else {
            refreshHistory(historyList)
        }
        updateHistoryVisibility()
    }

    private fun setHistoryVisible(enable: Boolean) {
        val visible = if (enable) View.VISIBLE else View.GONE
        if(::bind.isInitialized){
            bind.emptyView.visibility = visible
            bind.recyclerView.visibility = visible
            // With one to three entries everything fits, so the unfold control is hidden. With
            // four or more, or when hiding, the control follows the list. Example: five visible
            // entries show it.
            if (visible == View.VISIBLE && historyList.size < 4) {
                when{
                    visible == View.VISIBLE && historyList.size > 0 && historyList.size <= 3 ->{
                        bind.emptyText.visibility = View.GONE
                        bind.emptyView.visibility = View.GONE
                    }
                }
            } else {
                bind.emptyText.visibility = visible
                bind.emptyView.visibility = visible
            }
        }
    }

    private fun updateUnfoldButton() {
        when {
            // Only the size is read, but going through bind still needs it initialized.
            bind.run { historyList.size } > 3 -> {
                bind.emptyText.visibility = View.VISIBLE
                bind.emptyView.visibility = View.VISIBLE
            }
            else -> {
                bind.emptyText.visibility = View.GONE
                bind.emptyView.visibility = View.GONE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_search_middle_page, container, false)
        // Other methods assume bind is set or check isInitialized, so this must run first.
        bind = SearchResultsBinding.bind(view)
        return bind.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            // Showing the fragment again always collapses the list to three entries and restores
            // the unfold label.
            historyUnfolded = false
            bind.emptyText.text = getString(R.string.search_unfold_history)
            refreshHistory(historyList)
            updateUnfoldButton()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val linearLayoutManager = LinearLayoutManager(context)
        bind.recyclerView.layoutManager = linearLayoutManager
        // The adapter is created before loadHistory because history updates call setHistory on it.
        searchHistoryAdapter = SearchHistoryAdapter()
        searchHistoryAdapter.onItemClickListener = SearchHistoryListener(this)
        bind.recyclerView.adapter = searchHistoryAdapter
        searchFrom = arguments?.getInt("search_from", 1) ?: 1
        historyPresenter.getModel().loadHistory(historyPresenter)
        // Entry points 1 and 2 fetch hot words only when matchLocation is off; every other entry
        // point always fetches.
        if(searchFrom == 1 || searchFrom == 2){
            val enableLocalSearch = ClientConfigService.getConfig().matchLocation
            if(!enableLocalSearch){
                historyPresenter.getModel().fetchHotKeys(historyPresenter)
            }
        }else {
            historyPresenter.getModel().fetchHotKeys(historyPresenter)
        }
        bind.emptyText.setOnClickListener(SearchHistoryToggleListener(this, bind.emptyText))
    }
}
