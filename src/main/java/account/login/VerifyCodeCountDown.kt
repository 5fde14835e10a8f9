/*
 * Counts down the seconds until a code may be resent, posting one delayed message per second on a
 * WeakHandler and reporting each value to the listener. Call updateRemaining to start or resync;
 * cancel drops the pending tick.
 */
package account.login

import android.os.Message
import com.bytedance.common.utility.collection.WeakHandler

class VerifyCodeCountDown(
  var startTime: Long,
  var duration: Int,
  private val listener: TickListener?
) : WeakHandler.IHandler {
  
  private val handler = WeakHandler(this)
  private var remaining: Long = 0
  
  fun updateRemaining() {
    // Resyncs from the clock. With duration 60 and 15400 ms elapsed, 15400 / 1000 is 15 as a Long,
    // giving 45.
    remaining = duration - (System.currentTimeMillis() - startTime) / 1000
    if (remaining <= 0) {
      remaining = 0
    } else {
      handler.sendEmptyMessageDelayed( /* what = */101,  /* delayMillis = */1000)
    }
    listener?.onTick(remaining)
  }
  
  fun cancel() {
    handler.removeMessages(101)
  }
  
  // one tick per second until nothing remains
  override fun handleMsg(msg: Message) {
    // This decrements the last value instead of rereading the clock, so late messages drift until
    // updateRemaining runs again.
    remaining--
    if (remaining <= 0) {
      remaining = 0
    } else {
      handler.sendEmptyMessageDelayed( /* what = */101,  /* delayMillis = */1000)
    }
    listener?.onTick(remaining)
  }
  
  interface TickListener {
    fun onTick(seconds: Long)
  }
  
}
