package sytetia;

import android.content.Context;

/**
 * Reads the phone's identifiers (device id, IMEI/MEID per SIM slot, serials, MAC address) for
 * the install library; DeviceIdentity.provider holds the one in use.
 */
public interface DeviceIdProvider {

    String getDeviceId(Context context);

    String getSerial(Context context);

    String getImei(Context context, int slotIndex);

    String getMeid(Context context, int slotIndex);

    String getMacAddress(Context context);

    String getDeviceIdBySlot(Context context, int slotIndex);

    /**
     * The device id of every SIM slot, in slot order.
     */
    String[] getDeviceIds(Context context);

    String getSimSerialNumber(Context context);

    /**
     * The ICCID of every active subscription.
     */
    String[] getSimSerialNumbers(Context context);
}
