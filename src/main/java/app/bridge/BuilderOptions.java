package app.bridge;

/**
 * Options handed to a {@link SubscriberHolder} and its settings; they carry no values yet.
 */
public class BuilderOptions {
}
