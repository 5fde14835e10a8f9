/*
 * Forwards pause and resume to AppLog and counts started activities to send background state
 * changes: 0 when the first activity starts and 1 when the last one stops. Every resume also
 * creates a new ActiveUserReporter and adds it to PrivateApiManager.
 */
package app.track

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.download.PrivateApiManager
import app.hybrid.monitor.util.CommonUtils
import j.g.a.g.ws.WsMsgHelper
import com.bytedance.android.pi.log.PiLog
import com.ss.android.common.applog.AppLog

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Activities started but not yet stopped. Example: A starts (0 to 1, sends 0), B starts (1 to
     * 2), A stops (2 to 1), B stops (1 to 0, sends 1).
     */
    private var startedCount = 0

    override fun onActivityPaused(activity: Activity) {
        // Pause passes the application context, while resume passes the activity itself.
        AppLog.onPause(CommonUtils.getAppContext())
    }


    override fun onActivityResumed(activity: Activity) {
        AppLog.onResume(activity)
        // A new reporter instance is created and added on every resume.
        PrivateApiManager.addListener(ActiveUserReporter())

    }

    override fun onActivityStarted(activity: Activity) {
        if (startedCount == 0) {
            WsMsgHelper.sendBackgroundState(0)
            PiLog.d("jdoe" , activity.localClassName + startedCount)
        }
        startedCount++
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount == 0) {
            WsMsgHelper.sendBackgroundState(1)
            PiLog.d("jdoe" , activity.localClassName + startedCount)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}


    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}


    override fun onActivityDestroyed(activity: Activity) {}


}
