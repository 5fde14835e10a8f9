// Stand-in for an enum of the maker's IM SDK (com.bytedance.im.core.proto.NetworkType, a Wire enum of its server
// protocol: the client's network class in an ack report; no registry serves it). Its numbers follow the codes that
// ImDatabaseDao.getNetworkType hands out: 0 unknown, 1 Wi-Fi, 2, 3 and 4 for the mobile generations.
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum NetworkType implements WireEnum {
    NETWORK_UNKNOWN(0),
    NETWORK_WIFI(1),
    NETWORK_2G(2),
    NETWORK_3G(3),
    NETWORK_4G(4);

    public static final ProtoAdapter<NetworkType> ADAPTER = ProtoAdapter.newEnumAdapter(NetworkType.class);

    private final int value;

    NetworkType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * The constant with that number, or null for a number this stand-in does not know.
     */
    public static NetworkType fromValue(int value) {
        for (NetworkType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
