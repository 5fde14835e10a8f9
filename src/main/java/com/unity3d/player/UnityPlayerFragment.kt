package com.unity3d.player

import androidx.fragment.app.Fragment

/**
 * Base of the fragments that show the one shared [UnityPlayer]. The player belongs to
 * [UnityPlayerManager]; a fragment borrows it while it is on screen, and pausing or resuming it
 * goes through the manager's counted pause and resume.
 */
open class UnityPlayerFragment : Fragment() {

    /** The shared player, created on first use. */
    val gameView: UnityPlayer
        get() = UnityPlayerManager.getUnityPlayer(requireContext())

    /** The shared player if it was created already, without creating it. */
    fun getGameViewRaw(): UnityPlayer? = UnityPlayerManager.unityPlayer

    fun pauseGame() {
        UnityPlayerManager.pauseUnity(getGameViewRaw())
    }

    fun resumeGame() {
        UnityPlayerManager.resumeUnity(getGameViewRaw())
    }

    override fun onResume() {
        super.onResume()
        resumeGame()
    }

    override fun onPause() {
        pauseGame()
        super.onPause()
    }
}
