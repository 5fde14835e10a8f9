package npth.crash.core.util;

/**
 * The report part of the crash SDK's settings.
 */
public class ReportSettings {
    public boolean enabled;
}
