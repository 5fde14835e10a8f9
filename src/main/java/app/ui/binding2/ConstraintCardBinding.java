/*
 * Binds a ConstraintLayout row and looks up its six child views by id, either from a freshly
 * inflated layout or from an existing view. inflate creates the view tree and passes it to bind,
 * which calls the private constructor. Each lookup goes through required, so a missing id fails at
 * bind time, not later when the field is used.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

/**
 * View binding of one row of the room's member list (room_detail_member_list_item): avatar,
 * online dot, name, member-type label, the add-friend action and the more button.
 */
public final class ConstraintCardBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final ImageView headIcon;
    public final View indicatorOnline;
    public final TextView nickname;
    public final TextView labelMemberType;
    public final TextView btnAction;
    public final ImageView btnMore;

    /**
     * The root cast throws ClassCastException unless the view handed to bind is a
     * ConstraintLayout. Each required call infers its target type from the field, so a child of
     * the wrong class also fails here with a ClassCastException.
     */
    private ConstraintCardBinding(View rootView) {
        this.rootLayout = (ConstraintLayout) rootView;
        this.headIcon = required(rootView, R.id.head_icon);
        this.indicatorOnline = required(rootView, R.id.indicator_online);
        this.nickname = required(rootView, R.id.nickname);
        this.labelMemberType = required(rootView, R.id.label_member_type);
        this.btnAction = required(rootView, R.id.btn_action);
        this.btnMore = required(rootView, R.id.btn_more);
    }

    /**
     * The layout is always inflated with attachToParent false, so parent only supplies layout
     * parameters; the view is then added by hand when the flag is true. In that case parent must
     * be non-null, or addView throws.
     */
    public static ConstraintCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.room_detail_member_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps a view that already exists, such as a recycled row, without inflating a new one.
     */
    public static ConstraintCardBinding bind(View rootView) {
        return new ConstraintCardBinding(rootView);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T required(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
