package sdk.holder

import app.account.login.LoginMethod

object SdkHolder {
    /**
     * Stays null until something assigns it, so every reader must handle null.
     */
    var sdkInstance: LoginMethod? = null
}
