/*
 * Single-method contract taking a DragPlaceHolderLayout, a height and an integer state.
 */
package app.chatroom.quickchat2

import com.bytedance.android.pi.im.view.DragPlaceHolderLayout

interface PlaceHolderListener {
    fun settleHeight(layout: DragPlaceHolderLayout, height: Int, state: Int)
}
