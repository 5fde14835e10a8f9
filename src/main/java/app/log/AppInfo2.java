package app.log;

/**
 * What the event log needs to know about the host app: the install channel and the version name.
 * AppLogInitializer refuses to start the log when either is empty.
 */
public interface AppInfo2 {

    String getChannel();

    String getVersion();
}
