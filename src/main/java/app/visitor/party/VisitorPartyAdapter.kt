/*
 * Shows each PartyBean in partyList as a card rendered by a LynxComponentViewHolder, using a
 * template URL read from LynxModuleProvider's module configuration. Callers assign partyList and
 * send the matching change notifications themselves. Holders are cleared when they are recycled.
 */
package app.visitor.party

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.lynx.demo.LynxComponentViewHolder
import app.lynx.loader.LynxModuleProvider
import j.g.a.g.party.PartyCommonModel
import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.bean.PartyBean

class VisitorPartyAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This list is replaced as a whole, never mutated here, and getItemCount reads its size.
     */
    var partyList: List<PartyBean> = mutableListOf()

    override fun getItemCount(): Int {
        return partyList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as LynxComponentViewHolder) {
            val model = partyList[position]

            val globalProps = mutableMapOf<String, Any>()

            // Without a loaded module list, a logged-in user triggers loading it and the fallback list is used
            var moduleList = LynxModuleProvider.lynxModulesCache
            // If no cached module list exists and the user is logged in, registerListener(null) is
            // called on a new PartyCommonModel, and lynxModules is used as the fallback.
            if (moduleList == null) {
                if (PluginManager.getApi(LoginService::class.java).isLogin()) {
                    PartyCommonModel().registerListener(null)
                }
                moduleList = LynxModuleProvider.lynxModules
            }
            // The cache is read again here, so if it has been filled since the first check, it
            // takes precedence over the fallback when the activityCard URL is chosen.
            val url = if (moduleList != null) {
                var currentList = LynxModuleProvider.lynxModulesCache
                if (currentList == null) {
                    if (PluginManager.getApi(LoginService::class.java).isLogin()) {
                        PartyCommonModel().registerListener(null)
                    }
                    currentList = LynxModuleProvider.lynxModules
                }
                currentList!!.lynxCardInfo.activityCard.url
            } else {
                null
            }

            // With no module list there is no URL, and the row is not rendered.
            if (url != null) {
                renderDataWithExtras(model, url, true, globalProps, null)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        with(LayoutInflater.from(viewGroup.context)) {
            return LynxComponentViewHolder(
                    inflate(R.layout.profile_user_info_party_list_item, viewGroup, false) as ViewGroup
            )
        }
    }

    /**
     * The as? cast skips holders of any other type.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? LynxComponentViewHolder)?.clear()
    }
}
