/*
 * Runnable that saves the hot-party data held in a shared reference to the discovery cache under a
 * fixed key, then sets PartyCache.enabled.
 */
package app.home.refresh;

import app.party.bean.HotPartyHolder;
import app.party.cache.DiscoveryCache;
import app.party.cache.PartyCache;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class HotPartyCacheRunnable implements Runnable {
    public final Ref.ObjectRef ref;

    @Override
    public final void run() {
        Ref.ObjectRef objectRef = ref;
        Intrinsics.checkNotNullParameter(objectRef, "$hotPartyBean");
        PartyCache partyCache = PartyCache.INSTANCE;
        // The element is read at run time, so the latest value in the shared reference is saved. A
        // null element fails at the next check, before anything is written or enabled.
        HotPartyHolder hotPartyHolder = (HotPartyHolder) objectRef.element;
        Intrinsics.checkNotNullExpressionValue(hotPartyHolder, "hotPartyBeans");
        new DiscoveryCache<>().saveCache(hotPartyHolder, "key.cache.discovery");
        PartyCache.enabled = true;
    }

    public HotPartyCacheRunnable(Ref.ObjectRef objectRef) {
        this.ref = objectRef;
    }
}
