package app.im

/** What RoomServiceImpl.onRoomClosed hands on to; nothing calls onRoomClosed, so no work is told. */
object FileChannelCloser {
    fun close() {}
}
