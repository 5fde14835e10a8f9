package app.loader

import android.os.SystemClock

/**
 * Times the steps of one load: interval() and elapsed() give the time since the last mark and set
 * a new one, total() the time since the start.
 */
class LoadInterval {
    private val start = SystemClock.elapsedRealtime()
    private var mark = start

    fun interval(): Long {
        val now = SystemClock.elapsedRealtime()
        val step = now - mark
        mark = now
        return step
    }

    fun elapsed(): Long = interval()

    fun total(): Long = SystemClock.elapsedRealtime() - start
}
