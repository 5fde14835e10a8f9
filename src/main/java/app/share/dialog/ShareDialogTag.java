/*
 * Marker interface with no members, so implementing it requires no methods.
 */
package app.share.dialog;

public interface ShareDialogTag {
}
