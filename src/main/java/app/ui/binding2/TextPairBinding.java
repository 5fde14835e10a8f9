/*
 * Binds the two text buttons of a pop-up menu layout by id at construction. A missing view fails
 * with a NullPointerException naming the first missing id. inflate and bind both end in the
 * private constructor.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

/**
 * View binding of the member list's pop-up menu (room_detail_member_menu): set or remove as
 * manager, and remove from the room. getRoot returns the root LinearLayout.
 */
public final class TextPairBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final TextView btnManager;
    public final TextView btnRemoveMember;

    private TextPairBinding(View rootView) {
        // The root must be a LinearLayout or the cast throws ClassCastException. btnManager is
        // looked up first, so if both buttons are missing the error names btn_manager.
        this.rootLayout = (LinearLayout) rootView;
        this.btnManager = required(rootView, R.id.btn_manager);
        this.btnRemoveMember = required(rootView, R.id.btn_remove_member);
    }

    public static TextPairBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds to parent afterwards, so the binding's root is the menu layout,
     * never the parent. parent must be non-null when attachToParent is true.
     */
    public static TextPairBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.room_detail_member_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextPairBinding bind(View rootView) {
        return new TextPairBinding(rootView);
    }

    /**
     * Returns the found view unchecked. A wrong view type therefore surfaces as ClassCastException
     * at the field assignment, not inside this method.
     */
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
