// Stand-in for an enum of the maker's IM SDK (com.bytedance.im.core.proto.ConversationOperationStatus, a Wire enum of
// its server protocol: the outcome of an operation on a conversation; no registry serves it). Only the constant the app
// names is here, with the protobuf default 0.
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum ConversationOperationStatus implements WireEnum {
    OP_SUCCEED(0);

    public static final ProtoAdapter<ConversationOperationStatus> ADAPTER = ProtoAdapter.newEnumAdapter(ConversationOperationStatus.class);

    private final int value;

    ConversationOperationStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
