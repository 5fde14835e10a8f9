package j.g.a.g.j.mvp

import android.view.View
import j.g.a.g.j.mvp.base.MvpBase

/**
 * Marker MvpBase that also exposes the root View of the chat screen.
 */
interface ChatView : MvpBase {
    fun getContentView(): View
}
