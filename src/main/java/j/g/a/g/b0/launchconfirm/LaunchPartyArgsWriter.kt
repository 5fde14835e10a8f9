/*
 * Writes the launch party info and the current page info into a Bundle under fixed keys when this
 * object is invoked as a function on that Bundle.
 */
package j.g.a.g.b0.launchconfirm

import android.os.Bundle
import app.ui.base.PageInfoHolder
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo

class LaunchPartyArgsWriter(private val launchPartyInfo: LaunchPartyInfo<String, Int>) :
    Function1<Bundle, Unit> {
    override fun invoke(argsBundle: Bundle) {
        argsBundle.putSerializable("launchPartyInfo", launchPartyInfo)
        // The page info is read when invoke runs, not when the writer is built, so it reflects the
        // page that is current at that moment.
        argsBundle.putParcelable("__supreme_extra_from_info", PageInfoHolder.pageInfo)
    }
}
