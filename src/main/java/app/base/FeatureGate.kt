package app.base

/**
 * A switch that says whether a feature is on.
 */
interface FeatureGate {
    val isEnabled: Boolean
}
