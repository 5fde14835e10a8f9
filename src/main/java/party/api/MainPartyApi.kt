/*
 * Party entry points for opening a category party and preloading, plus a suspending booking call
 * that reports success.
 */
package party.api

import android.content.Context
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo

interface MainPartyApi {
    fun launchCategoryParty(context: Context, launchPartyInfo: LaunchPartyInfo<*, *>)

    fun preLoad()

    suspend fun bookParty(activityId: String): Boolean
}
