// Stand-in for the global helper of the Lynx devtool (com.zenlafen.devtoolwrapper here; not served by
// any registry). The devtool tells registered card listeners about the cards it inspects; no devtool
// runs here, so the listeners are only kept.
package com.zenlafen.devtoolwrapper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import devtool.card.CardListener;

public final class LynxDevtoolGlobalHelper {
    private static final LynxDevtoolGlobalHelper INSTANCE = new LynxDevtoolGlobalHelper();

    private final List<CardListener> cardListeners = new CopyOnWriteArrayList<>();

    private LynxDevtoolGlobalHelper() {
    }

    public static LynxDevtoolGlobalHelper getInstance() {
        return INSTANCE;
    }

    /** Adds a listener for the cards the devtool opens; adding the same listener twice keeps one. */
    public void registerCardListener(CardListener listener) {
        if (listener != null && !cardListeners.contains(listener)) {
            cardListeners.add(listener);
        }
    }
}
