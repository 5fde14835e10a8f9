package net.jalvovia.client;

/**
 * A fixed base URL.
 */
public final class DefaultEndpoint implements Endpoint {
    public final String url;
    public final String name;

    public DefaultEndpoint(String url, String name) {
        this.url = url;
        this.name = name;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return url;
    }
}
