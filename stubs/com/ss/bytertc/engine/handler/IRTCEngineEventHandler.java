// Stand-in for the engine event handler of the maker's RTC SDK (com.ss.bytertc, not served by any
// registry): the base class of the app's engine listeners, which the engine calls back with its
// events. No engine is present, so nothing calls it; subclasses override what they need.
package com.ss.bytertc.engine.handler;

public abstract class IRTCEngineEventHandler {
}
