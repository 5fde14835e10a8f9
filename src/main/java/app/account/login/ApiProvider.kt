package app.account.login

/**
 * The account module's API provider, as LoginService hands it out.
 */
interface ApiProvider
