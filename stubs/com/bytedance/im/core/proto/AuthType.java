// Stand-in for an enum of the maker's IM SDK (com.bytedance.im.core.proto.AuthType, a Wire enum of its server protocol:
// how a request is authenticated (ImRequest.auth_type); no registry serves it). The app only names its default constant, UNKNOWN_AUTH, which has the protobuf
// default number 0; the other constants and their numbers are not in the project.
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum AuthType implements WireEnum {
    UNKNOWN_AUTH(0);

    public static final ProtoAdapter<AuthType> ADAPTER = ProtoAdapter.newEnumAdapter(AuthType.class);

    private final int value;

    AuthType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * The constant with that number, or null for a number this stand-in does not know.
     */
    public static AuthType fromValue(int value) {
        for (AuthType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
