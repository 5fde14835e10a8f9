package app.account.login

/**
 * How the user signed in. The name is stored under "key_login_method" after a login and read back
 * with valueOf; [method] is the value the login-result events report.
 */
enum class LoginMethod(val method: String) {
    LOGIN_BY_PHONE_ONE_KEY("phone_one_key"),
    LOGIN_BY_PHONE_VERIFY_CODE("phone_verify_code"),
    LOGIN_BY_DOUYIN_NATIVE("douyin_native"),
    LOGIN_BY_DOUYIN_WEB("douyin_web"),
}
