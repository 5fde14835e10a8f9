package vendor.stats.applog.header;

/**
 * Supplies the custom part of the applog header.
 */
public interface HeaderCallback {
}
