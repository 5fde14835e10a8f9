/*
 * A navigation event preset with its container type set to lynx.
 */
package app.lynx.monitor.metrics

import app.hybrid.monitor.report.NavigationEvent

class LynxBlankConfig : NavigationEvent() {
    init {
        containerType = "lynx"
    }
}
