/*
 * Holds the single process-wide SystemPropertyReader that other code shares.
 */
package app.sysprops;

public class PropsHolder {

    public static final SystemPropertyReader reader = new SystemPropertyReader();
}
