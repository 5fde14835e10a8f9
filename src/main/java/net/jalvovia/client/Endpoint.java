package net.jalvovia.client;

/**
 * Where a service's relative paths are resolved: its base URL and a name for logs.
 */
public interface Endpoint {
    String url();

    String name();
}
