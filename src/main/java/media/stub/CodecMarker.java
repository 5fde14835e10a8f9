/*
 * Marker interface that declares no methods.
 */
package media.stub;

public interface CodecMarker {
}
