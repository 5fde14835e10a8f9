package app.bridge3

import app.bridge.event.BridgeEvent

/**
 * Implements BridgeEvent and adds no members of its own.
 */
class EventKey(event: String) : BridgeEvent
