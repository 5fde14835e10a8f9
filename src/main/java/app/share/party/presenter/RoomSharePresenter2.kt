/*
 * Builds the room share panel and then replaces the panel content's action callback with an
 * interceptor. The base bindPanel runs first and creates a SharePanelView through createShareView.
 * The interceptor is then written into PanelContent's private callback field. At share time,
 * handleResult reads the room card from the presenter's roomExtraInfo and rewrites the content's
 * title, text and target URL for the chosen channel. It then hands the result to the callback it
 * wraps. Cancel, result and loading events pass straight through ForwardingActionCallback.
 */
package app.share.party.presenter

import android.view.View
import android.view.ViewGroup
import app.party.bean2.ResourceStatus
import app.share.event.NoOpShareListener
import share.card.ShareRoomCard
import app.share.panel.view.SharePanelView
import app.share.panel.view.ShareView
import app.share.panel2.SharePanelDialog
import j.g.x0.a.b.a.d.ShareChannel
import j.g.x0.a.b.a.d.ShareItem
import j.g.x0.a.b.a.listener.Marker
import j.g.x0.a.b.a.listener.TaskCallback
import j.g.x0.a.b.a.model.ShareContent
import app.share.panel3.SharePanel
import app.reflect.FieldUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.ug.sdk.share.api.panel.PanelContent

class RoomSharePresenter2(sharePanel: SharePanelDialog) : SharePresenterBase(sharePanel) {

    /**
     * Assigned only in createShareView, which the base bindPanel calls, so reading it before
     * bindPanel throws UninitializedPropertyAccessException.
     */
    lateinit var roomShareView: SharePanelView

    override fun createShareView(): ShareView {
        roomShareView = SharePanelView(this)
        return roomShareView
    }

    override fun bindPanel(
        sharePanelRootView: View,
        content: PanelContent?,
        sharePanelItems: List<ShareItem>,
        panelCallback: SharePanel.PanelCallback?,
        headerContainer: ViewGroup,
        footerContainer: ViewGroup
    ) {
        // This must run before the interceptor is built, because it sets roomExtraInfo, which
        // handleResult later reads from the presenter.
        super.bindPanel(
            sharePanelRootView,
            content,
            sharePanelItems,
            panelCallback,
            headerContainer,
            footerContainer
        )


        // With null content no interceptor is installed and the panel keeps its original callback.
        content?.let { pc ->
            val interceptor = RoomShareActionInterceptor(
                sharePanelRootView,
                this,
                pc.onPanelActionCallback
            )
            //设置到PanelContent中
            try {
                // The interceptor wraps the callback that was there before, so results still reach
                // it after the swap.
                FieldUtils.writeField(
                    FieldUtils.findField(
                        PanelContent::class.java,
                        "mOnPanelActionCallback"
                    ), pc,
                    interceptor
                )
            } catch (e: Exception) {
                // If the write fails, the original callback stays in place and shares go out
                // without the room title, text or share_key.
                PiLog.w("RoomSharePresenter", "inject mOnPanelActionCallback failed, $e")
            }
        }

    }

    /**
     * 房间分享回调拦截器，补全分享内容
     */
    class RoomShareActionInterceptor(
        private val mRootView: View,
        private val mPresenter: RoomSharePresenter2,
        actionCallback: TaskCallback?
    ) :
        ForwardingActionCallback(actionCallback) {
        override fun handleResult(
            item: ShareItem?,
            shareContent: ShareContent?,
            marker: Marker?
        ): Boolean {
            val channel: ShareChannel? = item?.channel

            val context = mRootView.context
            // Null when no scene holder was set or its payload is not a ShareRoomCard, and then
            // every value taken from the card below is null too.
            val card = (mPresenter.roomExtraInfo?.payload as? ShareRoomCard)

            //有没有正在进行中的派对
            val liveParty = card?.partyDetails?.lastOrNull {
                // lastOrNull keeps the last matching party, and the match compares status codes
                // rather than enum instances.
                it.partyMeta.partyStatus().status == ResourceStatus.DOING.status
            }
            //title分平台处理
            shareContent?.let {
                // This is an identity check, so only DOUYIN_IM gets the dy title; every other
                // channel, including a null item, gets the wx title.
                it.mTitle = if (channel === ShareChannel.DOUYIN_IM) {
                    context.getString(R.string.share_text_room_title_dy, card?.name)
                } else {
                    context.getString(R.string.share_text_room_title_wx, card?.name)
                }
            }

            //内容分平台处理
            shareContent?.let {
                // Channels other than WX and WX_TIMELINE use this order: a party in progress, then
                // a non-empty room description, then the default text. For example, a null channel
                // with no live party and desc "hi" gives mText "hi".
                it.mText = if (channel === ShareChannel.WX || channel === ShareChannel.WX_TIMELINE) {
                    context.getString(R.string.share_text_room_content_wx)
                } else {
                    if (liveParty?.partyMeta?.partyStatus() == ResourceStatus.DOING) {
                        context.getString(
                            R.string.share_text_room_content_party_ing,
                            liveParty.partyMeta.name
                        )
                    } else if ((card?.desc?.length ?: 0) > 0) {
                        //房间绑定了房间介绍则复用
                        card?.desc
                    } else {
                        context.getString(R.string.share_text_room_content_default)
                    }
                }
            }
            //深链接中添加share_key参数
            shareContent?.let {
                // The parameter is joined with "&", so a target of ".../room?id=1" with key K
                // becomes ".../room?id=1&share_key=K".
                it.targetUrl = it.targetUrl + "&share_key=" + card?.shareKey
            }

            // Passes on the rewritten content and returns false when there is no wrapped callback.
            return actionCallback?.handleResult(item, shareContent, marker) ?: false
        }
    }

    /**
     * 转发回调
     * @param actionCallback 外部传入的监听
     */
    open class ForwardingActionCallback(val actionCallback: TaskCallback?) :
        NoOpShareListener() {
        /**
         * Each override only relays to the wrapped callback, if there is one. Other listener
         * methods fall back to NoOpShareListener, so subclasses such as RoomShareActionInterceptor
         * must forward handleResult themselves.
         */
        override fun onCancel() {
            actionCallback?.onCancel()
        }

        override fun onResult(item: ShareItem?) {
            actionCallback?.onResult(item)
        }

        override fun onLoading(loading: Boolean) {
            actionCallback?.onLoading(loading)
        }
    }
}
