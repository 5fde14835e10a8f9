package j.g.a.g.j.mvp

import j.g.a.g.j.mvp.base.PresenterProvider

/**
 * Every change callback receives an untyped key-value map. T is the ChatView type that
 * createPresenter returns.
 */
interface MikeView<T: ChatView> : PresenterProvider<T> {
    fun onRoomIdChanged(roomId: Long)

    fun onMicStateChanged(map: Map<String, Any>)

    fun onUserVolumeChanged(map: Map<String, Any>)

    fun onSpeakingChanged(map: Map<String, Any>)

    fun onRoomUserStatusChanged(map: Map<String, Any>)

}
