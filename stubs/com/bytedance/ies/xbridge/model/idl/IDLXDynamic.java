// Stand-in for the dynamic value of the maker's XBridge IDL models (com.bytedance.ies.xbridge,
// not served by any registry): a bridge parameter whose type is known only at run time.
package com.bytedance.ies.xbridge.model.idl;

import java.util.List;
import java.util.Map;

public interface IDLXDynamic {

    /** The kinds of value, in this order. */
    enum Type {
        Null, Boolean, Int, Number, String, Map, Array, Long, ByteArray
    }

    Type getType();

    boolean asBoolean();

    int asInt();

    double asDouble();

    String asString();

    Map<String, Object> asMap();

    List<Object> asArray();

    long asLong();

    byte[] asByteArray();
}
