// Stand-in for an enum of the maker's IM SDK (com.bytedance.im.core.proto.BlockStatus, a Wire enum of its server
// protocol: whether a conversation or a member is silenced; no registry serves it). The app names UNBLOCK and stores
// getValue() as the silent flag (Conversation2.setSilent, ConversationMember.setSilent). Its server numbers are not in
// the project: UNBLOCK has the protobuf default 0, the blocked state, BLOCK, is numbered 1 by this stand-in.
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum BlockStatus implements WireEnum {
    UNBLOCK(0),
    BLOCK(1);

    public static final ProtoAdapter<BlockStatus> ADAPTER = ProtoAdapter.newEnumAdapter(BlockStatus.class);

    private final int value;

    BlockStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * The constant with that number, or null for a number this stand-in does not know.
     */
    public static BlockStatus fromValue(int value) {
        for (BlockStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
