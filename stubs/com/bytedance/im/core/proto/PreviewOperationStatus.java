// Stand-in for an enum of the maker's IM SDK (com.bytedance.im.core.proto.PreviewOperationStatus, a Wire enum of its
// server protocol: the outcome of a previewer's request on a conversation; no registry serves it). Only the constant the
// app names is here, with the protobuf default 0.
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum PreviewOperationStatus implements WireEnum {
    PREVIEW_OP_SUCCEED(0);

    public static final ProtoAdapter<PreviewOperationStatus> ADAPTER = ProtoAdapter.newEnumAdapter(PreviewOperationStatus.class);

    private final int value;

    PreviewOperationStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
