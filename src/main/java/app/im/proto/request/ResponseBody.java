package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.WireField;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okio.Buffer;
import okio.ByteString;

/**
 * Response envelope body with one optional reply body per command, each under the tag its request
 * body has in ImRequestBody (the command number: RequestItem reads extension replies by
 * getExtension(IMCMD.X.getValue())). Only the replies the project reads are declared; others stay
 * unknown fields, and a reply registered in extensionAdapters under its tag is read from them by
 * getExtension. has_new_message_notify, the push body of NEW_MSG_NOTIFY (a command without a request body),
 * sits under that command's number in the IMCMD stand-in (69).
 */
public final class ResponseBody extends Message<ResponseBody, ResponseBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(ResponseBody.class);

    /**
     * Adapters of extension replies, keyed by tag (= command number).
     */
    public static final Map<Integer, ProtoAdapter<?>> extensionAdapters = new HashMap<>();

    @WireField(tag = 69, adapter = "app.im.proto.request.NewMessageNotify#ADAPTER")
    public final NewMessageNotify has_new_message_notify;

    @WireField(tag = 100, adapter = "app.im.proto.request.SendMessageResponseBody#ADAPTER")
    public final SendMessageResponseBody send_message_body;

    @WireField(tag = 301, adapter = "app.im.proto.request.MessagesInConversationBody#ADAPTER")
    public final MessagesInConversationBody messages_in_conversation_body;

    @WireField(tag = 605, adapter = "app.im.proto.request.ConversationParticipantsBody#ADAPTER")
    public final ConversationParticipantsBody conversation_participants_body;

    @WireField(tag = 608, adapter = "app.im.proto.request.GetConversationInfoV2ResponseBody#ADAPTER")
    public final GetConversationInfoV2ResponseBody get_conversation_info_v2_body;

    @WireField(tag = 609, adapter = "app.im.proto.request.CreateConversationV2ResponseBody#ADAPTER")
    public final CreateConversationV2ResponseBody create_conversation_v2_body;

    @WireField(tag = 610, adapter = "app.im.proto.request.ConversationInfoListV2Body#ADAPTER")
    public final ConversationInfoListV2Body get_conversation_info_list_v2_body;

    @WireField(tag = 650, adapter = "app.im.proto.request.ConversationAddParticipantsResponseBody#ADAPTER")
    public final ConversationAddParticipantsResponseBody conversation_add_participants_body;

    @WireField(tag = 651, adapter = "app.im.proto.request.ConversationRemoveParticipantsResponseBody#ADAPTER")
    public final ConversationRemoveParticipantsResponseBody conversation_remove_participants_body;

    @WireField(tag = 655, adapter = "app.im.proto.request.UpdateConversationParticipantResponseBody#ADAPTER")
    public final UpdateConversationParticipantResponseBody update_conversation_participant_body;

    @WireField(tag = 902, adapter = "app.im.proto.request.SetConversationCoreInfoResponseBody#ADAPTER")
    public final SetConversationCoreInfoResponseBody set_conversation_core_info_body;

    @WireField(tag = 904, adapter = "app.im.proto.request.UpsertConversationCoreExtInfoResponseBody#ADAPTER")
    public final UpsertConversationCoreExtInfoResponseBody upsert_conversation_core_ext_info_body;

    @WireField(tag = 921, adapter = "app.im.proto.request.SetConversationSettingInfoBody#ADAPTER")
    public final SetConversationSettingInfoBody set_conversation_setting_info_body;

    @WireField(tag = 922, adapter = "app.im.proto.request.UpsertConversationSettingExtInfoResponseBody#ADAPTER")
    public final UpsertConversationSettingExtInfoResponseBody upsert_conversation_setting_ext_info_body;

    @WireField(tag = 2016, adapter = "app.im.proto.request.ReportClientMetricsResponseBody#ADAPTER")
    public final ReportClientMetricsResponseBody report_client_metrics_body;

    @WireField(tag = 212, adapter = "app.im.proto.request.GetMessagesByIdListResponseBody#ADAPTER")
    public final GetMessagesByIdListResponseBody get_messages_by_id_list_body;

    @WireField(tag = 2044, adapter = "app.im.proto.request.PreviewerMessagesBody#ADAPTER")
    public final PreviewerMessagesBody previewer_messages_in_conversation_body;

    @WireField(tag = 2045, adapter = "app.im.proto.request.PreviewerGetConversationInfoListResponseBody#ADAPTER")
    public final PreviewerGetConversationInfoListResponseBody previewer_get_conversation_info_list_body;

    @WireField(tag = 203, adapter = "app.im.proto.request.MessagesPerUserInitV2Body#ADAPTER")
    public final MessagesPerUserInitV2Body messages_per_user_init_v2_body;

    public ResponseBody(NewMessageNotify has_new_message_notify, SendMessageResponseBody send_message_body, ConversationParticipantsBody conversation_participants_body, GetConversationInfoV2ResponseBody get_conversation_info_v2_body, CreateConversationV2ResponseBody create_conversation_v2_body, ConversationInfoListV2Body get_conversation_info_list_v2_body, ConversationAddParticipantsResponseBody conversation_add_participants_body, ConversationRemoveParticipantsResponseBody conversation_remove_participants_body, UpdateConversationParticipantResponseBody update_conversation_participant_body, SetConversationCoreInfoResponseBody set_conversation_core_info_body, UpsertConversationCoreExtInfoResponseBody upsert_conversation_core_ext_info_body, SetConversationSettingInfoBody set_conversation_setting_info_body, UpsertConversationSettingExtInfoResponseBody upsert_conversation_setting_ext_info_body, ReportClientMetricsResponseBody report_client_metrics_body, PreviewerMessagesBody previewer_messages_in_conversation_body, PreviewerGetConversationInfoListResponseBody previewer_get_conversation_info_list_body, MessagesInConversationBody messages_in_conversation_body, GetMessagesByIdListResponseBody get_messages_by_id_list_body, MessagesPerUserInitV2Body messages_per_user_init_v2_body, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.has_new_message_notify = has_new_message_notify;
        this.send_message_body = send_message_body;
        this.conversation_participants_body = conversation_participants_body;
        this.get_conversation_info_v2_body = get_conversation_info_v2_body;
        this.create_conversation_v2_body = create_conversation_v2_body;
        this.get_conversation_info_list_v2_body = get_conversation_info_list_v2_body;
        this.conversation_add_participants_body = conversation_add_participants_body;
        this.conversation_remove_participants_body = conversation_remove_participants_body;
        this.update_conversation_participant_body = update_conversation_participant_body;
        this.set_conversation_core_info_body = set_conversation_core_info_body;
        this.upsert_conversation_core_ext_info_body = upsert_conversation_core_ext_info_body;
        this.set_conversation_setting_info_body = set_conversation_setting_info_body;
        this.upsert_conversation_setting_ext_info_body = upsert_conversation_setting_ext_info_body;
        this.report_client_metrics_body = report_client_metrics_body;
        this.previewer_messages_in_conversation_body = previewer_messages_in_conversation_body;
        this.previewer_get_conversation_info_list_body = previewer_get_conversation_info_list_body;
        this.messages_in_conversation_body = messages_in_conversation_body;
        this.get_messages_by_id_list_body = get_messages_by_id_list_body;
        this.messages_per_user_init_v2_body = messages_per_user_init_v2_body;
    }

    /**
     * The extension reply under tag, decoded from the unknown fields with the adapter registered in
     * extensionAdapters; null when no adapter is registered, the tag is absent or it can't be read.
     */
    @SuppressWarnings("unchecked")
    public <T> T getExtension(int tag) {
        ProtoAdapter<?> adapter = extensionAdapters.get(tag);
        ByteString unknown = unknownFields();
        if (adapter == null || unknown.size() == 0) {
            return null;
        }
        try {
            ProtoReader reader = new ProtoReader(new Buffer().write(unknown));
            long token = reader.beginMessage();
            Object found = null;
            for (int next; (next = reader.nextTag()) != -1; ) {
                if (next == tag) {
                    found = adapter.decode(reader);
                } else {
                    reader.skip();
                }
            }
            reader.endMessage(token);
            return (T) found;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.has_new_message_notify = has_new_message_notify;
        builder.send_message_body = send_message_body;
        builder.conversation_participants_body = conversation_participants_body;
        builder.get_conversation_info_v2_body = get_conversation_info_v2_body;
        builder.create_conversation_v2_body = create_conversation_v2_body;
        builder.get_conversation_info_list_v2_body = get_conversation_info_list_v2_body;
        builder.conversation_add_participants_body = conversation_add_participants_body;
        builder.conversation_remove_participants_body = conversation_remove_participants_body;
        builder.update_conversation_participant_body = update_conversation_participant_body;
        builder.set_conversation_core_info_body = set_conversation_core_info_body;
        builder.upsert_conversation_core_ext_info_body = upsert_conversation_core_ext_info_body;
        builder.set_conversation_setting_info_body = set_conversation_setting_info_body;
        builder.upsert_conversation_setting_ext_info_body = upsert_conversation_setting_ext_info_body;
        builder.report_client_metrics_body = report_client_metrics_body;
        builder.previewer_messages_in_conversation_body = previewer_messages_in_conversation_body;
        builder.previewer_get_conversation_info_list_body = previewer_get_conversation_info_list_body;
        builder.messages_in_conversation_body = messages_in_conversation_body;
        builder.get_messages_by_id_list_body = get_messages_by_id_list_body;
        builder.messages_per_user_init_v2_body = messages_per_user_init_v2_body;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ResponseBody, Builder> {
        public NewMessageNotify has_new_message_notify;
        public SendMessageResponseBody send_message_body;
        public ConversationParticipantsBody conversation_participants_body;
        public GetConversationInfoV2ResponseBody get_conversation_info_v2_body;
        public CreateConversationV2ResponseBody create_conversation_v2_body;
        public ConversationInfoListV2Body get_conversation_info_list_v2_body;
        public ConversationAddParticipantsResponseBody conversation_add_participants_body;
        public ConversationRemoveParticipantsResponseBody conversation_remove_participants_body;
        public UpdateConversationParticipantResponseBody update_conversation_participant_body;
        public SetConversationCoreInfoResponseBody set_conversation_core_info_body;
        public UpsertConversationCoreExtInfoResponseBody upsert_conversation_core_ext_info_body;
        public SetConversationSettingInfoBody set_conversation_setting_info_body;
        public UpsertConversationSettingExtInfoResponseBody upsert_conversation_setting_ext_info_body;
        public ReportClientMetricsResponseBody report_client_metrics_body;
        public PreviewerMessagesBody previewer_messages_in_conversation_body;
        public PreviewerGetConversationInfoListResponseBody previewer_get_conversation_info_list_body;
        public MessagesInConversationBody messages_in_conversation_body;
        public GetMessagesByIdListResponseBody get_messages_by_id_list_body;
        public MessagesPerUserInitV2Body messages_per_user_init_v2_body;

        public Builder() {
        }

        public Builder has_new_message_notify(NewMessageNotify has_new_message_notify) {
            this.has_new_message_notify = has_new_message_notify;
            return this;
        }

        public Builder send_message_body(SendMessageResponseBody send_message_body) {
            this.send_message_body = send_message_body;
            return this;
        }

        public Builder conversation_participants_body(ConversationParticipantsBody conversation_participants_body) {
            this.conversation_participants_body = conversation_participants_body;
            return this;
        }

        public Builder get_conversation_info_v2_body(GetConversationInfoV2ResponseBody get_conversation_info_v2_body) {
            this.get_conversation_info_v2_body = get_conversation_info_v2_body;
            return this;
        }

        public Builder create_conversation_v2_body(CreateConversationV2ResponseBody create_conversation_v2_body) {
            this.create_conversation_v2_body = create_conversation_v2_body;
            return this;
        }

        public Builder get_conversation_info_list_v2_body(ConversationInfoListV2Body get_conversation_info_list_v2_body) {
            this.get_conversation_info_list_v2_body = get_conversation_info_list_v2_body;
            return this;
        }

        public Builder conversation_add_participants_body(ConversationAddParticipantsResponseBody conversation_add_participants_body) {
            this.conversation_add_participants_body = conversation_add_participants_body;
            return this;
        }

        public Builder conversation_remove_participants_body(ConversationRemoveParticipantsResponseBody conversation_remove_participants_body) {
            this.conversation_remove_participants_body = conversation_remove_participants_body;
            return this;
        }

        public Builder update_conversation_participant_body(UpdateConversationParticipantResponseBody update_conversation_participant_body) {
            this.update_conversation_participant_body = update_conversation_participant_body;
            return this;
        }

        public Builder set_conversation_core_info_body(SetConversationCoreInfoResponseBody set_conversation_core_info_body) {
            this.set_conversation_core_info_body = set_conversation_core_info_body;
            return this;
        }

        public Builder upsert_conversation_core_ext_info_body(UpsertConversationCoreExtInfoResponseBody upsert_conversation_core_ext_info_body) {
            this.upsert_conversation_core_ext_info_body = upsert_conversation_core_ext_info_body;
            return this;
        }

        public Builder set_conversation_setting_info_body(SetConversationSettingInfoBody set_conversation_setting_info_body) {
            this.set_conversation_setting_info_body = set_conversation_setting_info_body;
            return this;
        }

        public Builder upsert_conversation_setting_ext_info_body(UpsertConversationSettingExtInfoResponseBody upsert_conversation_setting_ext_info_body) {
            this.upsert_conversation_setting_ext_info_body = upsert_conversation_setting_ext_info_body;
            return this;
        }

        public Builder report_client_metrics_body(ReportClientMetricsResponseBody report_client_metrics_body) {
            this.report_client_metrics_body = report_client_metrics_body;
            return this;
        }

        public Builder messages_in_conversation_body(MessagesInConversationBody messages_in_conversation_body) {
            this.messages_in_conversation_body = messages_in_conversation_body;
            return this;
        }

        public Builder messages_per_user_init_v2_body(MessagesPerUserInitV2Body messages_per_user_init_v2_body) {
            this.messages_per_user_init_v2_body = messages_per_user_init_v2_body;
            return this;
        }

        public Builder previewer_messages_in_conversation_body(PreviewerMessagesBody previewer_messages_in_conversation_body) {
            this.previewer_messages_in_conversation_body = previewer_messages_in_conversation_body;
            return this;
        }

        public Builder previewer_get_conversation_info_list_body(PreviewerGetConversationInfoListResponseBody previewer_get_conversation_info_list_body) {
            this.previewer_get_conversation_info_list_body = previewer_get_conversation_info_list_body;
            return this;
        }

        public Builder get_messages_by_id_list_body(GetMessagesByIdListResponseBody get_messages_by_id_list_body) {
            this.get_messages_by_id_list_body = get_messages_by_id_list_body;
            return this;
        }

        @Override
        public ResponseBody build() {
            return new ResponseBody(has_new_message_notify, send_message_body, conversation_participants_body, get_conversation_info_v2_body, create_conversation_v2_body, get_conversation_info_list_v2_body, conversation_add_participants_body, conversation_remove_participants_body, update_conversation_participant_body, set_conversation_core_info_body, upsert_conversation_core_ext_info_body, set_conversation_setting_info_body, upsert_conversation_setting_ext_info_body, report_client_metrics_body, previewer_messages_in_conversation_body, previewer_get_conversation_info_list_body, messages_in_conversation_body, get_messages_by_id_list_body, messages_per_user_init_v2_body, buildUnknownFields());
        }
    }
}
