/*
 * Declares no members, so implementing it adds no methods to a class.
 */
package j.g.j0.imageapi;

public interface ImageComponent {
}
