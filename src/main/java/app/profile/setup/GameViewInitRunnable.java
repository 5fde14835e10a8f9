/*
 * Shows the setup screen's game container and, the first time, attaches an avatar game fragment to
 * it with the current user's identity as arguments. With no host, it only logs a warning and
 * touches no views. Repeated runs do not add a second fragment, because a fragment already in the
 * container blocks the add.
 */
package app.profile.setup;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.log.PiLog;

import app.hybrid.monitor.util.CommonUtils;
import app.profile.binding.FragmentHostBinding;
import kotlin.jvm.internal.Intrinsics;

public final class GameViewInitRunnable implements Runnable {
    public final ProfileSetupFragment fragment;

    public GameViewInitRunnable(ProfileSetupFragment profileSetupFragment) {
        this.fragment = profileSetupFragment;
    }

    @Override
    public final void run() {
        ProfileSetupFragment setupFragment = this.fragment;
        Intrinsics.checkNotNullParameter(setupFragment, "this$0");
        // getHost() is null when the fragment is not attached, and getChildFragmentManager would
        // throw in that state.
        if (setupFragment.getHost() == null) {
            PiLog.w("Profile@Pi", "ProfileSetupFragment.initGameView: host is null");
        } else {
            FragmentHostBinding binding = setupFragment.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            View view = binding.gameContainer;
            Intrinsics.checkNotNullExpressionValue(view, "binding.gameContainer");
            view.setVisibility(View.VISIBLE);
            FragmentManager childFragmentManager = setupFragment.getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
            // Only add the game view once
            if (childFragmentManager.findFragmentById(R.id.game_container) == null) {
                // The same user id is stored under both the id and uid keys. The height of -1 and
                // the fixed scene key are passed as given.
                long uid = CommonUtils.currentUserId();
                PiLog.i("Unity@Pi", "UnityFragmentCompat.create: scene = " + "personAvatar" + ", id = " + uid
                        + ", uid = " + uid + ", height = " + (-1));
                Fragment gameFragment = new AvatarGameFragment();
                Intrinsics.checkNotNullParameter("personAvatar", "scene");
                Bundle bundle = new Bundle();
                bundle.putString("scene", "personAvatar");
                bundle.putLong("id", uid);
                bundle.putLong("uid", uid);
                bundle.putInt("height", -1);
                gameFragment.setArguments(bundle);
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                Intrinsics.checkNotNullExpressionValue(transaction, "beginTransaction()");
                transaction.add(R.id.game_container, gameFragment);
                // The transaction is not added to the back stack, so pressing back does not remove
                // the game view.
                transaction.commit();
            }
        }
    }
}
