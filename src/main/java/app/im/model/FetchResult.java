package app.im.model;

/**
 * The extra information of one delivery of messages to the message-list observers
 * (onMessagesLoaded / notifyMessageLoaded); a new message pushed by the server carries an empty
 * one.
 */
public class FetchResult {
}
