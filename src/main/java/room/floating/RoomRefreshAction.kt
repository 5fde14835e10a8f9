/*
 * Function object whose only effect when invoked is hiding the floating room.
 */
package room.floating

class RoomRefreshAction(private val room: FloatingRoom) : () -> Unit {
    override fun invoke() {
        room.hide()
    }
}
