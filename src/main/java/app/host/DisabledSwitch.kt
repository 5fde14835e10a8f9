/*
 * A feature gate that always reports itself disabled.
 */
package app.host

import app.base.FeatureGate

class DisabledSwitch : FeatureGate {
    override val isEnabled: Boolean
        get() = false
}
