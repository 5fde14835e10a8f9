/*
 * Turns a room id, title and source into a function that writes them into a Bundle under "id",
 * "name" and "source".
 */
package app.home.notice.group

import android.os.Bundle

class RoomBundleSetter(private val roomId: Long, private val title: String?, private val source: String?) :
    Function1<Bundle, Unit> {
    override fun invoke(bundle: Bundle) {
        bundle.putLong("id", roomId)
        bundle.putString("name", title)
        bundle.putString("source", source)
    }
}
