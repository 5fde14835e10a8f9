/*
 * An engine-level event handler type that RtcManager passes on when it creates the engine; it adds
 * nothing to IRTCEngineEventHandler.
 */
package rtc;

import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;

public class RtcEngineListener extends IRTCEngineEventHandler {
}
