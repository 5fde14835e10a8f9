package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.Map;

import okio.ByteString;

/**
 * IM server protocol message: the current user's setting of a conversation (read/min indexes, read badge
 * count, mute, stick-on-top, favorite with their times, ext) under its setting_version, merged by
 * ProtoConverter.mergeConversation/mergeConversationSetting.
 * The server's field numbers are not in the project; the fields are numbered 1.. in the order written.
 */
public final class ConversationSettingProto extends Message<ConversationSettingProto, ConversationSettingProto.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ConversationSettingProto> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationSettingProto.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String conversation_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long setting_version;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long min_index;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long read_index;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long min_index_v2;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long read_index_v2;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer read_badge_count;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer mute;

    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer stick_on_top;

    @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer favorite;

    @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long set_top_time;

    @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long set_favorite_time;

    @WireField(tag = 13, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final Map<String, String> ext;

    public ConversationSettingProto(String conversation_id, Long setting_version, Long min_index, Long read_index, Long min_index_v2, Long read_index_v2, Integer read_badge_count, Integer mute, Integer stick_on_top, Integer favorite, Long set_top_time, Long set_favorite_time, Map<String, String> ext) {
        this(conversation_id, setting_version, min_index, read_index, min_index_v2, read_index_v2, read_badge_count, mute, stick_on_top, favorite, set_top_time, set_favorite_time, ext, ByteString.EMPTY);
    }

    public ConversationSettingProto(String conversation_id, Long setting_version, Long min_index, Long read_index, Long min_index_v2, Long read_index_v2, Integer read_badge_count, Integer mute, Integer stick_on_top, Integer favorite, Long set_top_time, Long set_favorite_time, Map<String, String> ext, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversation_id = conversation_id;
        this.setting_version = setting_version;
        this.min_index = min_index;
        this.read_index = read_index;
        this.min_index_v2 = min_index_v2;
        this.read_index_v2 = read_index_v2;
        this.read_badge_count = read_badge_count;
        this.mute = mute;
        this.stick_on_top = stick_on_top;
        this.favorite = favorite;
        this.set_top_time = set_top_time;
        this.set_favorite_time = set_favorite_time;
        this.ext = Internal.immutableCopyOf("ext", ext);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversation_id = conversation_id;
        builder.setting_version = setting_version;
        builder.min_index = min_index;
        builder.read_index = read_index;
        builder.min_index_v2 = min_index_v2;
        builder.read_index_v2 = read_index_v2;
        builder.read_badge_count = read_badge_count;
        builder.mute = mute;
        builder.stick_on_top = stick_on_top;
        builder.favorite = favorite;
        builder.set_top_time = set_top_time;
        builder.set_favorite_time = set_favorite_time;
        builder.ext = Internal.copyOf("ext", ext);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ConversationSettingProto, Builder> {
        public String conversation_id;
        public Long setting_version;
        public Long min_index;
        public Long read_index;
        public Long min_index_v2;
        public Long read_index_v2;
        public Integer read_badge_count;
        public Integer mute;
        public Integer stick_on_top;
        public Integer favorite;
        public Long set_top_time;
        public Long set_favorite_time;
        public Map<String, String> ext = Internal.newMutableMap();

        public Builder() {
        }

        public Builder conversation_id(String conversation_id) {
            this.conversation_id = conversation_id;
            return this;
        }

        public Builder setting_version(Long setting_version) {
            this.setting_version = setting_version;
            return this;
        }

        public Builder min_index(Long min_index) {
            this.min_index = min_index;
            return this;
        }

        public Builder read_index(Long read_index) {
            this.read_index = read_index;
            return this;
        }

        public Builder min_index_v2(Long min_index_v2) {
            this.min_index_v2 = min_index_v2;
            return this;
        }

        public Builder read_index_v2(Long read_index_v2) {
            this.read_index_v2 = read_index_v2;
            return this;
        }

        public Builder read_badge_count(Integer read_badge_count) {
            this.read_badge_count = read_badge_count;
            return this;
        }

        public Builder mute(Integer mute) {
            this.mute = mute;
            return this;
        }

        public Builder stick_on_top(Integer stick_on_top) {
            this.stick_on_top = stick_on_top;
            return this;
        }

        public Builder favorite(Integer favorite) {
            this.favorite = favorite;
            return this;
        }

        public Builder set_top_time(Long set_top_time) {
            this.set_top_time = set_top_time;
            return this;
        }

        public Builder set_favorite_time(Long set_favorite_time) {
            this.set_favorite_time = set_favorite_time;
            return this;
        }

        public Builder ext(Map<String, String> ext) {
            Internal.checkElementsNotNull(ext);
            this.ext = ext;
            return this;
        }

        @Override
        public ConversationSettingProto build() {
            return new ConversationSettingProto(conversation_id, setting_version, min_index, read_index, min_index_v2, read_index_v2, read_badge_count, mute, stick_on_top, favorite, set_top_time, set_favorite_time, ext, buildUnknownFields());
        }
    }
}
