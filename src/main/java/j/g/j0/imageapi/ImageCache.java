/*
 * Declares no members; IconFileCache is one class that implements it.
 */
package j.g.j0.imageapi;

public interface ImageCache {
}
