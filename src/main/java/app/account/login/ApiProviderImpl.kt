package app.account.login

/**
 * The single ApiProvider of the account module.
 */
object ApiProviderImpl : ApiProvider
