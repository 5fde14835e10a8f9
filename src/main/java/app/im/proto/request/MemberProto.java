package app.im.proto.request;

import com.bytedance.im.core.proto.BlockStatus;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message: one participant of a conversation (ConversationInfoItem.user_info, the
 * pages of ParticipantsPage), turned into a ConversationMember by ProtoConverter.toConversationMember(s).
 * blocked is the member's silent state (BlockStatus value), left_block_time when the silence ends.
 * The server's field numbers are not in the project; the fields are numbered 1.. in the order written.
 */
public final class MemberProto extends Message<MemberProto, MemberProto.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MemberProto> ADAPTER = ProtoAdapter.newMessageAdapter(MemberProto.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long user_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String sec_uid;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer role;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String alias;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long sort_order;

    @WireField(tag = 6, adapter = "com.bytedance.im.core.proto.BlockStatus#ADAPTER")
    public final BlockStatus blocked;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long left_block_time;

    public MemberProto(Long user_id, String sec_uid, Integer role, String alias, Long sort_order, BlockStatus blocked, Long left_block_time) {
        this(user_id, sec_uid, role, alias, sort_order, blocked, left_block_time, ByteString.EMPTY);
    }

    public MemberProto(Long user_id, String sec_uid, Integer role, String alias, Long sort_order, BlockStatus blocked, Long left_block_time, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.user_id = user_id;
        this.sec_uid = sec_uid;
        this.role = role;
        this.alias = alias;
        this.sort_order = sort_order;
        this.blocked = blocked;
        this.left_block_time = left_block_time;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.user_id = user_id;
        builder.sec_uid = sec_uid;
        builder.role = role;
        builder.alias = alias;
        builder.sort_order = sort_order;
        builder.blocked = blocked;
        builder.left_block_time = left_block_time;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MemberProto, Builder> {
        public Long user_id;
        public String sec_uid;
        public Integer role;
        public String alias;
        public Long sort_order;
        public BlockStatus blocked;
        public Long left_block_time;

        public Builder() {
        }

        public Builder user_id(Long user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder sec_uid(String sec_uid) {
            this.sec_uid = sec_uid;
            return this;
        }

        public Builder role(Integer role) {
            this.role = role;
            return this;
        }

        public Builder alias(String alias) {
            this.alias = alias;
            return this;
        }

        public Builder sort_order(Long sort_order) {
            this.sort_order = sort_order;
            return this;
        }

        public Builder blocked(BlockStatus blocked) {
            this.blocked = blocked;
            return this;
        }

        public Builder left_block_time(Long left_block_time) {
            this.left_block_time = left_block_time;
            return this;
        }

        @Override
        public MemberProto build() {
            return new MemberProto(user_id, sec_uid, role, alias, sort_order, blocked, left_block_time, buildUnknownFields());
        }
    }
}
