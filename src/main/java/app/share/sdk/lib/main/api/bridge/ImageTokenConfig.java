package app.share.sdk.lib.main.api.bridge;

/**
 * The optional album part of the token check: looks through the latest album images for a share
 * token. Its implementation is loaded by name, so without one the album is never parsed.
 */
public interface ImageTokenConfig {
    void doTokenImageParse();
}
