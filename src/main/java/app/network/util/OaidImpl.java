package app.network.util;

/**
 * A vendor implementation that reads the OAID.
 */
public interface OaidImpl {
    String getName();
}
