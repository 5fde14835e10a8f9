package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetMessagesByIdListResponseBody), the
 * reply to GET_MESSAGES_INFO_BY_SERVER_ID_LIST in ResponseBody.get_messages_by_id_list_body under the command's tag
 * 212: the asked messages with their status. Its field number is not in the project; it is written under 1.
 */
public final class GetMessagesByIdListResponseBody extends Message<GetMessagesByIdListResponseBody, GetMessagesByIdListResponseBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetMessagesByIdListResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetMessagesByIdListResponseBody.class);

    @WireField(tag = 1, adapter = "app.im.proto.request.MessageInfo#ADAPTER", label = WireField.Label.REPEATED)
    public final List<MessageInfo> msg_info_list;

    public GetMessagesByIdListResponseBody(List<MessageInfo> msg_info_list, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msg_info_list = Internal.immutableCopyOf("msg_info_list", msg_info_list != null ? msg_info_list : Internal.<MessageInfo>newMutableList());
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.msg_info_list = Internal.copyOf("msg_info_list", msg_info_list);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetMessagesByIdListResponseBody, Builder> {
        public List<MessageInfo> msg_info_list = Internal.newMutableList();

        public Builder msg_info_list(List<MessageInfo> msg_info_list) {
            Internal.checkElementsNotNull(msg_info_list);
            this.msg_info_list = msg_info_list;
            return this;
        }

        @Override
        public GetMessagesByIdListResponseBody build() {
            return new GetMessagesByIdListResponseBody(msg_info_list, buildUnknownFields());
        }
    }
}
