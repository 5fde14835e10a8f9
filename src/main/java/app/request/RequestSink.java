/*
 * Marker interface with no methods, implemented by NoopSink and held by RequestSender.
 */
package app.request;

public interface RequestSink {
}
