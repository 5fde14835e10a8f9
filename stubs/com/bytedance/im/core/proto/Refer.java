// Stand-in for an enum of the maker's IM SDK (com.bytedance.im.core.proto.Refer, a Wire enum of its server protocol:
// the client kind a request comes from (ImRequest.refer); no registry serves it). The app only names its default constant, REFER_NOT_USED, which has the protobuf
// default number 0; the other constants and their numbers are not in the project.
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum Refer implements WireEnum {
    REFER_NOT_USED(0);

    public static final ProtoAdapter<Refer> ADAPTER = ProtoAdapter.newEnumAdapter(Refer.class);

    private final int value;

    Refer(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * The constant with that number, or null for a number this stand-in does not know.
     */
    public static Refer fromValue(int value) {
        for (Refer item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
