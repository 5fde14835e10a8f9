// Stand-in for the maker's IM server (imsync): answers the app's IM requests that come over the
// long connection (frontier frames of the IM service, 1, whose payload is the app's ImRequest) with
// an ImResponse of the same command and sequence id, from the state in Store, sent to the connection
// that asked. Each room's conversation is answered as its kind: a one-to-one room's as type 1 with
// its "0:1:a:b" id, any other room's as type 2 with the room's IM id. A room chat's preview
// (PREVIEWER_GET_MESSAGES_BY_CONVERSATION) pages through the messages of the room whose IM id it
// names (sent through room/msend_im_msg); the first sync (GET_MESSAGES_BY_USER_INIT_V2) pages through the rooms the
// connection's user (known by its device) is a member of, with their messages; the conversation info
// (GET_CONVERSATION_INFO_V2) is the room's (imconv); other commands get an error status.
package backend;

import app.im.proto.request.ConversationMessage;
import app.im.proto.request.ImRequest;
import app.im.proto.request.ConversationCoreInfoProto;
import app.im.proto.request.ConversationInfoItem;
import app.im.proto.request.GetConversationInfoV2RequestBody;
import app.im.proto.request.GetConversationInfoV2ResponseBody;
import app.im.proto.request.ImResponse;
import app.im.proto.request.MemberProto;
import app.im.proto.request.MessagesPerUserInitV2Body;
import app.im.proto.request.ParticipantsPage;
import app.im.proto.request.PreviewerMessagesBody;
import app.im.proto.request.PreviewerMessagesInConversationRequestBody;
import app.im.proto.request.ResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.InitType;
import com.bytedance.im.core.proto.MessageDirection;
import com.google.gson.JsonObject;
import com.squareup.wire.ProtoReader;

import java.util.ArrayList;
import java.util.List;

final class ImApi {

    static final int IM_SERVICE = 1;
    /** Conversations in one page of the first sync. */
    static final int INIT_PAGE = 1;

    private ImApi() {
    }

