// Stand-in for an enum of the maker's IM SDK (com.bytedance.im.core.proto.MessageType, a Wire enum of its server
// protocol: the type of a conversation message; no registry serves it). Only the constants the app names are here.
// Their server numbers are not in the project: NOT_USED has the protobuf default 0; the others are numbered by this
// stand-in so that the one ordering the code relies on holds: a message type below MESSAGE_TYPE_COMMAND is a normal
// (shown) message (ImDatabaseDao.isNormalMessageType), text is one, the command/ext/property updates are not.
// Text is the number the app sends its text messages under (10001, PIMessageService; its cards are 2001..2010).
// The ordinal cases of isNormalMessageType (21..39) name constants the project does not show, so they never match here.
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum MessageType implements WireEnum {
    MESSAGE_TYPE_NOT_USED(0),
    MESSAGE_TYPE_TEXT(10001),
    MESSAGE_TYPE_COMMAND(10002),
    MESSAGE_TYPE_UPDATE_MESSAGE_EXT(10003),
    MESSAGE_TYPE_UPDATE_MESSAGE_PROPERTY(10004);

    public static final ProtoAdapter<MessageType> ADAPTER = ProtoAdapter.newEnumAdapter(MessageType.class);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * The constant with that number, or null for a number this stand-in does not know.
     */
    public static MessageType fromValue(int value) {
        for (MessageType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
