/*
 * Declares party creation as a suspending call whose outcome arrives through a DataCallback.
 */
package j.g.a.g.q.c0.partycreate

import app.party.discovery.DataCallback
import com.bytedance.android.pi.party.bean.PublishBean

interface PartyCreationModel<T> {
    /**
     * 发起创建活动的请求，结果通过callback返回
     */
    suspend fun createParty(data: PublishBean, callback: DataCallback<T>)
}
