package sytetia;

/**
 * How the query parameters appended to a report URL are encoded; L1 is the level the report
 * URLs are built with.
 */
public enum EncodeOptions {
    L1
}
