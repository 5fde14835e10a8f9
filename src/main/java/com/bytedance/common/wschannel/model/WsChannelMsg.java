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
    public static final WsChannelMsg OooOOo = new WsChannelMsg();

    /** Log id. */
    public long OooO0oo;
    /** Sequence id. */
    public long OooO0oO;
    /** Service id. */
    public int OooO;
    /** Method id. */
    public int OooOO0;
    /** Headers, in order. */
    public List<MsgHeader> OooOO0O = new ArrayList<>();
    /** Payload encoding, e.g. "pb". */
    public String OooOO0o;
    /** Payload type, e.g. "pb". */
    public String OooOOO0;
    /** Payload bytes. */
    public byte[] OooOOO;
    /** The component that handles replies to this message. */
    public ComponentName OooOOOO;
    /** The channel (app id) the message belongs to. */
    public int OooOOOo;
    /** When the message was received and decoded. */
    public NewMsgTimeHolder OooOOo0;

    public WsChannelMsg() {
    }

    public WsChannelMsg(int channelId, long logId, long seqId, int service, int method,
                        List<MsgHeader> headers, String payloadEncoding, String payloadType,
                        byte[] payload, ComponentName replyComponent) {
        this.OooOOOo = channelId;
        this.OooO0oo = logId;
        this.OooO0oO = seqId;
        this.OooO = service;
        this.OooOO0 = method;
        if (headers != null) {
            this.OooOO0O = headers;
        }
        this.OooOO0o = payloadEncoding;
        this.OooOOO0 = payloadType;
        this.OooOOO = payload;
        this.OooOOOO = replyComponent;
    }

    protected WsChannelMsg(Parcel in) {
        OooO0oo = in.readLong();
        OooO0oO = in.readLong();
        OooO = in.readInt();
        OooOO0 = in.readInt();
        OooOO0O = in.createTypedArrayList(MsgHeader.CREATOR);
        OooOO0o = in.readString();
        OooOOO0 = in.readString();
        OooOOO = in.createByteArray();
        OooOOOO = in.readParcelable(ComponentName.class.getClassLoader());
        OooOOOo = in.readInt();
        OooOOo0 = in.readParcelable(NewMsgTimeHolder.class.getClassLoader());
    }

    /**
     * The payload bytes.
     */
    public byte[] OooO0O0() {
        return OooOOO;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(OooO0oo);
        dest.writeLong(OooO0oO);
        dest.writeInt(OooO);
        dest.writeInt(OooOO0);
        dest.writeTypedList(OooOO0O);
        dest.writeString(OooOO0o);
        dest.writeString(OooOOO0);
        dest.writeByteArray(OooOOO);
        dest.writeParcelable(OooOOOO, flags);
        dest.writeInt(OooOOOo);
        dest.writeParcelable(OooOOo0, flags);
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
        return "WsChannelMsg{channelId=" + OooOOOo + ", logId=" + OooO0oo + ", seqId=" + OooO0oO
            + ", service=" + OooO + ", method=" + OooOO0 + ", headers=" + OooOO0O
            + ", payloadEncoding=" + OooOO0o + ", payloadType=" + OooOOO0
            + ", payloadSize=" + (OooOOO == null ? 0 : OooOOO.length) + '}';
    }

    /**
     * One key and value header of a message.
     */
    public static class MsgHeader implements Parcelable {
        /** Key. */
        public String OooO0oO;
        /** Value. */
        public String OooO0oo;

        public MsgHeader() {
        }

        protected MsgHeader(Parcel in) {
            OooO0oO = in.readString();
            OooO0oo = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(OooO0oO);
            dest.writeString(OooO0oo);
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
            return OooO0oO + '=' + OooO0oo;
        }
    }
}
