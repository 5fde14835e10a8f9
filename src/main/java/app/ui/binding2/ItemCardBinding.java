/*
 * Binds the crop page layout through a nested chain of lookups. Each id is tried in turn, and the
 * first one missing ends the chain and is named in the exception. inflate goes through bind, so
 * inflating and binding fail in the same way.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

/**
 * View binding of layout room_detail_activity_room_icon_crop, the room icon crop page: the picked
 * picture (avatarImage, moved by dragging inside rootLayout), the fixed crop frame (actionImage)
 * and the back and done buttons.
 */
public final class ItemCardBinding implements ViewBinding {
    public final FrameLayout rootLayout;
    public final ImageView avatarImage;
    public final View actionImage;
    public final View btnBack;
    public final View btnOk;

    /**
     * Private, so instances come only from bind.
     */
    private ItemCardBinding(FrameLayout rootLayout, ImageView avatarImage, View actionImage, View btnBack,
            View btnOk) {
        this.rootLayout = rootLayout;
        this.avatarImage = avatarImage;
        this.actionImage = actionImage;
        this.btnBack = btnBack;
        this.btnOk = btnOk;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static ItemCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false, adds the root to parent only when asked, then binds. The
     * binding's root is therefore always the crop layout, never the parent.
     */
    public static ItemCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.room_detail_activity_room_icon_crop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemCardBinding bind(View rootView) {
        // id always holds the id currently being looked up, so a broken chain still names the
        // missing view. For example, if action_image is absent, id is R.id.action_image when the
        // exception is built.
        int id = R.id.avatar_image;
        ImageView avatarImage = rootView.findViewById(id);
        if (avatarImage != null) {
            id = R.id.action_image;
            View actionImage = rootView.findViewById(id);
            if (actionImage != null) {
                id = R.id.btn_back;
                View btnBack = rootView.findViewById(id);
                if (btnBack != null) {
                    id = R.id.btn_ok;
                    View btnOk = rootView.findViewById(id);
                    if (btnOk != null) {
                        // The root is cast to FrameLayout only after all four views are found.
                        // Another root type throws ClassCastException here.
                        return new ItemCardBinding((FrameLayout) rootView, avatarImage, actionImage, btnBack, btnOk);
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
