/*
 * Shares a zero default constant and a singleton implementing the interface.
 */
package eventlog

internal interface DeviceInfoDefaults {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    object DefaultsHolder : DeviceInfoDefaults
}
