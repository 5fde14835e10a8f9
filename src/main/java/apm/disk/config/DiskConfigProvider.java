/*
 * Supplies a DiskConfig through its single getter.
 */
package apm.disk.config;

public interface DiskConfigProvider {
    DiskConfig getConfig();
}
