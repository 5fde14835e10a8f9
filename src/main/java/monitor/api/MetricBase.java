/*
 * Empty public class with no fields or methods of its own.
 */
package monitor.api;

public class MetricBase {
}
