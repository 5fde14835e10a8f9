/*
 * Delivers a captured connection flag to the Unity bridge when a handler runs it.
 */
package app.room.game.bridge

class ConnectionStateRunnable(
    val gameActions: GameActionCallbacks,
    val isConnected: Boolean
): Runnable {
    override fun run() {
        gameActions.unityBridge.onConnectionStateChanged(isConnected)
    }
}
