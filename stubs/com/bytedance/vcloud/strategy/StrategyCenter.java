// Stand-in for the maker's preload/play strategy SDK (com.bytedance.vcloud.strategy, not served by
// any registry): a plain stand-in that keeps the event listener it is created with and runs no
// strategy.
package com.bytedance.vcloud.strategy;

public class StrategyCenter {
    private final IStrategyEventListener listener;

    public StrategyCenter(IStrategyEventListener listener) {
        this.listener = listener;
    }

    public IStrategyEventListener getListener() {
        return listener;
    }
}
