package app.profile.impl;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.profile.setup.ProfileSetupFragment;
import app.profile.recommend.RecommFriendsFragment;

import l.Unit;
import l.x.b.Function1;
import l.x.c.Intrinsics;

/**
 * Shared runnable that removes a setup or friend-recommendation fragment, reports to the waiting
 * callbacks, then resets the profile state.
 */
public final class FragmentCleanupTask implements Runnable {
    public static final FragmentCleanupTask instance = new FragmentCleanupTask();

    @Override
    public final void run() {
        FragmentManager fragmentManager = ProfileApiImpl.cachedFragmentManager;
        // A null manager means there is nothing to clean up, so repeated runs do nothing.
        if (fragmentManager != null) {
            View view = ProfileApiImpl.containerView;
            // containerView is used right away, so it must be set whenever cachedFragmentManager
            // is.
            Intrinsics.OooO0OO(view);
            Fragment fragment = fragmentManager.Oooo00o(view.getId());
            if ((fragment instanceof ProfileSetupFragment) || (fragment instanceof RecommFriendsFragment)) {
                g.o.a.a transaction = new g.o.a.a(fragmentManager);
                Intrinsics.OooO0Oo(transaction, "fragmentManager.beginTransaction()");
                transaction.OooOo00(fragment);
                transaction.OooOOO0();
            }
            // 通知所有等待中的回调，然后重置状态
            for (Function1<Boolean, Unit> callback : ProfileApiImpl.pendingDoneCallbacks) {
                callback.invoke(ProfileApiImpl.needsSetupStep);
            }
            // Cleared only after every callback has run, so each one is invoked exactly once per
            // cleanup.
            ProfileApiImpl.pendingDoneCallbacks.clear();
            ProfileApiImpl.cachedFragmentManager = null;
            ProfileApiImpl.containerView = null;
            ProfileApiImpl.setupRequired = false;
        }
    }
}
