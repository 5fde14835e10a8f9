/*
 * Stores a LaunchPartyInfo in a Bundle as a Serializable under the key "launchPartyInfo". The
 * click listener applies it to a route's extras.
 */
package app.party.create

import android.os.Bundle
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo

class LaunchPartyInfoBundler

    (protected val launchPartyInfo: LaunchPartyInfo<Any, Any>) : Function1<Bundle, Unit> {
        override fun invoke(b: Bundle) {
            b.putSerializable("launchPartyInfo", launchPartyInfo)
        }
    }
