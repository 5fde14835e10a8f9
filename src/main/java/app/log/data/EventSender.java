package app.log.data;

/**
 * Marker for the object the event log hands its events to (set through
 * AppLogApi.setPrivacyFilter, kept in UrlParamEncryptor.eventSender). Callers only store it.
 */
public interface EventSender {
}
