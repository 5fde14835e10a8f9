/*
 * Declares two suspend operations, binding and booking a party, that report their outcome through
 * a DataCallback instead of returning it; params may be null.
 */
package app.party.repository.common

import app.download.check.ApiParams
import app.party.discovery.DataCallback
import com.bytedance.android.pi.party.repository.common.CheckBindPartyListResult
import com.bytedance.android.pi.party.repository.common.CommonResult

interface PartyCommonModel<T> {
    suspend fun bindParty(listener: DataCallback<CheckBindPartyListResult>, params: ApiParams?)
    suspend fun bookParty(listener: DataCallback<CommonResult>, params: ApiParams?)
}
