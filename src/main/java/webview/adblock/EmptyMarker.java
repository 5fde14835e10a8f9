/*
 * Declares a memberless interface that types can implement as a marker.
 */
package webview.adblock;

public interface EmptyMarker {
}
