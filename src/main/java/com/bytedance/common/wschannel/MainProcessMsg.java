/*
 * Marker subtype of WsChannelMsg that declares no members of its own.
 */
package com.bytedance.common.wschannel;

import com.bytedance.common.wschannel.model.WsChannelMsg;

public final class MainProcessMsg extends WsChannelMsg {
}
