package app.im.proto.request;

import com.bytedance.im.core.proto.BlockStatus;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.Map;

import okio.ByteString;

/**
 * IM server protocol message: the core info of a conversation (name, icon, description, notice, ext, owner,
 * block state, mode) under its info_version, merged into Conversation2 by ProtoConverter.mergeConversation
 * when the version is not older than the stored one.
 * The server's field numbers are not in the project; the fields are numbered 1.. in the order written.
 */
public final class ConversationCoreInfoProto extends Message<ConversationCoreInfoProto, ConversationCoreInfoProto.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ConversationCoreInfoProto> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationCoreInfoProto.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String conversation_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long info_version;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String name;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String desc;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String icon;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String notice;

    @WireField(tag = 7, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final Map<String, String> ext;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long owner;

    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String sec_owner;

    @WireField(tag = 10, adapter = "com.bytedance.im.core.proto.BlockStatus#ADAPTER")
    public final BlockStatus block_status;

    @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean block_normal_only;

    @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer mode;

    public ConversationCoreInfoProto(String conversation_id, Long info_version, String name, String desc, String icon, String notice, Map<String, String> ext, Long owner, String sec_owner, BlockStatus block_status, Boolean block_normal_only, Integer mode) {
        this(conversation_id, info_version, name, desc, icon, notice, ext, owner, sec_owner, block_status, block_normal_only, mode, ByteString.EMPTY);
    }

    public ConversationCoreInfoProto(String conversation_id, Long info_version, String name, String desc, String icon, String notice, Map<String, String> ext, Long owner, String sec_owner, BlockStatus block_status, Boolean block_normal_only, Integer mode, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversation_id = conversation_id;
        this.info_version = info_version;
        this.name = name;
        this.desc = desc;
        this.icon = icon;
        this.notice = notice;
        this.ext = Internal.immutableCopyOf("ext", ext);
        this.owner = owner;
        this.sec_owner = sec_owner;
        this.block_status = block_status;
        this.block_normal_only = block_normal_only;
        this.mode = mode;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversation_id = conversation_id;
        builder.info_version = info_version;
        builder.name = name;
        builder.desc = desc;
        builder.icon = icon;
        builder.notice = notice;
        builder.ext = Internal.copyOf("ext", ext);
        builder.owner = owner;
        builder.sec_owner = sec_owner;
        builder.block_status = block_status;
        builder.block_normal_only = block_normal_only;
        builder.mode = mode;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ConversationCoreInfoProto, Builder> {
        public String conversation_id;
        public Long info_version;
        public String name;
        public String desc;
        public String icon;
        public String notice;
        public Map<String, String> ext = Internal.newMutableMap();
        public Long owner;
        public String sec_owner;
        public BlockStatus block_status;
        public Boolean block_normal_only;
        public Integer mode;

        public Builder() {
        }

        public Builder conversation_id(String conversation_id) {
            this.conversation_id = conversation_id;
            return this;
        }

        public Builder info_version(Long info_version) {
            this.info_version = info_version;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder icon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder notice(String notice) {
            this.notice = notice;
            return this;
        }

        public Builder ext(Map<String, String> ext) {
            Internal.checkElementsNotNull(ext);
            this.ext = ext;
            return this;
        }

        public Builder owner(Long owner) {
            this.owner = owner;
            return this;
        }

        public Builder sec_owner(String sec_owner) {
            this.sec_owner = sec_owner;
            return this;
        }

        public Builder block_status(BlockStatus block_status) {
            this.block_status = block_status;
            return this;
        }

        public Builder block_normal_only(Boolean block_normal_only) {
            this.block_normal_only = block_normal_only;
            return this;
        }

        public Builder mode(Integer mode) {
            this.mode = mode;
            return this;
        }

        @Override
        public ConversationCoreInfoProto build() {
            return new ConversationCoreInfoProto(conversation_id, info_version, name, desc, icon, notice, ext, owner, sec_owner, block_status, block_normal_only, mode, buildUnknownFields());
        }
    }
}
