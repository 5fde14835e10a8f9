package com.bytedance.android.pi.room.room

/** Whether the app is in front of the user, as a room's call manager records it. */
enum class AppStatus {
    FOREGROUND,
    BACKGROUND
}
