package app.lynx.module

/**
 * State shared by the Lynx module list callbacks
 */
internal object LynxModuleState {
    /**
     * Set to true after the first login listener is registered, which blocks any further
     * registration.
     */
    var loginPromptShown = false
}
