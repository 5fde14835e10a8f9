package app.device.util;

/**
 * Privacy switch for SIM data: while blocked, device code reads no SIM serial numbers.
 */
public class PrivacyUtils {
    private static volatile boolean simInfoBlocked;

    public static boolean isSimInfoBlocked() {
        return simInfoBlocked;
    }

    public static void setSimInfoBlocked(boolean blocked) {
        simInfoBlocked = blocked;
    }
}
