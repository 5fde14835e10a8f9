/*
 * Runnable that triggers a full redraw of its member adapter when run.
 */
package app.chat.adapter

class DeferredRunnable(val target: MikeMemberAdapter) : Runnable {

    override fun run() {
        target.notifyDataSetChanged()
    }
}
