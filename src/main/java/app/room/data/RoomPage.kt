package app.room.data

/**
 * Marks the pages of a room (the room page and its sub-pages): room dialogs such as the audit tip
 * and the kick-out notice show only over one of them, or wait until none is on top.
 */
interface RoomPage
