package app.bridge3

import app.bridge.delegate.AsyncCallType
import app.bridge.event.BridgeEvent

/**
 * A BridgeEvent named by the event alone (no extra, no data, asynchronous like every event sent to
 * a page); it adds no members of its own.
 */
class EventKey(event: String) : BridgeEvent(event, null, AsyncCallType, null)
