package sdk.live.strategy.core;

/**
 * The connection a ResponseCache fetches its strategy responses through.
 */
public interface Connector {
}
