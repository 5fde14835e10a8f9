package jsbridge.message

import app.bridge.error.ErrorType

/**
 * Outcomes of sending a result or event to a web page, reported through BridgeContext.reportError
 * and BridgeErrorListener. SUCCESS uses the bridge's success code (1); the code shows no numbers for
 * the errors, so they are numbered from -100 downwards, one each.
 */
enum class BridgeStatusCode(val code: Int, val message: String) : ErrorType {
    SUCCESS(1, "success"),
    SEND_CALLBACK_MSG_ERROR(-100, "failed to send the callback message to JS"),
    LOAD_URL_ERROR(-101, "failed to load the script into the web view"),
    WEBVIEW_EVALUATE_JAVASCRIPT_VALUE_CALLBACK(-102, "value returned by evaluateJavascript"),
    WEBVIEW_EVENT_AUTH_ERROR(-103, "the event is not allowed for this page")
}
