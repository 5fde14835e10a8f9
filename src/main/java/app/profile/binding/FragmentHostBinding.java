/*
 * Inflates and binds a host layout with a back button, a fragment container and a game container.
 * inflate builds the layout and hands its root to bind, which looks each required view up by id
 * and fails fast when one is missing.
 */
package app.profile.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bytedance.android.pi.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBinding;

public final class FragmentHostBinding implements ViewBinding {
    /**
     * image and btnBack both hold the back button view passed to the constructor.
     */
    public final ImageView image;
    public final FrameLayout root;
    public final ImageView btnBack;
    public final FragmentContainerView containerLayout;
    public final FrameLayout gameContainer;

    public FragmentHostBinding(FrameLayout root, ImageView image, FragmentContainerView fragmentContainer, FrameLayout gameContainer) {
        this.root = root;
        this.image = image;
        this.btnBack = image;
        this.containerLayout = fragmentContainer;
        this.gameContainer = gameContainer;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    public static FragmentHostBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentHostBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so parent, when given, only supplies layout
        // parameters; attaching is done by addView below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.profile_fragment_host, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the back button, the fragment container and the game container of rootView, which must be a FrameLayout;
     * a missing view throws NullPointerException naming its id.
     */
    public static FragmentHostBinding bind(View rootView) {
        // id always holds the id of the lookup in progress, so the error below names the view that
        // failed; a missing fragment_container reports that id, not btn_back.
        int id = R.id.btn_back;
        ImageView backButton = rootView.findViewById(id);
        if (backButton != null) {
            id = R.id.fragment_container;
            FragmentContainerView container = rootView.findViewById(id);
            if (container != null) {
                id = R.id.game_container;
                FrameLayout gameContainer = rootView.findViewById(id);
                if (gameContainer != null) {
                    // The cast throws ClassCastException if the layout's root is not a
                    // FrameLayout.
                    return new FragmentHostBinding((FrameLayout) rootView, backButton, container, gameContainer);
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
