/*
 * Marker type with no methods, passed to AudioFocusHelper as the callback that
 * PhoneCallAwareFragment implements.
 */
package app.view.accessibility;

public interface AudioFocusCallback {
}
