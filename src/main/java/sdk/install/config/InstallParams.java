package sdk.install.config;

/**
 * The install-registration parameters DeviceFacade keeps for the device-id SDK. Nothing reads
 * a single value of it yet; it is held as one unit.
 */
public class InstallParams {
}