    /** One frame the app sent: an IM request is answered on the long connection. */
    static void answer(BackendServer backend, FrontierServer.Session session, byte[] frame) {
        try {
            int service = -1;
            byte[] payload = null;
            ProtoReader reader = new ProtoReader(new okio.Buffer().write(frame));
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                if (tag == 3) service = reader.readVarint32();
                else if (tag == 8) payload = reader.readBytes().toByteArray();
                else reader.skip();
            }
            reader.endMessage(token);
            if (service != IM_SERVICE || payload == null) return;
            ImRequest request = ImRequest.ADAPTER.decode(payload);
            ImResponse.ResponsePacketBuilder response = new ImResponse.ResponsePacketBuilder();
            response.cmd = request.cmd;
            response.seqId = request.sequence_id;
            response.inboxType = request.inbox_type;
            response.logId = String.valueOf(request.sequence_id);
            response.status = 0;
            if (request.cmd == IMCMD.PREVIEWER_GET_MESSAGES_BY_CONVERSATION.getValue() && request.body != null
                    && request.body.previewer_messages_in_conversation_body != null) {
                response.body = new ResponseBody.Builder().previewer_messages_in_conversation_body(
                        preview(backend.store, request.body.previewer_messages_in_conversation_body)).build();
            } else if (request.cmd == IMCMD.GET_MESSAGES_BY_USER_INIT_V2.getValue() && request.body != null
                    && request.body.messages_per_user_init_v2_body != null && userOf(backend.store, session) != null) {
                Long cursor = request.body.messages_per_user_init_v2_body.cursor;
                response.body = new ResponseBody.Builder().messages_per_user_init_v2_body(
                        init(backend.store, userOf(backend.store, session), cursor == null ? 0 : cursor)).build();
            } else if (request.cmd == IMCMD.GET_CONVERSATION_INFO_V2.getValue() && request.body != null
                    && request.body.get_conversation_info_v2_body != null) {
                // imconv: the info of the room conversation the request names; an unknown one is an error
                ConversationInfoItem info = conversationInfo(backend.store, userOf(backend.store, session),
                        request.body.get_conversation_info_v2_body);
                if (info != null) {
                    response.body = new ResponseBody.Builder()
                            .get_conversation_info_v2_body(new GetConversationInfoV2ResponseBody(info)).build();
                } else {
                    response.status = Store.BAD_PARAM;
                    response.errorDesc = "unknown conversation";
                }
            } else {
                response.status = Store.BAD_PARAM;
                response.errorDesc = "unsupported cmd " + request.cmd;
            }
            backend.frontier.push(session, IM_SERVICE, request.cmd, response.build().encode());
        } catch (Exception e) {
            System.err.println("IM stand-in: " + e);
        }
    }

    /** The user the connection's device last called the server as, or null. */
    static Long userOf(Store store, FrontierServer.Session session) {
        for (String param : session.target.replaceFirst("^\\S+ [^?]*\\?", "").split("[& ]")) {
            if (param.startsWith("device_id=")) return store.deviceUsers.get(param.substring("device_id=".length()));
        }
        return null;
    }

    /** A page of the first sync: from cursor, the rooms the user is a member of (by id) with their messages. */
    static MessagesPerUserInitV2Body init(Store store, long user, long cursor) {
        List<Store.Room> rooms = new ArrayList<>();
        for (Store.Room room : store.rooms.values()) if (room.members.contains(user)) rooms.add(room);
        int to = (int) Math.min(rooms.size(), Math.max(0, cursor) + INIT_PAGE);
        List<ConversationInfoItem> conversations = new ArrayList<>();
        List<ConversationMessage> messages = new ArrayList<>();
        for (Store.Room room : rooms.subList((int) Math.min(rooms.size(), Math.max(0, cursor)), to)) {
            List<MemberProto> members = new ArrayList<>();
            for (long member : room.members) {
                members.add(new MemberProto.Builder().user_id(member).role(room.ownerId == member ? 1 : 0).build());
            }
            conversations.add(new ConversationInfoItem.Builder()
                    .conversation_id(conversationId(room))
                    .conversation_short_id(room.imId)
                    .conversation_type(single(room) ? 1 : 2)
                    .first_page_participants(new ParticipantsPage.Builder().participants(members).has_more(false).build())
                    .participants_count(members.size())
                    .is_participant(true)
                    .conversation_core_info(new ConversationCoreInfoProto.Builder()
                            .conversation_id(conversationId(room)).name(room.name).icon(room.avatarUrl).build())
                    .build());
            PreviewerMessagesBody page = preview(store, new PreviewerMessagesInConversationRequestBody.Builder()
                    .conv_short_id(room.imId).direction(MessageDirection.FROM_LATEST).limit(20).build());
            messages.addAll(page.messages);
        }
        return new MessagesPerUserInitV2Body.Builder().conversations(conversations).messages(messages)
                .has_more(to < rooms.size()).next_cursor((long) to).init_type(InitType.TYPE_BY_USER).build();
    }

    /**
     * imconv: the conversation of the room whose IM id the request names, as the room's con_info gives its id
     * and type (a one-to-one room's "0:1:a:b", type 1), its members and name/icon; null for an unknown one.
     */
    static ConversationInfoItem conversationInfo(Store store, Long user, GetConversationInfoV2RequestBody ask) {
        for (Store.Room room : store.rooms.values()) {
            if (ask.conversation_short_id == null || room.imId != ask.conversation_short_id) continue;
            String id = conversationId(room);
            List<MemberProto> members = new ArrayList<>();
            for (long member : room.members) members.add(new MemberProto.Builder().user_id(member).role(room.ownerId == member ? 1 : 0).build());
            return new ConversationInfoItem.Builder().conversation_id(id).conversation_short_id(room.imId)
                    .conversation_type(single(room) ? 1 : 2)
                    .first_page_participants(new ParticipantsPage.Builder().participants(members).has_more(false).build())
                    .participants_count(members.size()).is_participant(room.members.contains(user))
                    .conversation_core_info(new ConversationCoreInfoProto.Builder().conversation_id(id)
                            .info_version(1L).name(room.name).icon(room.avatarUrl).owner(room.ownerId).build())
                    .build();
        }
        return null;
    }

    /** A one-to-one room (two members), whose conversation is of type 1; any other room's is of type 2. */
    static boolean single(Store.Room room) {
        return room.category == RoomApi.SINGLE && room.members.size() == 2;
    }

    /** The room's conversation id: a one-to-one room's "0:1:a:b", any other room's IM id. */
    static String conversationId(Store.Room room) {
        List<Long> ids = new ArrayList<>(room.members);
        return single(room) ? "0:1:" + ids.get(0) + ":" + ids.get(1) : String.valueOf(room.imId);
    }

    /** A page of the room's messages (index = position, from 1) before, after or up to the newest. */
    static PreviewerMessagesBody preview(Store store, PreviewerMessagesInConversationRequestBody ask) {
        Store.Room room = null;
        for (Store.Room each : store.rooms.values()) if (ask.conv_short_id != null && each.imId == ask.conv_short_id) room = each;
        PreviewerMessagesBody.Builder body = new PreviewerMessagesBody.Builder();
        if (room == null) return body.status(1).build();
        int limit = ask.limit == null || ask.limit <= 0 ? 20 : ask.limit;
        long start = ask.start_index == null ? 0 : ask.start_index;
        int size = room.messages.size();
        int from, to;
        if (ask.direction == MessageDirection.NEWER) {
            from = (int) Math.min(size, Math.max(0, start));
            to = Math.min(size, from + limit);
        } else {
            to = ask.direction == MessageDirection.OLDER ? (int) Math.min(size, Math.max(0, start - 1)) : size;
            from = Math.max(0, to - limit);
        }
        List<ConversationMessage> page = new ArrayList<>();
        for (int i = from; i < to; i++) {
            JsonObject msg = room.messages.get(i);
            page.add(new ConversationMessage.Builder()
                    .message_type((int) msg.get("msg_type").getAsLong())
                    .conversation_id(conversationId(room))
                    .conversation_short_id(room.imId)
                    .conversation_type(single(room) ? 1 : 2)
                    .create_time(msg.get("create_time").getAsLong() * 1000)
                    .content(msg.get("msg_content").getAsString())
                    .index_in_conversation((long) i + 1)
                    .index_in_conversation_v2((long) i + 1)
                    .order_in_conversation((long) i + 1)
                    .sender(msg.get("sender").getAsLong())
                    .server_message_id(msg.get("message_id").getAsLong())
                    .status(0)
                    .build());
        }
        boolean more = ask.direction == MessageDirection.NEWER ? to < size : from > 0;
        return body.status(0).messages(page).has_more(more).build();
    }
}
