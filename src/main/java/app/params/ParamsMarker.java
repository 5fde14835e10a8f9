/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package app.params;

public interface ParamsMarker {
}
