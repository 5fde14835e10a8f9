package lib.core.gecko.monitor;

/**
 * Monitor of the update SDK's requests, handed from the global config to each GeckoConfig2.
 * Callers only hand it on.
 */
public interface NetworkClient {
}
