/*
 * Declares an empty interface with no methods, which HeaderManager implements.
 */
package app.header;

public interface HeaderHolder {
}
