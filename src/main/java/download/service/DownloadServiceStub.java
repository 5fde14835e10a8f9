/*
 * An empty DownloadManager.Provider that adds no members and relies wholly on what Provider
 * defines.
 */
package download.service;

public class DownloadServiceStub implements DownloadManager.Provider {
}
