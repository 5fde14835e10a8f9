/*
 * Declares the bundle keys shared by both IPC sides and exposes them as Bundle extension
 * properties; slotIndex reads as -1 when the key is absent.
 */
package deviceinfo

import android.os.Bundle

internal object DeviceInfoKeys {

    val deviceInfoTypeKey = BundleStringKey("device_info_type")
    val deviceInfoValueKey = BundleStringKey("device_info_value")
    val processNameKey = BundleStringKey("process_name")
    val slotIndexKey = BundleIntKey("slot_index", -1)
}

var Bundle.deviceInfoType by DeviceInfoKeys.deviceInfoTypeKey
var Bundle.deviceInfoValue by DeviceInfoKeys.deviceInfoValueKey
var Bundle.invokerProcessName by DeviceInfoKeys.processNameKey
var Bundle.slotIndex by DeviceInfoKeys.slotIndexKey
