/*
 * Passes nativeError to BaseNativeInfo and adds error code, message and eventType2 fields.
 */
package monitor.event.error

import j.g.a.f.event.BaseNativeInfo

class NativeErrorEvent : BaseNativeInfo("nativeError") {


    var errorCode = 0


    var errorMessage: String? = null

    var eventType2 = "lynx_error"
}
