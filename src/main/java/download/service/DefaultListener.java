/*
 * An empty DnsProvider implementation that adds no members of its own.
 */
package download.service;

import app.network.DnsProvider;

public final class DefaultListener implements DnsProvider {
}
