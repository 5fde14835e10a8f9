/*
 * Declares no members; NotificationStyle is one class that implements it.
 */
package j.g.j0.imageapi;

public interface StyleProvider {
}
