package app.im.service

import app.im.listener.ConversationListener
import app.im.listener.ResultCallback
import com.bytedance.android.pi.im.model.PiConversation

/**
 * 会话管理服务接口
 */
interface ConversationService {
    /**
     * 刷新会话列表
     */
    fun refresh()

    /**
     * 获取所有会话
     */
    fun getConversations(): List<PiConversation>

    /**
     * 获取指定会话ID的会话
     */
    fun getConversation(id: Long): PiConversation?

    /**
     * 设置会话的未读数
     */
    fun setUnreadCount(conversationId: Long, time: Long, count: Int)

    /**
     * 添加会话监听器
     */
    fun addListener(listener: ConversationListener)

    /**
     * 移除会话监听器
     */
    fun removeListener(listener: ConversationListener)

    /**
     * 根据会话ID查询会话
     */
    fun queryConversation(conversationId: Long, isRefresh: Boolean, callback: ResultCallback<String>)

    /**
     * 更新会话的额外信息
     */
    fun updateExtra(conversationId: Long, extra: Map<String, String>)

    /**
     * 设置会话是否置顶
     */
    fun setTop(conversationId: Long, isTop: Boolean, callback: ResultCallback<Boolean>)
}
