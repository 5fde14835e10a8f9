/*
 * Push interceptor whose show check counts calls in the shared PushFlags.switchState counter and
 * sets the app icon badge to that count. That check always returns false.
 */
package com.bytedance.push

import android.content.Context
import com.ss.android.newmedia.quavinex.RedBadgerManager
import app.intent.hook.PushFlags
import app.push.bridge.PushInterceptor

class PushMsgShowInterceptor : PushInterceptor {
    override fun shouldIntercept(context: Context, type: Int, pushBody: PushBody?): Boolean {
        // The counter grows by one per call, so starting from 0 it reaches 3 on the third push and
        // the badge then shows 3.
        PushFlags.switchState++
        // update the app icon badge count.
        RedBadgerManager.inst()
            .applyCount(context, PushFlags.switchState)
        return false
    }

    override fun shouldSuppress(
        context: Context,
        type: Int,
        pushBody: PushBody?
    ): Boolean {
        TODO("Not yet implemented")
    }
}
