/*
 * Binds each entry of a HotPartyList to a LynxComponentViewHolder, with every row sharing one view
 * type and one inflated layout. Binding takes a card URL from the cached Lynx module info, falling
 * back to a direct lookup, and renders the row only when a URL is found, flagging rows with empty
 * data as loading. The last row gets a right margin and a visibility listener that, when the row
 * is hidden, asks the shared exposure tracker to recheck visible items a second later. Recycled
 * holders are cleared.
 */
package app.discovery.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.exposure.ExposureTracker as RecyclerViewExposeUtil
import app.info.AppUtil
import app.lynx.demo.LynxComponentViewHolder
import app.lynx.loader.LynxModuleProvider
import app.lynx.ttview.LynxViewListener
import j.g.a.g.party.PartyCommonModel
import app.template.channel.TemplateFailInfo
import app.template.channel.TemplateSuccessInfo
import app.util.CommonUtils
import app.hybrid.monitor.util.CommonUtils.dpToPx
import app.hybrid.monitor.util.CommonUtils.getAppContext
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.model.LynxCellRef
import com.bytedance.android.pi.party.bean.HotPartyList
import com.zenlafen.tasm.TemplateData
import valbera.resource.loader.ResourceLoaderBase

internal class HotPartyAdapter(private val hotPartyList: HotPartyList, recyclerViewExposeUtil: RecyclerViewExposeUtil) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var exposeUtil: RecyclerViewExposeUtil

    companion object {
        /**
         * Right margin for the last row only: 12 dp in pixels, computed once when the companion is
         * first used.
         */
        private val ITEM_RIGHT_MARGIN: Int = dpToPx(getAppContext(), 12)
    }

    override fun getItemCount(): Int {
        return hotPartyList.partyList.size
    }



    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        if(viewHolder is LynxComponentViewHolder) {
            val partyList: List<LynxCellRef?>? = hotPartyList.partyList
            // Logs and leaves the holder unbound when the list is null or empty.
            if (partyList == null || partyList.isEmpty()) {
                PiLog.e(
                    "HotPartyCategoryPagerAdapter",
                    "mData.partyList == null or empty"
                )
                return
            }
            // Only the last position gets the listener; with 5 entries that is position 4.
            if(position >= hotPartyList.partyList.size -1){
                viewHolder.setObserver(object : LynxViewListener{
                    override fun onTemplateRendered(option: ResourceLoaderBase, templateData: TemplateData) {
                    }

                    override fun onLoadSuccess(successInfo: TemplateSuccessInfo) {
                    }

                    override fun onLoadFailed(failInfo: TemplateFailInfo) {
                    }

                    override fun onTemplateUpdated(option: ResourceLoaderBase, templateData: TemplateData) {
                    }

                    override fun onVisibilityChanged(visibility: Boolean) {
                        if(!visibility){
                            // When the row is hidden, the exposure tracker's checkVisibleItems
                            // runs on the main handler after 1000 ms.
                            exposeUtil.also { AppUtil.getMainHandler().postDelayed(it::checkVisibleItems,1000L) }
                        }
                    }

                })
            }
            val lp = viewHolder.itemView.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                // Holders are reused across positions, so other rows reset the margin to 0;
                // otherwise a holder that once showed the last row would keep its margin.
                if (position == hotPartyList.partyList.size - 1) {
                    lp.rightMargin = ITEM_RIGHT_MARGIN
                } else {
                    lp.rightMargin = 0
                }
                // Reassigning the params makes the view apply the changed margin.
                viewHolder.itemView.layoutParams = lp
            }
            val lynxCellRef = hotPartyList.partyList[position] as LynxCellRef
            var lynxModuleCache = LynxModuleProvider.lynxModulesCache
            // With no cached modules, a logged-in user triggers a PartyCommonModel with a null
            // listener before lynxModules is read directly.
            if (lynxModuleCache == null) {
                if (PluginManager.getApi(LoginService::class.java).isLogin()) {
                    val partyCommonModel = PartyCommonModel()
                    partyCommonModel.registerListener(null)
                }
                lynxModuleCache = LynxModuleProvider.lynxModules
            }
            var url: String? = null
            if (lynxModuleCache != null) {
                val cardInfo = lynxModuleCache.lynxCardInfo
                if (cardInfo != null) {
                    val hotActivity = cardInfo.hotActivityCard
                    url = hotActivity?.url
                }
            }
            val kv: Map<String, String> = if(lynxCellRef.lynxData.isEmpty()){
                mapOf("loading" to "1")
            }else{
                mapOf("loading" to "0")
            }
            // Without a card URL the row is not rendered at all.
            url?.let {
                viewHolder.renderDataWithExtras(lynxCellRef,it,true,null,kv)
            }
        }

    }



    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.hot_party_discov_lynx_recycler_item,
            viewGroup,
            false
        ) as ViewGroup
        return LynxComponentViewHolder(inflate, initialPreload = true)
    }

    /**
     * Clears Lynx holders as they are recycled so a reused holder starts empty; other holder types
     * are ignored.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? LynxComponentViewHolder)?.clear()
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    init {
        this.exposeUtil = recyclerViewExposeUtil
    }
}
