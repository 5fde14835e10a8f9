package com.bytedance.common.wschannel.model;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the long-lived channel: its ids, the service and method it belongs to, its
 * headers and payload, and, on the app side, the channel it came through and the component that
 * answers it. It crosses process borders as a Parcelable.
 */
public class WsChannelMsg implements Parcelable {

    /**
     * Stands for "no message", e.g. a frame that could not be read.
     */
    public static final WsChannelMsg EMPTY = new WsChannelMsg();

    /** Log id. */
    public long logId;
    /** Sequence id. */
    public long seqId;
    /** Service id. */
    public int service;
    /** Method id. */
    public int method;
    /** Headers, in order. */
    public List<MsgHeader> headers = new ArrayList<>();
    /** Payload encoding, e.g. "pb". */
    public String payloadEncoding;
    /** Payload type, e.g. "pb". */
    public String payloadType;
    /** Payload bytes. */
    public byte[] payload;
    /** The component that handles replies to this message. */
    public ComponentName replyComponent;
    /** The channel (app id) the message belongs to. */
    public int channelId;
    /** When the message was received and decoded. */
    public NewMsgTimeHolder msgTime;

    public WsChannelMsg() {
    }

    public WsChannelMsg(int channelId, long logId, long seqId, int service, int method,
                        List<MsgHeader> headers, String payloadEncoding, String payloadType,
                        byte[] payload, ComponentName replyComponent) {
        this.channelId = channelId;
        this.logId = logId;
        this.seqId = seqId;
        this.service = service;
        this.method = method;
        if (headers != null) {
            this.headers = headers;
        }
        this.payloadEncoding = payloadEncoding;
        this.payloadType = payloadType;
        this.payload = payload;
        this.replyComponent = replyComponent;
    }

    protected WsChannelMsg(Parcel in) {
        logId = in.readLong();
        seqId = in.readLong();
        service = in.readInt();
        method = in.readInt();
        headers = in.createTypedArrayList(MsgHeader.CREATOR);
        payloadEncoding = in.readString();
        payloadType = in.readString();
        payload = in.createByteArray();
        replyComponent = in.readParcelable(ComponentName.class.getClassLoader());
        channelId = in.readInt();
        msgTime = in.readParcelable(NewMsgTimeHolder.class.getClassLoader());
    }

    /**
     * The payload bytes.
     */
    public byte[] getPayload() {
        return payload;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(logId);
        dest.writeLong(seqId);
        dest.writeInt(service);
        dest.writeInt(method);
        dest.writeTypedList(headers);
        dest.writeString(payloadEncoding);
        dest.writeString(payloadType);
        dest.writeByteArray(payload);
        dest.writeParcelable(replyComponent, flags);
        dest.writeInt(channelId);
        dest.writeParcelable(msgTime, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WsChannelMsg> CREATOR = new Creator<WsChannelMsg>() {
        @Override
        public WsChannelMsg createFromParcel(Parcel source) {
            return new WsChannelMsg(source);
        }

        @Override
        public WsChannelMsg[] newArray(int size) {
            return new WsChannelMsg[size];
        }
    };

    @Override
    public String toString() {
        return "WsChannelMsg{channelId=" + channelId + ", logId=" + logId + ", seqId=" + seqId
            + ", service=" + service + ", method=" + method + ", headers=" + headers
            + ", payloadEncoding=" + payloadEncoding + ", payloadType=" + payloadType
            + ", payloadSize=" + (payload == null ? 0 : payload.length) + '}';
    }

    /**
     * One key and value header of a message.
     */
    public static class MsgHeader implements Parcelable {
        /** Key. */
        public String key;
        /** Value. */
        public String value;

        public MsgHeader() {
        }

        protected MsgHeader(Parcel in) {
            key = in.readString();
            value = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(value);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MsgHeader> CREATOR = new Creator<MsgHeader>() {
            @Override
            public MsgHeader createFromParcel(Parcel source) {
                return new MsgHeader(source);
            }

            @Override
            public MsgHeader[] newArray(int size) {
                return new MsgHeader[size];
            }
        };

        @Override
        public String toString() {
            return key + '=' + value;
        }
    }
}
