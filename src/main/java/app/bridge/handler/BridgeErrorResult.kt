/*
 * Failure result subclass, built by BridgeCallResult.createErrorResult with the error type's code.
 */
package app.bridge.handler

import app.bridge.error.ErrorType
import org.json.JSONObject

class BridgeErrorResult(
    code: Int,
    errorType: ErrorType,
    msg: String?,
    data: JSONObject?
) : BridgeCallResult(code, errorType, msg, data)
