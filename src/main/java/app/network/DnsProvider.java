/*
 * Empty interface used as the type of DownloadManager's DNS provider.
 */
package app.network;

public interface DnsProvider {
}
