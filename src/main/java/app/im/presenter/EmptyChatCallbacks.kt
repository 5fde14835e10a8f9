package app.im.presenter

import j.g.a.g.j.mvp.MikeView
import j.g.a.g.j.mvp.base.MvpBase

/**
 * MikeView that ignores every room, mic and volume callback.
 */
class EmptyChatCallbacks : MikeView {
    override fun onRoomIdChanged(roomId: Long) {}
    override fun onMicStateChanged(map: Map<*, *>?) {}
    override fun onUserVolumeChanged(map: Map<*, *>?) {}
    override fun onSpeakingChanged(map: Map<*, *>?) {}
    override fun onRoomUserStatusChanged(map: Map<*, *>?) {}
    /**
     * The presenter it creates is an EmptyViewFactory.
     */
    override fun createPresenter(): MvpBase {
        return EmptyViewFactory()
    }
}
