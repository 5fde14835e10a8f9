// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): what was
// subscribed of a remote stream, as onStreamSubscribed reports it.
package com.ss.bytertc.engine;

public class SubscribeConfig {
}
