/*
 * Receives one event as a service name and its body text.
 */
package apm.core;

public interface EventCallback {
    void onEvent(String service, String body);
}
