package app.bridge.error

/**
 * The kind of error a bridge call or its context reports (BridgeError, DefaultErrorType,
 * jsbridge.message.BridgeStatusCode).
 */
interface ErrorType
