/*
 * Declares one shared ErrorType instance with no fields or behavior.
 */
package app.bridge.error

object DefaultErrorType : ErrorType
