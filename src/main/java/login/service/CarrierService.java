package login.service;

/**
 * The carrier one-key login service, registered in login.registry.ServiceLocator.
 */
public interface CarrierService {
    /**
     * The carrier of the current SIM, such as "mobile", "unicom" or "telecom".
     */
    String getCarrier();
}
