package app.analytics

import app.apm.launch.LaunchMonitor

/**
 * Only initDelay is required; retryInterval and timeout default to 0.
 */
class TimeConfig(
    var initDelay: Long,
    var retryInterval: Long = 0,
    var timeout: Long = 0
) : PageExtra {

    companion object {
        /**
         * Called when the launch ends on the login view or the profile setup instead of the feed:
         * the launch state has been recorded, and the cold-launch trace is dropped unreported.
         */
        @JvmStatic
        fun reportAndClear() {
            LaunchMonitor.cancelTrace()
        }
    }
}
