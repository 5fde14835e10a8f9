/*
 * Reacts to activity lifecycle callbacks. A resume while EventSender.debugEnabled is false sets it
 * to true and launches ReportLostEventsJob. Start and stop calls keep
 * ForegroundTracker.activeCount, and listeners are notified when that count moves from 0 to 1 or
 * from 1 to 0.
 */
package app.room.events

import android.app.Activity
import app.room.events2.EventSender
import app.room.events2.ReportLostEventsJob
import j.g.b.m0.leak.ref.ActivityCallbacks
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ActivityLifecycleObserver : ActivityCallbacks() {

    override fun onActivityResumed(activity: Activity) {
        if (!EventSender.debugEnabled) {
            EventSender.debugEnabled = true
            GlobalScope.launch { ReportLostEventsJob().run() }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // Example: with two started activities the count is 2. Stopping one leaves 1 and notifies
        // nobody; stopping the second reaches 0 and fires onBackground.
        if (++ForegroundTracker.activeCount == 1) {
            ForegroundTracker.listeners.forEach { it.onForeground() }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--ForegroundTracker.activeCount == 0) {
            ForegroundTracker.listeners.forEach { it.onBackground() }
        }
    }
}
