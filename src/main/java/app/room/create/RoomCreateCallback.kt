/*
 * Host contract that receives the share type each time one is selected.
 */
package app.room.create

interface RoomCreateCallback {
    fun onShareTypeSelected(shareType: Int)
}
