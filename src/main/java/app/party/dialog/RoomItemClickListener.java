/*
 * Click listener bound to one room item of the party room adapter; a click forwards that RoomInfo
 * to the adapter's room click callback. The callback is read at click time, so one set after the
 * item was bound still receives it.
 */
package app.party.dialog;

import android.view.View;

import com.bytedance.android.pi.room.model.RoomInfo;

import kotlin.jvm.internal.Intrinsics;

public final class RoomItemClickListener implements View.OnClickListener {
    public final PartyRoomAdapter owner;
    public final RoomInfo item;

    public RoomItemClickListener(PartyRoomAdapter partyRoomAdapter, RoomInfo roomInfo) {
        super();
        this.owner = partyRoomAdapter;
        this.item = roomInfo;
    }

    @Override
    public final void onClick(View view) {
        PartyRoomAdapter adapter = this.owner;
        RoomInfo item = this.item;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        // With no callback registered on the adapter, the click is dropped.
        if (adapter.roomClickListener != null) {
            PartyRoomAdapter.OnRoomClickListener onRoomClickListener = adapter.roomClickListener;
            Intrinsics.checkNotNull(onRoomClickListener);
            onRoomClickListener.onRoomClick(item);
        }
    }
}
