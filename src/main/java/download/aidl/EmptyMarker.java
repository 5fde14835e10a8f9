/*
 * Declares no methods, so implementing it only adds this type.
 */
package download.aidl;

public interface EmptyMarker {
}
