package app.bridge.error

/**
 * Sealed, so every implementation must be in this package and module.
 */
sealed interface ErrorType
