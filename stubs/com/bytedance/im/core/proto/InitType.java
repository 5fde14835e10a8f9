// Stand-in for an enum of the maker's IM SDK (com.bytedance.im.core.proto.InitType, a Wire enum of its server
// protocol: how the server runs a user's first sync; no registry serves it). Only the constant the app names is
// here; its server number is not in the project.
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum InitType implements WireEnum {
    /** The server pages through the user's conversations (the first sync's page cursor is kept). */
    TYPE_BY_USER(1);

    public static final ProtoAdapter<InitType> ADAPTER = ProtoAdapter.newEnumAdapter(InitType.class);

    private final int value;

    InitType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    public static InitType fromValue(int value) {
        for (InitType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
