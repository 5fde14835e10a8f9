// Stand-in for an enum of the maker's IM SDK (com.bytedance.im.core.proto.MessageDirection, a Wire enum of its
// server protocol: which way a page of a conversation's messages runs from its anchor index; no registry serves it).
// Only the constants the app names are here; their server numbers are not in the project. They are numbered in the
// order the conversation preview takes them (its page handling goes by ordinal: 0 NEWER, 1 OLDER, else FROM_LATEST).
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum MessageDirection implements WireEnum {
    NEWER(0),
    OLDER(1),
    FROM_LATEST(2);

    public static final ProtoAdapter<MessageDirection> ADAPTER = ProtoAdapter.newEnumAdapter(MessageDirection.class);

    private final int value;

    MessageDirection(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * The constant with that number, or null for a number this stand-in does not know.
     */
    public static MessageDirection fromValue(int value) {
        for (MessageDirection item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
