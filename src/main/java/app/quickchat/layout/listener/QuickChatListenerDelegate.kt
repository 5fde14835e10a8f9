package app.quickchat.layout.listener

/**
 * Forwards each callback unchanged to the wrapped listener and adds nothing, so an override here
 * can intercept any call.
 */
class QuickChatListenerDelegate(private val quickChatLayoutListener: ChatInputCallback) :
    ChatInputCallback {

    override fun onFirstShow() {
        quickChatLayoutListener.onFirstShow()
    }


    override fun onSecondShow() {
        quickChatLayoutListener.onSecondShow()
    }

    override fun onThirdShow() {
        quickChatLayoutListener.onThirdShow()
    }

    override fun onFourthShow() {
        quickChatLayoutListener.onFourthShow()
    }

    override fun onFifthShow() {
        quickChatLayoutListener.onFifthShow()
    }


    override fun onSixthShow() {
        quickChatLayoutListener.onSixthShow()
    }
}
