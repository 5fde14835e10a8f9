package sdk.holder

import app.account.login.LoginMethod

object SdkHolder {
    /**
     * Stays null until something assigns it, so every reader must handle null.
     */
    var sdkInstance: LoginMethod? = null

    /**
     * The login method the login page currently offers (logged with pi_login_entrance_show); the
     * same value as [sdkInstance].
     */
    var loginMethod: LoginMethod?
        get() = sdkInstance
        set(value) {
            sdkInstance = value
        }
}
