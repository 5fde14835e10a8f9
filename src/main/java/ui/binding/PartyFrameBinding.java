/*
 * View binding for the party_frame layout, a LinearLayout root holding a FrameLayout with id
 * fl_party_create. The inflate methods build the layout and pass its root to bind, which finds the
 * container and wraps both views.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

public final class PartyFrameBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final FrameLayout container;

    public PartyFrameBinding(LinearLayout rootView, FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    public static PartyFrameBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and never attaches the result.
        return inflate(inflater, null, false);
    }

    public static PartyFrameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root, which bind then casts;
        // attaching is done separately by addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.party_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PartyFrameBinding bind(View root) {
        FrameLayout container = root.findViewById(R.id.fl_party_create);
        if (container == null) {
            // A layout without the container fails here rather than at its first use.
            throw new NullPointerException("Missing required view with ID: fl_party_create");
        }
        // The root must be a LinearLayout, or this cast throws.
        return new PartyFrameBinding((LinearLayout) root, container);
    }
}
