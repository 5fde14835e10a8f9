/*
 * Marker interface with no members; LoadingManager implements it.
 */
package j.t.a.k.dialog;

public interface DialogController {
}
