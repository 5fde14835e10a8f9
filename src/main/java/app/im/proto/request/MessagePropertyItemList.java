package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * IM server protocol message: the property entries of one key of a message (the values of
 * ConversationMessage.property_list).
 * The server's field number is not in the project; items is written under 1.
 */
public final class MessagePropertyItemList extends Message<MessagePropertyItemList, MessagePropertyItemList.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MessagePropertyItemList> ADAPTER = ProtoAdapter.newMessageAdapter(MessagePropertyItemList.class);

    @WireField(tag = 1, adapter = "app.im.proto.request.MessagePropertyItem#ADAPTER", label = WireField.Label.REPEATED)
    public final List<MessagePropertyItem> items;

    public MessagePropertyItemList(List<MessagePropertyItem> items) {
        this(items, ByteString.EMPTY);
    }

    public MessagePropertyItemList(List<MessagePropertyItem> items, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.items = Internal.immutableCopyOf("items", items);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.items = Internal.copyOf("items", items);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MessagePropertyItemList, Builder> {
        public List<MessagePropertyItem> items = Internal.newMutableList();

        public Builder() {
        }

        public Builder items(List<MessagePropertyItem> items) {
            Internal.checkElementsNotNull(items);
            this.items = items;
            return this;
        }

        @Override
        public MessagePropertyItemList build() {
            return new MessagePropertyItemList(items, buildUnknownFields());
        }
    }
}
