package com.bytedance.android.pi.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

/**
 * View binding of layout room_activity_room_party_list_view_holder: the frame one party card is
 * rendered into.
 */
public final class RoomActivityRoomPartyListViewHolderBinding implements ViewBinding {
    private final FrameLayout rootView;

    private RoomActivityRoomPartyListViewHolderBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static RoomActivityRoomPartyListViewHolderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RoomActivityRoomPartyListViewHolderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.room_activity_room_party_list_view_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RoomActivityRoomPartyListViewHolderBinding bind(View rootView) {
        if (!(rootView instanceof FrameLayout)) {
            throw new NullPointerException("rootView");
        }
        return new RoomActivityRoomPartyListViewHolderBinding((FrameLayout) rootView);
    }
}
