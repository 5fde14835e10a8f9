package app.im.avatar

import android.graphics.Rect

/** Shared [Rect] instance. */
object SharedRect {
    /**
     * Single mutable instance shared by all callers; contents last until the next write.
     */
    val rect = Rect()
}
