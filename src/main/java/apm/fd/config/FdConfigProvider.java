/*
 * Supplies an FdConfig through its single getter.
 */
package apm.fd.config;

public interface FdConfigProvider {
    FdConfig getConfig();
}
