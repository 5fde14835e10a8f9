/*
 * Declares the LogConfig class, which has no fields or methods.
 */
package app.log.model;

public class LogConfig {
}
