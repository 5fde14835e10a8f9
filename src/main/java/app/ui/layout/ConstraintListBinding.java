/*
 * View binding for the ui_view_image_picker layout: a ConstraintLayout root with an icon, a
 * RecyclerView list and a message text. inflate creates the layout and passes it to bind. bind
 * looks up the three child views by id and wraps them, and callers then reach them through the
 * final fields.
 */
package app.ui.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

public final class ConstraintListBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconView;
    @NonNull
    public final RecyclerView listView;
    @NonNull
    public final TextView messageView;

    public ConstraintListBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ImageView iconView,
        @NonNull RecyclerView listView,
        @NonNull TextView messageView) {

        this.rootView = rootView;
        this.iconView = iconView;
        this.listView = listView;
        this.messageView = messageView;
    }

    @NonNull
    public static ConstraintListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConstraintListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated with attachToParent false and then added by hand, so the returned
        // root is always the inflated view itself; parent must be non-null when attachToParent is
        // true, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.ui_view_image_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a view inflated from ui_view_image_picker; throws when one of the views is missing.
     */
    @NonNull
    public static ConstraintListBinding bind(@NonNull View rootView) {
        ImageView iconView = rootView.findViewById(R.id.icon_view);
        RecyclerView listView = rootView.findViewById(R.id.list_view);
        TextView messageView = rootView.findViewById(R.id.message_view);
        // All three views are required; for example, a layout that lacks message_view fails here
        // rather than later, when the field is first used.
        if (iconView == null || listView == null || messageView == null) {
            throw new NullPointerException("Missing required view in "
                    + rootView.getResources().getResourceName(R.layout.ui_view_image_picker));
        }
        // The cast throws ClassCastException if rootView is not a ConstraintLayout.
        return new ConstraintListBinding((ConstraintLayout) rootView, iconView, listView, messageView);
    }

    @Override @NonNull public View getRoot() {
        return rootView;
    }

}
