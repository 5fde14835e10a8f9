/*
 * Empty abstract base extended by ConfigEvent, SessionEvent and TimestampEvent.
 */
package app.log.data;

public abstract class LogEvent {}
