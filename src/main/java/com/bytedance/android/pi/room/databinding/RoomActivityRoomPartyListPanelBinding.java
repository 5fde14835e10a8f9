package com.bytedance.android.pi.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

/**
 * View binding of layout room_activity_room_party_list_panel: the bottom panel listing a room's
 * parties.
 */
public final class RoomActivityRoomPartyListPanelBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ImageView ivRoomPartyListPanelClose;
    public final LinearLayout roomPartyListContainer;
    public final FrameLayout roomPartyListRoot;
    public final RecyclerView rvRoomPartyListView;
    public final TextView tvRoomPartyNoData;
    public final View viewRoomPartyListOut;

    private RoomActivityRoomPartyListPanelBinding(FrameLayout rootView,
            ImageView ivRoomPartyListPanelClose, LinearLayout roomPartyListContainer,
            FrameLayout roomPartyListRoot, RecyclerView rvRoomPartyListView,
            TextView tvRoomPartyNoData, View viewRoomPartyListOut) {
        this.rootView = rootView;
        this.ivRoomPartyListPanelClose = ivRoomPartyListPanelClose;
        this.roomPartyListContainer = roomPartyListContainer;
        this.roomPartyListRoot = roomPartyListRoot;
        this.rvRoomPartyListView = rvRoomPartyListView;
        this.tvRoomPartyNoData = tvRoomPartyNoData;
        this.viewRoomPartyListOut = viewRoomPartyListOut;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static RoomActivityRoomPartyListPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RoomActivityRoomPartyListPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.room_activity_room_party_list_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RoomActivityRoomPartyListPanelBinding bind(View rootView) {
        FrameLayout root = (FrameLayout) rootView;
        return new RoomActivityRoomPartyListPanelBinding(root,
                required(rootView, R.id.iv_room_party_list_panel_close),
                required(rootView, R.id.room_party_list_container),
                root,
                required(rootView, R.id.rv_room_party_list_view),
                required(rootView, R.id.tv_room_party_no_data),
                required(rootView, R.id.view_room_party_list_out));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T required(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
