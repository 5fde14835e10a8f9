// Stand-in for the maker's preload/play strategy SDK (com.bytedance.vcloud.strategy, not served by
// any registry): the listener the strategy center reports its events to. The player's listener
// handles no event, so the stand-in declares none.
package com.bytedance.vcloud.strategy;

public interface IStrategyEventListener {
}
