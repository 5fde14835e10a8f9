package vendor.platform.app.lib.process;

/**
 * Process-wide report switches taken from the audit config.
 */
public final class ReportSwitch {
    /** Whether POST bodies may carry L0 parameters ("post_contain_l0" of the audit config). */
    public static volatile boolean postContainL0;
}
