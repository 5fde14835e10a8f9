/*
 * Implements MikeView with every room, mic, volume, speaking and user-status callback left empty,
 * and hands out a new EmptyViewFactory each time createPresenter is called.
 */
package app.im.presenter

import j.g.a.g.j.mvp.MikeView

class EmptyChatCallbacks : MikeView<EmptyViewFactory> {
    override fun onRoomIdChanged(roomId: Long) {}
    override fun onMicStateChanged(map: Map<String, Any>) {}
    override fun onUserVolumeChanged(map: Map<String, Any>) {}
    override fun onSpeakingChanged(map: Map<String, Any>) {}
    override fun onRoomUserStatusChanged(map: Map<String, Any>) {}
    override fun createPresenter(): EmptyViewFactory {
        return EmptyViewFactory()
    }
}
