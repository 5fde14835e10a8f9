/*
 * Marker interface for services held in ServiceRegistry; it declares no methods.
 */
package service;

public interface Service2 {
}
