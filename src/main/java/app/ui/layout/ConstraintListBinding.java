package app.ui.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a ConstraintLayout root with an icon, a RecyclerView list and a message TextView.
 */
public final class ConstraintListBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconView;
    @NonNull
    public final RecyclerView listView;
    @NonNull
    public final TextView messageView;

    /**
     * The order is icon, list, message. Each field is fixed after construction.
     */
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

    @Override @NonNull public View getRoot() {
        return rootView;
    }

}
