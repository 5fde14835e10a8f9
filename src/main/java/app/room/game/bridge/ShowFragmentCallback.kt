/*
 * Parses the argument as a Long and shows the user info card for it; a non-numeric argument makes
 * toLong throw NumberFormatException.
 */
package app.room.game.bridge

import app.room.intro.UserInfoCard
import com.bytedance.pi.android.unity.bridge.BridgeResponse

class ShowFragmentCallback(private val owner: GameActionCallbacks)  {
    suspend fun invoke(parsedJsValues: String): BridgeResponse {
        val auth = parsedJsValues.toLong()
                UserInfoCard.show(owner.activity.supportFragmentManager, auth)
        return BridgeResponse.SUCCESS
    }
}
