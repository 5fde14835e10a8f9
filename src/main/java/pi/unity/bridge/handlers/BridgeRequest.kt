/*
 * Carries a method name and its parameter text as one request value.
 */
package pi.unity.bridge.handlers

data class BridgeRequest(val method: String, val param: String)
