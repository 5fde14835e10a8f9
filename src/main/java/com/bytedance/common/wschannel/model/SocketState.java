/*
 * Mutable snapshot of a socket connection's state that converts to and from JSON under snake_case
 * keys and to and from a Parcel. The two formats work differently: JSON matches fields by key,
 * while the Parcel relies purely on field order.
 */
package com.bytedance.common.wschannel.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketState implements Parcelable {
    public int connectionType;
    public int connectionState;
    public String connectionUrl;
    public int channelId;
    public int channelType;
    public int errorCode;
    public String error;

    public SocketState() {
    }

    /**
     * Missing keys fall back to sentinels: channel_id to Integer.MIN_VALUE, type and state to -1,
     * url and error to an empty string, and channel_type and error_code to 0. For example, parsing
     * {} yields channelId -2147483648, connectionType -1 and connectionState -1. The object passed
     * in must not be null.
     */
    public static SocketState fromJson(JSONObject object) {
        SocketState state = new SocketState();
        state.channelId = object.optInt("channel_id", Integer.MIN_VALUE);
        state.connectionType = object.optInt("type", -1);
        state.connectionState = object.optInt("state", -1);
        state.connectionUrl = object.optString("url", "");
        state.channelType = object.optInt("channel_type");
        state.error = object.optString("error", "");
        state.errorCode = object.optInt("error_code");
        return state;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        // A JSONException from put is printed and the object built so far is returned, so callers
        // may get a partial result instead of an exception. A null url or error leaves its key
        // out, because org.json's put removes a key given null.
        try {
            object.put("channel_id", channelId);
            object.put("type", connectionType);
            object.put("state", connectionState);
            object.put("url", connectionUrl);
            object.put("channel_type", channelType);
            object.put("error", error);
            object.put("error_code", errorCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SocketState{");
        sb.append("connectionType=").append(connectionType);
        sb.append(", connectionState=").append(connectionState);
        sb.append(", connectionUrl='").append(connectionUrl).append('\'');
        sb.append(", channelId=").append(channelId);
        sb.append(", channelType=").append(channelType);
        sb.append(", error='").append(error).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly. Values are read back by
     * position, so inserting a field in only one place shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.connectionType);
        dest.writeInt(this.connectionState);
        dest.writeString(this.connectionUrl);
        dest.writeInt(this.channelId);
        dest.writeInt(this.channelType);
        dest.writeString(this.error);
        dest.writeInt(this.errorCode);
    }

    public SocketState(Parcel in) {
        this.connectionType = in.readInt();
        this.connectionState = in.readInt();
        this.connectionUrl = in.readString();
        this.channelId = in.readInt();
        this.channelType = in.readInt();
        this.error = in.readString();
        this.errorCode = in.readInt();
    }

    public static final Creator<SocketState> CREATOR = new Creator<SocketState>() {
        @Override
        public SocketState createFromParcel(Parcel source) {
            return new SocketState(source);
        }

        @Override
        public SocketState[] newArray(int size) {
            return new SocketState[size];
        }
    };
}
