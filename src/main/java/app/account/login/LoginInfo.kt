package app.account.login

import org.json.JSONObject

/**
 * The outcome of a login call as the account callbacks pass it on. Failures reuse the fields:
 * accessToken carries the server error code as text, refreshToken the error message, openId the
 * cancel token of an account being logged off, and extra the raw result JSON.
 */
class LoginInfo {
    var accessToken: String? = null
    var refreshToken: String? = null
    var openId: String? = null
    var extra: JSONObject? = null
}
