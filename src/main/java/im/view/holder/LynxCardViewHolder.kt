/*
 * Shows an activity card message inside a Lynx view in a chat list. createContentView builds the
 * container and creates lynxComponent, so it must run before bind2. bind2 parses the message and
 * then either loads a template or detaches the component. The template URL comes from the cached
 * Lynx module list. If there is no cache it falls back to the loaded list, and if neither exists
 * it uses a fixed CDN template; a logged-in user with an empty cache also triggers a card list
 * load. The template data is built from the card data plus the conversation and message ids.
 */
package im.view.holder

import app.account.login.LoginService
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.android.pi.R
import com.bytedance.android.pi.pilynx.lynx.container.LynxComponent
import app.core.locator.PluginManager
import app.im.binding.PlaceholderBinding
import app.im.event.IMLog
import app.im.event.MessageParser
import app.party.message.MessageInfo
import app.im.message.hint.ActivityCardMessage
import app.lynx.loader.LynxModuleProvider
import app.lynx.demo.LynxTouchFrameLayout
import app.lynx.module.LynxModuleListCallback
import j.g.a.g.party.PartyCommonModel
import java.util.Objects

/**
 * 报名组局通用卡片 viewholder
 */
class LynxCardViewHolder(context: Context, itemView: View, isSend: Boolean) : BaseMessageViewHolder(context, itemView, isSend) {

    /**
     * Created in createContentView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lynxComponent: LynxComponent

    private lateinit var binding: PlaceholderBinding

    override fun bind2(messageInfo: MessageInfo) {
        super.bind2(messageInfo)

        val content = MessageParser.parseMessageContent(messageInfo.message)

        IMLog.logDebug("CardViewHolder", "lynxCardContent ${content?.msgHint}")

        //渲染模板
        if (content is ActivityCardMessage) {
            val cardData = content.cardData
            if (cardData != null){

                // 缓存为空时，已登录则请求拉取模块列表，并回退到已加载的列表
                var moduleList = LynxModuleProvider.lynxModulesCache
                // With no cache, the fallback list may still be null, and a null list selects the
                // default URL below.
                if (moduleList == null) {
                    if (PluginManager.getApi(LoginService::class.java).isLogin()) {
                        PartyCommonModel().loadCardList(LynxModuleListCallback(), null)
                    }
                    moduleList = LynxModuleProvider.lynxModules
                }
                val url = if (moduleList != null) {
                    // The cache is read again here instead of reusing moduleList, repeating the
                    // same load-and-fallback steps.
                    var currentList = LynxModuleProvider.lynxModulesCache
                    if (currentList == null) {
                        if (PluginManager.getApi(LoginService::class.java).isLogin()) {
                            PartyCommonModel().loadCardList(LynxModuleListCallback(), null)
                        }
                        currentList = LynxModuleProvider.lynxModules
                    }
                    currentList!!.lynxCardInfo.imActivityCard.url
                } else {
                    "https://cdn.example/inapp-lynx/im_activity_card/template.js"
                }
                // The card data goes through buildTemplateData with true, and both ids are then
                // passed to OooO as strings with their keys.
                val templateData = lynxComponent.buildTemplateData(cardData, true)
                templateData.OooO("conversation_id", content.conversationShortId.toString())
                templateData.OooO("message_id", messageInfo.message.msgId.toString())
                val data = LynxComponent.LynxComponentData(templateData, url)
                lynxComponent.loadTemplate(data)
            }
            else {
                // Without card data, the component is detached instead of loading a template.
                lynxComponent.detach()
            }
        }

    }

    override fun createContentView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_im_msg_party_card, parent, false)
        Objects.requireNonNull(view, "rootView")
        val rootLayout = view as FrameLayout
        // The inflated FrameLayout is passed as both binding arguments.
        binding = PlaceholderBinding(rootLayout, rootLayout)

        // 添加 lynx 容器
        val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val lynxContainer = LynxTouchFrameLayout(context)
        lynxComponent = LynxComponent()
        // The container's height follows the rendered card.
        binding.frameContent.addView(lynxContainer, layoutParams)

        // The Lynx view may be null, and the auto-release flag is set only when it exists; it
        // fills the touch container in both directions.
        val lynxView = lynxComponent.createLynxView(itemView.context)
        lynxView?.setAutoReleasableWhenDetached(true)
        lynxContainer.addView(lynxView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        return binding.root
    }
}
