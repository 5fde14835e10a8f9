/*
 * Declares suspending account calls: requestToken turns an auth code into a token string, and five
 * other calls take that token and return a string.
 */
package app.identity.api

/**
 * 账号相关请求接口，所有方法均为挂起函数。
 */
interface AuthApi {

    suspend fun requestToken(authCode: String): String

    suspend fun requestSession(token: String): String

    suspend fun requestDeviceId(token: String): String

    /**
     * Takes no token and returns nothing, as logout does.
     */
    suspend fun refreshToken()

    suspend fun logout()

    suspend fun requestUserId(token: String): String

    suspend fun requestInstallId(token: String): String

    suspend fun requestChannel(token: String): String
}
