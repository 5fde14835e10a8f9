package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message: one property entry of a message (a key's value set by a user, with its
 * idempotent id, time, version and status), copied into MsgProperty by Message2.updatePropertyFromServer.
 * The server's field numbers are not in the project; the fields are numbered 1.. in the order written.
 */
public final class MessagePropertyItem extends Message<MessagePropertyItem, MessagePropertyItem.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MessagePropertyItem> ADAPTER = ProtoAdapter.newMessageAdapter(MessagePropertyItem.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String idempotent_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long uid;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String sec_uid;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long create_time;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String value;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long version;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status;

    public MessagePropertyItem(String idempotent_id, Long uid, String sec_uid, Long create_time, String value, Long version, Integer status) {
        this(idempotent_id, uid, sec_uid, create_time, value, version, status, ByteString.EMPTY);
    }

    public MessagePropertyItem(String idempotent_id, Long uid, String sec_uid, Long create_time, String value, Long version, Integer status, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.idempotent_id = idempotent_id;
        this.uid = uid;
        this.sec_uid = sec_uid;
        this.create_time = create_time;
        this.value = value;
        this.version = version;
        this.status = status;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.idempotent_id = idempotent_id;
        builder.uid = uid;
        builder.sec_uid = sec_uid;
        builder.create_time = create_time;
        builder.value = value;
        builder.version = version;
        builder.status = status;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MessagePropertyItem, Builder> {
        public String idempotent_id;
        public Long uid;
        public String sec_uid;
        public Long create_time;
        public String value;
        public Long version;
        public Integer status;

        public Builder() {
        }

        public Builder idempotent_id(String idempotent_id) {
            this.idempotent_id = idempotent_id;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder sec_uid(String sec_uid) {
            this.sec_uid = sec_uid;
            return this;
        }

        public Builder create_time(Long create_time) {
            this.create_time = create_time;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        public Builder version(Long version) {
            this.version = version;
            return this;
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        @Override
        public MessagePropertyItem build() {
            return new MessagePropertyItem(idempotent_id, uid, sec_uid, create_time, value, version, status, buildUnknownFields());
        }
    }
}
