package com.unity3d.player

import app.ui.base.BaseFragment
import com.unity3d.player.UnityPlayerManager.pauseSafely
import com.unity3d.player.UnityPlayerManager.resumeSafely

/**
 * Base of the game fragments. All of them show the one shared Unity player that
 * UnityPlayerManager keeps; resumes and pauses are counted there, so the player runs while any
 * game fragment is resumed.
 */
open class UnityPlayerFragment : BaseFragment() {

    /**
     * The shared player, created on first use (so the fragment must be attached).
     */
    val gameView: UnityPlayer
        get() = UnityPlayerManager.getUnityPlayer(requireContext())

    /**
     * The shared player if it exists already; never creates it.
     */
    fun getGameViewRaw(): UnityPlayer? = UnityPlayerManager.unityPlayer

    override fun onResume() {
        super.onResume()
        UnityPlayerManager.resumeUnity(getGameViewRaw())
    }

    override fun onPause() {
        super.onPause()
        UnityPlayerManager.pauseUnity(getGameViewRaw())
    }

    /**
     * Pauses the player at once, outside the resume count.
     */
    fun pauseGame() {
        getGameViewRaw()?.pauseSafely()
    }

    /**
     * Resumes the player at once, outside the resume count.
     */
    fun resumeGame() {
        getGameViewRaw()?.resumeSafely()
    }
}
