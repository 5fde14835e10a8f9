package app.account.login

/**
 * The account module's activity handler, as LoginService hands it out: host activities that show
 * login views register with it.
 */
interface ActivityHandler {
    fun addListener(listener: LoginCallback)
}
