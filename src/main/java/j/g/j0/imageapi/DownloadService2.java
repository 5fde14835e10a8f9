/*
 * Declares no members; ImageDownloadService is stored under this type.
 */
package j.g.j0.imageapi;

public interface DownloadService2 {
}
