/*
 * Converts between the protobuf Frame wire format and WsChannelMsg objects using the Wire library.
 * decode parses bytes into a Frame and copies each field into a new WsChannelMsg, replacing unset
 * fields with defaults. encode builds a Frame from a message's fields, including header key/value
 * pairs, and serializes it. The two methods map the same fields in opposite directions.
 */
package app.ws.codec;

import com.bytedance.common.wschannel.model.Frame;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.squareup.wire.Wire;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.ByteString;

public class WireFrameCodec implements FrameCodec {

    /**
     * 解码获取websocket消息
     *
     * @param data 原始二进制数据
     * @return websocket消息
     * @throws IOException
     */
    public WsChannelMsg decode(byte[] data) throws IOException {
        // Throws IOException if the bytes are not a valid Frame; fields absent from the data come
        // back null, and the Wire.get calls below replace them with defaults.
        Frame frame = Frame.ADAPTER.decode(data);
        long seqid = Wire.get(frame.seqid, Frame.DEFAULT_SEQID);
        long logid = Wire.get(frame.logid, Frame.DEFAULT_LOGID);
        int service = Wire.get(frame.service, Frame.DEFAULT_SERVICE);
        int method = Wire.get(frame.method, Frame.DEFAULT_METHOD);
        List<Frame.Header> msgHeaders = Wire.get(frame.headers, Collections.<Frame.Header>emptyList());
        // Unset encoding and type become empty strings rather than null.
        String payloadEncoding = Wire.get(frame.payload_encoding, "");
        String payloadType = Wire.get(frame.payload_type, "");
        // The payload bytes are copied out of the ByteString into a new array.
        byte[] payload = Wire.get(frame.payload, Frame.DEFAULT_PAYLOAD).toByteArray();

        WsChannelMsg msg = new WsChannelMsg();
        msg.logId = logid;
        msg.seqId = seqid;
        msg.service = service;
        msg.method = method;
        // Headers are rebuilt one by one, with null keys or values turned into empty strings, and
        // msg.headers is set even when the list is empty.
        if (msgHeaders != null && msgHeaders.size() >= 0) {
            ArrayList<WsChannelMsg.MsgHeader> headers = new ArrayList<>();
            for (Frame.Header header : msgHeaders) {
                WsChannelMsg.MsgHeader msgHeader = new WsChannelMsg.MsgHeader();
                msgHeader.key = Wire.get(header.key, "");
                msgHeader.value = Wire.get(header.value, "");
                headers.add(msgHeader);
            }
            msg.headers = headers;
        }
        msg.payloadEncoding = payloadEncoding;
        msg.payloadType = payloadType;
        msg.payload = payload;

        return msg;
    }

    /**
     * 编码
     *
     * @param msg 消息对象
     * @return 编码后的二进制数据
     */
    public byte[] encode(WsChannelMsg msg) {
        // A null payload is sent as an empty ByteString.
        ByteString payload = msg.getPayload() != null ? ByteString.of(msg.getPayload()) : ByteString.EMPTY;

        Frame.Builder frame = new Frame.Builder();
        // These pairs must mirror decode, where msg.logId holds logid and msg.seqId holds
        // seqid. Swapping them silently exchanges the two ids.
        frame.logid = msg.logId;
        frame.seqid = msg.seqId;
        frame.service = msg.service;
        frame.payload_encoding = msg.payloadEncoding;
        frame.payload_type = msg.payloadType;
        frame.payload = payload;
        frame.method = msg.method;

        List<WsChannelMsg.MsgHeader> msgHeaders = msg.headers;
        ArrayList<Frame.Header> headers = new ArrayList<>();
        // Null message headers yield no header entries.
        if (msgHeaders != null) {
            for (WsChannelMsg.MsgHeader msgHeader : msgHeaders) {
                Frame.Header.Builder header = new Frame.Header.Builder();
                header.key = msgHeader.key;
                header.value = msgHeader.value;
                headers.add(header.build());
            }
        }
        // Headers are assigned only when at least one was copied; otherwise the builder keeps its
        // own default list.
        if (!headers.isEmpty()) {
            Internal.checkElementsNotNull(headers);
            frame.headers = headers;
        }

        // Serializes the built frame to a byte array in the format decode reads.
        return Frame.ADAPTER.encode(frame.build());
    }
}
