// Stand-in for an enum of the maker's IM SDK (com.bytedance.im.core.proto.ClientMetricType, a Wire enum of its server
// protocol: the kind of a client metric the app reports (ClientMetric.type); no registry serves it). The app names
// COUNTER and TIMER only; their server numbers are not in the project, so this stand-in numbers them itself in that order.
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum ClientMetricType implements WireEnum {
    COUNTER(0),
    TIMER(1);

    public static final ProtoAdapter<ClientMetricType> ADAPTER = ProtoAdapter.newEnumAdapter(ClientMetricType.class);

    private final int value;

    ClientMetricType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * The constant with that number, or null for a number this stand-in does not know.
     */
    public static ClientMetricType fromValue(int value) {
        for (ClientMetricType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
