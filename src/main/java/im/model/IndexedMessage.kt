package im.model

/**
 * The IM message under the name the ordering code (im.order, im.session.base) gives it: the same
 * class as app.im.model.Message2, whose index and order index those providers read.
 */
typealias IndexedMessage = app.im.model.Message2
