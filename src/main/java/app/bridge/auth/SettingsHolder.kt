/*
 * Global, mutable holder for one shared AuthRequestTask, created eagerly.
 */
package app.bridge.auth

object SettingsHolder {
    @JvmField
    var settings: AuthRequestTask = AuthRequestTask()
}
