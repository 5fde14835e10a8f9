package app.auth.api.model

/**
 * The signed-in user that login callbacks hand on: the account SDK's user entity (user id, session
 * expiry, bound mobile and platforms).
 */
typealias UserInfo = com.ss.android.account.BDAccountUserEntity
