package app.im.model

/**
 * A message with its place in the conversation: the same IM message as [Message2], under the name
 * the preview and ordering code gives it.
 */
typealias IndexedMessage = Message2
