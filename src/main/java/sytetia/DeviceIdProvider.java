package sytetia;

/**
 * Session store the host may hand to the install library.
 */
public interface DeviceIdProvider {
}
