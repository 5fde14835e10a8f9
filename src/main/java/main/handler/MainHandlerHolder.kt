package main.handler

import android.os.Handler
import android.os.Looper
import android.os.Message

object MainHandlerHolder {

    init {
        // Creates the main-thread handler when the holder is first loaded.
        MainThreadHandler()
    }

    /**
     * Bound to the main looper, so every message is handled on the UI thread.
     */
    class MainThreadHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val msgType = msg.what
            when (msgType) {
                0x153 -> {

                }
            }
        }
    }
}
