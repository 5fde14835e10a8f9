/*
 * Session listener that runs ApmLauncher.initApm when a session starts.
 */
package app.apm.init

import app.analytics.SessionListenerHub

class ApmStartTask: SessionListenerHub.SessionListener() {
    override fun onSessionStart() {
        ApmLauncher.initApm()
    }
}
