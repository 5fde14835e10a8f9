package login.service;

import login.core.AuthCallback;

/**
 * The carrier one-key login service, registered in login.registry.ServiceLocator.
 */
public interface CarrierService {
    /**
     * The carrier of the current SIM, such as "mobile", "unicom" or "telecom".
     */
    String getCarrier();

    /**
     * Starts the carrier one-key login: the listener gets the carrier's token through quickLogin,
     * or the failure through onAuthResult.
     */
    void authorize(login.z.AuthResultListener listener);

    /**
     * Asks the carrier for the masked number of the current SIM; the callback gets it under
     * "security_phone" on success, otherwise the error result.
     */
    void requestNumber(AuthCallback callback);

    /**
     * Same as {@link #requestNumber}, under the name the one-key login page uses.
     */
    default void queryPhoneInfo(AuthCallback callback) {
        requestNumber(callback);
    }

    /**
     * Same as {@link #requestNumber}: the login entrance hands its phone-info callback here so
     * that the masked number is cached before the one-key page opens.
     */
    default void setCallback(AuthCallback callback) {
        requestNumber(callback);
    }
}
