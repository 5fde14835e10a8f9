/*
 * LogEvent subtype that carries one SessionInfo in its config field.
 */
package app.log.data;

import app.session.task.SessionInfo;

public class ConfigEvent extends LogEvent {
    public SessionInfo config;
}
