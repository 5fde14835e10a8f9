package app.settings.api.annotation

/**
 * The obfuscated name some Kotlin settings interfaces use for [SettingsBinding].
 */
typealias a = SettingsBinding
