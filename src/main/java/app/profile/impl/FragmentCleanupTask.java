/*
 * Tears down the profile setup flow kept in the shared profile API object. When a fragment manager
 * is cached, it removes a setup or recommend-friends fragment from the container, hands the
 * needs-setup-step value to every waiting callback, then clears the callbacks and the cached
 * state. With no cached manager it does nothing at all.
 */
package app.profile.impl;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.profile.setup.ProfileSetupFragment;
import app.profile.recommend.RecommFriendsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FragmentCleanupTask implements Runnable {
    /**
     * One shared instance is enough because run keeps no state of its own.
     */
    public static final FragmentCleanupTask instance = new FragmentCleanupTask();

    @Override
    public final void run() {
        ProfileApiImpl profileApi = ProfileApiImpl.INSTANCE;
        FragmentManager fragmentManager = profileApi.getCachedFragmentManager();
        if (fragmentManager != null) {
            View view = profileApi.getContainerView();
            // A cached manager requires a container view; a null one throws here before anything
            // is removed or notified.
            Intrinsics.checkNotNull(view);
            Fragment fragment = fragmentManager.findFragmentById(view.getId());
            // Any other fragment in the container is left in place, but callbacks still run and
            // state is still reset.
            if ((fragment instanceof ProfileSetupFragment) || (fragment instanceof RecommFriendsFragment)) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Intrinsics.checkNotNullExpressionValue(transaction, "fragmentManager.beginTransaction()");
                transaction.remove(fragment);
                // commit schedules the removal rather than carrying it out immediately.
                transaction.commit();
            }
            // 通知所有等待中的回调，然后重置状态
            for (Function1<Boolean, Unit> callback : profileApi.getPendingDoneCallbacks()) {
                // The value is read before setSetupRequired(false) below, so callbacks see the
                // state from before the reset.
                callback.invoke(profileApi.getNeedsSetupStep());
            }
            // Clearing after the loop means each waiting callback is notified once per cleanup.
            profileApi.getPendingDoneCallbacks().clear();
            profileApi.setCachedFragmentManager(null);
            profileApi.setContainerView(null);
            profileApi.setSetupRequired(false);
        }
    }
}
