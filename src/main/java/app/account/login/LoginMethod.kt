package app.account.login

/**
 * A login SDK the app has set up (for example one-key, Douyin or WeChat login). SdkHolder keeps
 * the one in use; nothing is called on it through this type.
 */
interface LoginMethod
