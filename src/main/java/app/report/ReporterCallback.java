package app.report;

/**
 * Hooks a Reporter calls around its counts; every hook is optional.
 */
public interface ReporterCallback {
}
