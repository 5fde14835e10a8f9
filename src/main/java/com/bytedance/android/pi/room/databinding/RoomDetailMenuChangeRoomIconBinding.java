package com.bytedance.android.pi.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

/**
 * View binding of layout room_detail_menu_change_room_icon: the menu of the room detail page's
 * icon, to take a picture or pick one.
 */
public final class RoomDetailMenuChangeRoomIconBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView btnSelectPicture;
    public final TextView btnTakePicture;

    private RoomDetailMenuChangeRoomIconBinding(LinearLayout rootView, TextView btnSelectPicture,
            TextView btnTakePicture) {
        this.rootView = rootView;
        this.btnSelectPicture = btnSelectPicture;
        this.btnTakePicture = btnTakePicture;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RoomDetailMenuChangeRoomIconBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RoomDetailMenuChangeRoomIconBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.room_detail_menu_change_room_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RoomDetailMenuChangeRoomIconBinding bind(View rootView) {
        int id = R.id.btn_select_picture;
        TextView btnSelectPicture = rootView.findViewById(id);
        if (btnSelectPicture != null) {
            id = R.id.btn_take_picture;
            TextView btnTakePicture = rootView.findViewById(id);
            if (btnTakePicture != null) {
                return new RoomDetailMenuChangeRoomIconBinding((LinearLayout) rootView, btnSelectPicture,
                        btnTakePicture);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
