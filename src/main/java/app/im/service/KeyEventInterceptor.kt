/*
 * Lets an implementer handle key down and key up events for a context and optional view; each
 * returns a Boolean result to the caller.
 */
package app.im.service

import android.content.Context
import android.view.KeyEvent
import android.view.View

interface KeyEventInterceptor {
    // 处理按键按下事件
    fun onKeyDown(
        context: Context,
        view: View?,
        keyCode: Int,
        keyEvent: KeyEvent?
    ): Boolean

    // 处理按键抬起事件
    fun onKeyUp(
        context: Context,
        view: View?,
        keyCode: Int,
        keyEvent: KeyEvent?
    ): Boolean
}
