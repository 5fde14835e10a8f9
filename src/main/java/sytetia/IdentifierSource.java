package sytetia;

/**
 * Source of device identifiers that DeviceContextHolder may carry beside its InstallConfig.
 */
public interface IdentifierSource {
}
