/*
 * Defines the protobuf request envelope for the messaging layer: one immutable Wire message that
 * holds dozens of nullable sub-request bodies, each under a fixed tag, plus a map of extension
 * messages keyed by tag. Its builder collects the fields. The nested adapter turns instances into
 * bytes and back. encodedSize and encode walk the declared fields in one fixed order, then write
 * any extensions whose tag has an adapter in a static registry. decode dispatches on each tag and
 * sends unmatched tags either to that registry or to the unknown fields. Because the registry is
 * static, every instance and every adapter call sees the same registrations.
 */
package app.im.proto.request;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.util.CommonUtils;
import im.link.JsonMapCodec;
import okio.ByteString;

/**
 * Every declared body is a final field set once by the constructor, so changing a request means
 * calling newBuilder(), editing the builder, then calling build(). The two maps are the exception:
 * they are mutable and passed around by reference, so a change made through one holder is seen by
 * every message or builder that got the same map. Nothing here limits how many bodies are set at
 * once; encode writes each non-null one, so a request with two bodies carries both on the wire.
 */
public final class ImRequestBody extends Message<ImRequestBody, ImRequestBody.ImRequestBodyBuilder> {
  private static final long serialVersionUID = 0L;

  /**
   * Created once when the class loads and handed to the Message superclass by the full
   * constructor, so Wire's own Message-level encoding calls on any instance run through
   * ImRequestBodyAdapter below. The extension registry that adapter consults is a static field of
   * its class, so registering an adapter affects how every request is sized, written and read, not
   * just one.
   */
  public static final ProtoAdapter<ImRequestBody> ADAPTER = new ImRequestBodyAdapter();

  /**
   * Maps a tag number to the adapter and decoded message of an extension. The full constructor
   * overwrites this initializer, so after construction the field holds exactly the map that was
   * passed in, and a null passed there stays null. encodedSize and encode read only the second
   * element of each Pair and take the adapter from the static registry instead. Being transient,
   * it is not written by Java serialization.
   */
  public transient HashMap<Integer, Pair<ProtoAdapter, Message>> extensions = new HashMap<>();
  /**
   * Holds decoded extension messages keyed by their class's simple name; decode fills it in step
   * with extensions. Two extensions of the same class under different tags share one key, so the
   * one decoded later replaces the earlier one here, while both stay in extensions. encodedSize
   * and encode never read this map, so its contents have no effect on the bytes produced.
   */
  private HashMap<String, Object> extensionMsgs = new HashMap<>();

  /**
   * The SerializedName value is the JSON key used for this field in toString. The WireField tag is
   * not read by the adapter below, which repeats each tag number by hand in encodedSize, encode
   * and the decode switch. Renumbering a field therefore means changing all four places; otherwise
   * the size computed, the bytes written and what decode expects stop agreeing.
   */
  @SerializedName("send_message_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.SendMessageRequestBody#ADAPTER",
      tag = 100
  )
  public final SendMessageRequestBody send_message_body;

  /**
   * Tag 200 is framed as the key (200 << 3) | 2 = 1602, a two-byte varint, then a length varint,
   * then the body bytes. Every tag from 16 through 2047 gets a two-byte key, so all fields from
   * tag 100 through 2045 carry the same key overhead. Only the tags from 2054 upward cost a third
   * key byte.
   */
  @SerializedName("messages_per_user_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.MessagesPerUserRequestBody#ADAPTER",
      tag = 200
  )
  public final MessagesPerUserRequestBody messages_per_user_body;

  /**
   * Tag 203 follows 200, and 201 and 202 have no case in decode. Bytes tagged 201 or 202 reach the
   * default branch, where they become an extension if the registry holds an adapter for that tag,
   * or an unknown field otherwise.
   */
  @SerializedName("messages_per_user_init_v2_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.MessagesPerUserInitV2RequestBody#ADAPTER",
      tag = 203
  )
  public final MessagesPerUserInitV2RequestBody messages_per_user_init_v2_body;

  @SerializedName("check_messages_per_user_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.CheckMessagePerUserRequestBody#ADAPTER",
      tag = 210
  )
  public final CheckMessagePerUserRequestBody check_messages_per_user_body;

  @SerializedName("get_message_by_id_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.GetMessageByIdRequestBody#ADAPTER",
      tag = 211
  )
  public final GetMessageByIdRequestBody get_message_by_id_body;

  /**
   * The JSON key speaks of a server id list while the Java type is GetMessagesByIdListRequestBody.
   * Both belong to this single field at tag 212, and the builder calls the same field
   * getMessagesByServerIdListBody, a pairing that newBuilder and build keep by hand.
   */
  @SerializedName("get_messages_by_server_id_list_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.GetMessagesByIdListRequestBody#ADAPTER",
      tag = 212
  )
  public final GetMessagesByIdListRequestBody get_messages_by_server_id_list_body;

  @SerializedName("messages_in_conversation_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.MessagesInConversationRequestBody#ADAPTER",
      tag = 301
  )
  public final MessagesInConversationRequestBody messages_in_conversation_body;

  @SerializedName("get_messages_checkinfo_in_conversation_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.GetMessagesCheckInfoInConversationRequestBody#ADAPTER",
      tag = 302
  )
  public final GetMessagesCheckInfoInConversationRequestBody get_messages_checkinfo_in_conversation_body;

  @SerializedName("send_user_action_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.SendUserActionRequestBody#ADAPTER",
      tag = 410
  )
  public final SendUserActionRequestBody send_user_action_body;

  @SerializedName("delete_conversation_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.DeleteConversationRequestBody#ADAPTER",
      tag = 603
  )
  public final DeleteConversationRequestBody delete_conversation_body;

  @SerializedName("mark_conversation_read_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.MarkConversationReadRequestBody#ADAPTER",
      tag = 604
  )
  public final MarkConversationReadRequestBody mark_conversation_read_body;

  @SerializedName("conversation_participants_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.ConversationParticipantsListRequestBody#ADAPTER",
      tag = 605
  )
  public final ConversationParticipantsListRequestBody conversation_participants_body;

  /**
   * Declared with tag 613 ahead of tags 608 to 612. encode follows this declaration order, so its
   * output puts 613, 614 and 615 before 608. Readers still accept it, because decode picks its
   * case by tag number rather than expecting fields in any order.
   */
  @SerializedName("batch_mark_read_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.BatchMarkConversationReadRequestBody#ADAPTER",
      tag = 613
  )
  public final BatchMarkConversationReadRequestBody batch_mark_read_body;

  @SerializedName("dissolve_conversation_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.DissolveConversationRequestBody#ADAPTER",
      tag = 614
  )
  public final DissolveConversationRequestBody dissolve_conversation_body;

  @SerializedName("get_conversations_checkinfo_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.GetConversationsCheckInfoRequestBody#ADAPTER",
      tag = 615
  )
  public final GetConversationsCheckInfoRequestBody get_conversations_checkinfo_body;

  /**
   * Tag 608 comes after 615 in every listing in this class. Field order in the bytes does not
   * matter to decode. Keeping the four listings (fields, encodedSize, encode, decode) in the same
   * order makes a field missed in one of them easier to spot when a body is added.
   */
  @SerializedName("get_conversation_info_v2_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.GetConversationInfoV2RequestBody#ADAPTER",
      tag = 608
  )
  public final GetConversationInfoV2RequestBody get_conversation_info_v2_body;

  @SerializedName("create_conversation_v2_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.CreateConversationV2RequestBody#ADAPTER",
      tag = 609
  )
  public final CreateConversationV2RequestBody create_conversation_v2_body;

  @SerializedName("get_conversation_info_list_v2_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.GetConversationInfoListV2RequestBody#ADAPTER",
      tag = 610
  )
  public final GetConversationInfoListV2RequestBody get_conversation_info_list_v2_body;

  @SerializedName("get_conversation_info_list_by_favorite_v2_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.ConversationsPerUserByFavoriteV2RequestBody#ADAPTER",
      tag = 611
  )
  public final ConversationsPerUserByFavoriteV2RequestBody get_conversation_info_list_by_favorite_v2_body;

  @SerializedName("get_conversation_info_list_by_top_v2_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.ConversationsPerUserByTopV2RequestBody#ADAPTER",
      tag = 612
  )
  public final ConversationsPerUserByTopV2RequestBody get_conversation_info_list_by_top_v2_body;

  /**
   * Tags 650 to 656 skip 653 and 654. Each present tag costs a two-byte key; for example, (650 <<
   * 3) | 2 = 5202 is well under the two-byte limit of 16383.
   */
  @SerializedName("conversation_add_participants_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.ConversationAddParticipantsRequestBody#ADAPTER",
      tag = 650
  )
  public final ConversationAddParticipantsRequestBody conversation_add_participants_body;

  @SerializedName("conversation_remove_participants_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.ConversationRemoveParticipantsRequestBody#ADAPTER",
      tag = 651
  )
  public final ConversationRemoveParticipantsRequestBody conversation_remove_participants_body;

  @SerializedName("leave_conversation_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.ConversationLeaveRequestBody#ADAPTER",
      tag = 652
  )
  public final ConversationLeaveRequestBody leave_conversation_body;

  @SerializedName("update_conversation_participant_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.UpdateConversationParticipantRequestBody#ADAPTER",
      tag = 655
  )
  public final UpdateConversationParticipantRequestBody update_conversation_participant_body;

  @SerializedName("batch_update_conversation_participant_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.BatchUpdateConversationParticipantRequestBody#ADAPTER",
      tag = 656
  )
  public final BatchUpdateConversationParticipantRequestBody batch_update_conversation_participant_body;

  @SerializedName("delete_message_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.DeleteMessageRequestBody#ADAPTER",
      tag = 701
  )
  public final DeleteMessageRequestBody delete_message_body;

  @SerializedName("recall_message_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.RecallMessageRequestBody#ADAPTER",
      tag = 702
  )
  public final RecallMessageRequestBody recall_message_body;

  @SerializedName("modify_message_property_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.ModifyMessagePropertyRequestBody#ADAPTER",
      tag = 705
  )
  public final ModifyMessagePropertyRequestBody modify_message_property_body;

  /**
   * Tags 902, 904, 921 and 922 are not contiguous. The gaps are simply tags this class has no case
   * for, and bytes under them follow the default branch of decode.
   */
  @SerializedName("set_conversation_core_info_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.SetConversationCoreInfoRequestBody#ADAPTER",
      tag = 902
  )
  public final SetConversationCoreInfoRequestBody set_conversation_core_info_body;

  @SerializedName("upsert_conversation_core_ext_info_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.UpsertConversationCoreExtInfoRequestBody#ADAPTER",
      tag = 904
  )
  public final UpsertConversationCoreExtInfoRequestBody upsert_conversation_core_ext_info_body;

  @SerializedName("set_conversation_setting_info_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.SetConversationSettingInfoRequestBody#ADAPTER",
      tag = 921
  )
  public final SetConversationSettingInfoRequestBody set_conversation_setting_info_body;

  @SerializedName("upsert_conversation_setting_ext_info_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.UpsertConversationSettingExtInfoRequestBody#ADAPTER",
      tag = 922
  )
  public final UpsertConversationSettingExtInfoRequestBody upsert_conversation_setting_ext_info_body;

  /**
   * Tags 1000 through 1006 form an unbroken run, each with a two-byte key. The decode switch has
   * one case per tag, so a new field in this range needs its own case; without one, its bytes fall
   * to the default branch and become an unknown field or an extension.
   */
  @SerializedName("get_stranger_conversation_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.GetStrangerConversationListRequestBody#ADAPTER",
      tag = 1000
  )
  public final GetStrangerConversationListRequestBody get_stranger_conversation_body;

  @SerializedName("get_stranger_messages_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.GetStrangerMessagesRequestBody#ADAPTER",
      tag = 1001
  )
  public final GetStrangerMessagesRequestBody get_stranger_messages_body;

  @SerializedName("delete_stranger_message_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.DeleteStrangerMessageRequestBody#ADAPTER",
      tag = 1002
  )
  public final DeleteStrangerMessageRequestBody delete_stranger_message_body;

  @SerializedName("delete_stranger_conversation_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.DeleteStrangerConversationRequestBody#ADAPTER",
      tag = 1003
  )
  public final DeleteStrangerConversationRequestBody delete_stranger_conversation_body;

  @SerializedName("delete_stranger_all_conversation_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.DeleteStrangerAllConversationRequestBody#ADAPTER",
      tag = 1004
  )
  public final DeleteStrangerAllConversationRequestBody delete_stranger_all_conversation_body;

  @SerializedName("mark_stranger_conversation_read_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.MarkStrangerConversationReadRequestBody#ADAPTER",
      tag = 1005
  )
  public final MarkStrangerConversationReadRequestBody mark_stranger_conversation_read_body;

  @SerializedName("mark_stranger_all_conversation_read_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.MarkStrangerAllConversationReadRequestBody#ADAPTER",
      tag = 1006
  )
  public final MarkStrangerAllConversationReadRequestBody mark_stranger_all_conversation_read_body;

  /**
   * Tag 2000 has the key (2000 << 3) | 2 = 16002, still under 16384, so it fits in two bytes like
   * every tag up to 2047.
   */
  @SerializedName("participants_read_index_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.GetConversationParticipantsReadIndexV3RequestBody#ADAPTER",
      tag = 2000
  )
  public final GetConversationParticipantsReadIndexV3RequestBody participants_read_index_body;

  @SerializedName("participants_min_index_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.GetConversationParticipantsMinIndexV3RequestBody#ADAPTER",
      tag = 2001
  )
  public final GetConversationParticipantsMinIndexV3RequestBody participants_min_index_body;

  @SerializedName("get_ticket_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.GetTicketRequestBody#ADAPTER",
      tag = 2005
  )
  public final GetTicketRequestBody get_ticket_body;

  @SerializedName("get_conversation_list_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.GetUserConversationListRequestBody#ADAPTER",
      tag = 2006
  )
  public final GetUserConversationListRequestBody get_conversation_list_body;

  @SerializedName("broadcast_user_counter_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.BroadcastUserCounterRequestBody#ADAPTER",
      tag = 2009
  )
  public final BroadcastUserCounterRequestBody broadcast_user_counter_body;

  @SerializedName("client_ack_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.ClientACKRequestBody#ADAPTER",
      tag = 2010
  )
  public final ClientACKRequestBody client_ack_body;

  @SerializedName("report_client_metrics_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.ReportClientMetricsRequestBody#ADAPTER",
      tag = 2016
  )
  public final ReportClientMetricsRequestBody report_client_metrics_body;

  @SerializedName("get_configs_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.GetConfigsRequestBody#ADAPTER",
      tag = 2017
  )
  public final GetConfigsRequestBody get_configs_body;

  @SerializedName("unread_count_report_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.UnReadCountReportRequestBody#ADAPTER",
      tag = 2018
  )
  public final UnReadCountReportRequestBody unread_count_report_body;

  @SerializedName("block_members_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.BlockMembersRequestBody#ADAPTER",
      tag = 2019
  )
  public final BlockMembersRequestBody block_members_body;

  @SerializedName("block_conversation_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.BlockConversationRequestBody#ADAPTER",
      tag = 2020
  )
  public final BlockConversationRequestBody block_conversation_body;

  /**
   * Tag 2031 keys as (2031 << 3) | 2 = 16250, which is two bytes. The key grows to three bytes
   * only after tag 2047.
   */
  @SerializedName("send_message_p2p_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.SendMessageP2PRequestBody#ADAPTER",
      tag = 2031
  )
  public final SendMessageP2PRequestBody send_message_p2p_body;

  @SerializedName("get_message_info_by_index_v2_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.GetMessageInfoByIndexV2RequestBody#ADAPTER",
      tag = 2035
  )
  public final GetMessageInfoByIndexV2RequestBody get_message_info_by_index_v2_body;

  @SerializedName("mark_message_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.MarkMessageRequestBody#ADAPTER",
      tag = 2036
  )
  public final MarkMessageRequestBody mark_message_body;

  @SerializedName("pull_mark_message_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.PullMarkMessageRequestBody#ADAPTER",
      tag = 2037
  )
  public final PullMarkMessageRequestBody pull_mark_message_body;

  /**
   * Unlike most fields, both the JSON key and the Java name here lack a _body suffix, and the
   * builder calls this field batchGetConversationParticipantsReadIndex. The JSON that toString
   * produces uses this exact string as the key.
   */
  @SerializedName("batch_get_conversation_participants_readindex")
  @WireField(
      adapter = "com.bytedance.im.core.proto.BatchGetConversationParticipantsReadIndexRequestBody#ADAPTER",
      tag = 2038
  )
  public final BatchGetConversationParticipantsReadIndexRequestBody batch_get_conversation_participants_readindex;

  @SerializedName("get_recent_message_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.GetRecentMessageReqBody#ADAPTER",
      tag = 2039
  )
  public final GetRecentMessageReqBody get_recent_message_body;

  @SerializedName("get_cmd_message_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.GetCmdMessageReqBody#ADAPTER",
      tag = 2040
  )
  public final GetCmdMessageReqBody get_cmd_message_body;

  @SerializedName("get_message_info_by_index_v2_range_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.GetMessageInfoByIndexV2RangeRequestBody#ADAPTER",
      tag = 2041
  )
  public final GetMessageInfoByIndexV2RangeRequestBody get_message_info_by_index_v2_range_body;

  /**
   * The JSON key message_by_init matches the field name exactly. Tag 2043 follows 2041 with no
   * case for 2042, so bytes tagged 2042 go to the default branch of decode.
   */
  @SerializedName("message_by_init")
  @WireField(
      adapter = "com.bytedance.im.core.proto.MessageByInitRequestBody#ADAPTER",
      tag = 2043
  )
  public final MessageByInitRequestBody message_by_init;

  @SerializedName("previewer_messages_in_conversation_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.PreviewerMessagesInConversationRequestBody#ADAPTER",
      tag = 2044
  )
  public final PreviewerMessagesInConversationRequestBody previewer_messages_in_conversation_body;

  @SerializedName("previewer_get_conversation_info_list_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.PreviewerGetConversationInfoListRequestBody#ADAPTER",
      tag = 2045
  )
  public final PreviewerGetConversationInfoListRequestBody previewer_get_conversation_info_list_body;

  /**
   * From tag 2048 upward the key needs three varint bytes. For tag 2054, (2054 << 3) | 2 = 16434,
   * which is above the two-byte limit of 16383. A body set here therefore costs one more framing
   * byte than the same body under any earlier tag; encodedSizeWithTag accounts for this, so no
   * manual adjustment is needed.
   */
  @SerializedName("mark_msg_unread_count_report")
  @WireField(
      adapter = "com.bytedance.im.core.proto.MarkMsgUnreadCountReportRequestBody#ADAPTER",
      tag = 2054
  )
  public final MarkMsgUnreadCountReportRequestBody mark_msg_unread_count_report;

  @SerializedName("mark_msg_get_unread_count")
  @WireField(
      adapter = "com.bytedance.im.core.proto.MarkMsgGetUnreadCountRequestBody#ADAPTER",
      tag = 2055
  )
  public final MarkMsgGetUnreadCountRequestBody mark_msg_get_unread_count;

  @SerializedName("batch_unmark_message")
  @WireField(
      adapter = "com.bytedance.im.core.proto.BatchUnmarkMessageRequestBody#ADAPTER",
      tag = 2056
  )
  public final BatchUnmarkMessageRequestBody batch_unmark_message;

  /**
   * Tag 2057 has the key (2057 << 3) | 2 = 16458, three bytes, like the other tags from 2054 on.
   */
  @SerializedName("client_batch_ack_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.ClientBatchACKRequestBody#ADAPTER",
      tag = 2057
  )
  public final ClientBatchACKRequestBody client_batch_ack_body;

  /**
   * Tag 2102 encodes as key 16818 and 2103 as 16826, both three bytes. These are the highest
   * declared tags, so a registered extension adapter above 2103 is never shadowed by a declared
   * case in decode.
   */
  @SerializedName("conversation_message_search_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.ConversationMessageSearchRequestBody#ADAPTER",
      tag = 2102
  )
  public final ConversationMessageSearchRequestBody conversation_message_search_body;

  @SerializedName("conversation_message_pre_view_body")
  @WireField(
      adapter = "com.bytedance.im.core.proto.ConversationMessagePreViewRequestBody#ADAPTER",
      tag = 2103
  )
  public final ConversationMessagePreViewRequestBody conversation_message_pre_view_body;

  /**
   * Returns the message stored under tag in extensions, cast to whatever type the caller assigns
   * it to. It returns null when the tag has no entry or maps to null, and also when an exception
   * is caught in the try, after printing its stack trace. The map itself must be non-null, because
   * the lookup before the try is not guarded. Example: after decode read tag 3000 with a
   * registered adapter, getExtension(3000) returns that message and getExtension(3001) returns
   * null.
   */
  public <T> T getExtension(int tag) {
    if (extensions.get(tag) != null) {
      try {
        // Pair.second is the decoded message; the adapter held in Pair.first is not what this
        // method returns.
        return (T) extensions.get(tag).second;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Builds a debug string: the text returned by CommonUtils.newBuilderWithText for "RequestBody",
   * followed by this whole message serialized by JsonMapCodec.gson. Field keys come from the
   * SerializedName annotations, so renaming a Java field leaves its JSON key unchanged. The
   * serialization walks every body, so the cost grows with the size of the request.
   */
  @Override
  public String toString() {
    return CommonUtils.newBuilderWithText("RequestBody").append(JsonMapCodec.gson.toJson(this).toString()).toString();
  }

  /**
   * Convenience form for requests built in code. It forwards every argument unchanged and supplies
   * empty unknown fields. Both maps are stored as given, not copied.
   */
  public ImRequestBody(SendMessageRequestBody send_message_body, MessagesPerUserRequestBody messages_per_user_body, MessagesPerUserInitV2RequestBody messages_per_user_init_v2_body, CheckMessagePerUserRequestBody check_messages_per_user_body, GetMessageByIdRequestBody get_message_by_id_body, GetMessagesByIdListRequestBody get_messages_by_server_id_list_body, MessagesInConversationRequestBody messages_in_conversation_body, GetMessagesCheckInfoInConversationRequestBody get_messages_checkinfo_in_conversation_body, SendUserActionRequestBody send_user_action_body, DeleteConversationRequestBody delete_conversation_body, MarkConversationReadRequestBody mark_conversation_read_body, ConversationParticipantsListRequestBody conversation_participants_body, BatchMarkConversationReadRequestBody batch_mark_read_body, DissolveConversationRequestBody dissolve_conversation_body, GetConversationsCheckInfoRequestBody get_conversations_checkinfo_body, GetConversationInfoV2RequestBody get_conversation_info_v2_body, CreateConversationV2RequestBody create_conversation_v2_body, GetConversationInfoListV2RequestBody get_conversation_info_list_v2_body, ConversationsPerUserByFavoriteV2RequestBody get_conversation_info_list_by_favorite_v2_body, ConversationsPerUserByTopV2RequestBody get_conversation_info_list_by_top_v2_body, ConversationAddParticipantsRequestBody conversation_add_participants_body, ConversationRemoveParticipantsRequestBody conversation_remove_participants_body, ConversationLeaveRequestBody leave_conversation_body, UpdateConversationParticipantRequestBody update_conversation_participant_body, BatchUpdateConversationParticipantRequestBody batch_update_conversation_participant_body, DeleteMessageRequestBody delete_message_body, RecallMessageRequestBody recall_message_body, ModifyMessagePropertyRequestBody modify_message_property_body, SetConversationCoreInfoRequestBody set_conversation_core_info_body, UpsertConversationCoreExtInfoRequestBody upsert_conversation_core_ext_info_body, SetConversationSettingInfoRequestBody set_conversation_setting_info_body, UpsertConversationSettingExtInfoRequestBody upsert_conversation_setting_ext_info_body, GetStrangerConversationListRequestBody get_stranger_conversation_body, GetStrangerMessagesRequestBody get_stranger_messages_body, DeleteStrangerMessageRequestBody delete_stranger_message_body, DeleteStrangerConversationRequestBody delete_stranger_conversation_body, DeleteStrangerAllConversationRequestBody delete_stranger_all_conversation_body, MarkStrangerConversationReadRequestBody mark_stranger_conversation_read_body, MarkStrangerAllConversationReadRequestBody mark_stranger_all_conversation_read_body, GetConversationParticipantsReadIndexV3RequestBody participants_read_index_body, GetConversationParticipantsMinIndexV3RequestBody participants_min_index_body, GetTicketRequestBody get_ticket_body, GetUserConversationListRequestBody get_conversation_list_body, BroadcastUserCounterRequestBody broadcast_user_counter_body, ClientACKRequestBody client_ack_body, ReportClientMetricsRequestBody report_client_metrics_body, GetConfigsRequestBody get_configs_body, UnReadCountReportRequestBody unread_count_report_body, BlockMembersRequestBody block_members_body, BlockConversationRequestBody block_conversation_body, SendMessageP2PRequestBody send_message_p2p_body, GetMessageInfoByIndexV2RequestBody get_message_info_by_index_v2_body, MarkMessageRequestBody mark_message_body, PullMarkMessageRequestBody pull_mark_message_body, BatchGetConversationParticipantsReadIndexRequestBody batch_get_conversation_participants_readindex, GetRecentMessageReqBody get_recent_message_body, GetCmdMessageReqBody get_cmd_message_body, GetMessageInfoByIndexV2RangeRequestBody get_message_info_by_index_v2_range_body, MessageByInitRequestBody message_by_init, PreviewerMessagesInConversationRequestBody previewer_messages_in_conversation_body, PreviewerGetConversationInfoListRequestBody previewer_get_conversation_info_list_body, MarkMsgUnreadCountReportRequestBody mark_msg_unread_count_report, MarkMsgGetUnreadCountRequestBody mark_msg_get_unread_count, BatchUnmarkMessageRequestBody batch_unmark_message, ClientBatchACKRequestBody client_batch_ack_body, ConversationMessageSearchRequestBody conversation_message_search_body, ConversationMessagePreViewRequestBody conversation_message_pre_view_body, HashMap<Integer, Pair<ProtoAdapter, Message>> extensions, HashMap<String, Object> extensionMsgs) {
    // ByteString.EMPTY means no unknown fields; encode writes nothing for it and encodedSize adds
    // zero.
    this(send_message_body, messages_per_user_body, messages_per_user_init_v2_body, check_messages_per_user_body, get_message_by_id_body, get_messages_by_server_id_list_body, messages_in_conversation_body, get_messages_checkinfo_in_conversation_body, send_user_action_body, delete_conversation_body, mark_conversation_read_body, conversation_participants_body, batch_mark_read_body, dissolve_conversation_body, get_conversations_checkinfo_body, get_conversation_info_v2_body, create_conversation_v2_body, get_conversation_info_list_v2_body, get_conversation_info_list_by_favorite_v2_body, get_conversation_info_list_by_top_v2_body, conversation_add_participants_body, conversation_remove_participants_body, leave_conversation_body, update_conversation_participant_body, batch_update_conversation_participant_body, delete_message_body, recall_message_body, modify_message_property_body, set_conversation_core_info_body, upsert_conversation_core_ext_info_body, set_conversation_setting_info_body, upsert_conversation_setting_ext_info_body, get_stranger_conversation_body, get_stranger_messages_body, delete_stranger_message_body, delete_stranger_conversation_body, delete_stranger_all_conversation_body, mark_stranger_conversation_read_body, mark_stranger_all_conversation_read_body, participants_read_index_body, participants_min_index_body, get_ticket_body, get_conversation_list_body, broadcast_user_counter_body, client_ack_body, report_client_metrics_body, get_configs_body, unread_count_report_body, block_members_body, block_conversation_body, send_message_p2p_body, get_message_info_by_index_v2_body, mark_message_body, pull_mark_message_body, batch_get_conversation_participants_readindex, get_recent_message_body, get_cmd_message_body, get_message_info_by_index_v2_range_body, message_by_init, previewer_messages_in_conversation_body, previewer_get_conversation_info_list_body, mark_msg_unread_count_report, mark_msg_get_unread_count, batch_unmark_message, client_batch_ack_body, conversation_message_search_body, conversation_message_pre_view_body, extensions, extensionMsgs, ByteString.EMPTY);
  }

  /**
   * Full constructor, used by build() and by the convenience form. Arguments are positional in
   * declaration order. Each body parameter has its own type and the two maps differ in their
   * generic types, so a call that misorders them fails to compile rather than filling the wrong
   * field. unknownFields holds already-encoded bytes that encode writes back verbatim.
   */
  public ImRequestBody(SendMessageRequestBody send_message_body, MessagesPerUserRequestBody messages_per_user_body, MessagesPerUserInitV2RequestBody messages_per_user_init_v2_body, CheckMessagePerUserRequestBody check_messages_per_user_body, GetMessageByIdRequestBody get_message_by_id_body, GetMessagesByIdListRequestBody get_messages_by_server_id_list_body, MessagesInConversationRequestBody messages_in_conversation_body, GetMessagesCheckInfoInConversationRequestBody get_messages_checkinfo_in_conversation_body, SendUserActionRequestBody send_user_action_body, DeleteConversationRequestBody delete_conversation_body, MarkConversationReadRequestBody mark_conversation_read_body, ConversationParticipantsListRequestBody conversation_participants_body, BatchMarkConversationReadRequestBody batch_mark_read_body, DissolveConversationRequestBody dissolve_conversation_body, GetConversationsCheckInfoRequestBody get_conversations_checkinfo_body, GetConversationInfoV2RequestBody get_conversation_info_v2_body, CreateConversationV2RequestBody create_conversation_v2_body, GetConversationInfoListV2RequestBody get_conversation_info_list_v2_body, ConversationsPerUserByFavoriteV2RequestBody get_conversation_info_list_by_favorite_v2_body, ConversationsPerUserByTopV2RequestBody get_conversation_info_list_by_top_v2_body, ConversationAddParticipantsRequestBody conversation_add_participants_body, ConversationRemoveParticipantsRequestBody conversation_remove_participants_body, ConversationLeaveRequestBody leave_conversation_body, UpdateConversationParticipantRequestBody update_conversation_participant_body, BatchUpdateConversationParticipantRequestBody batch_update_conversation_participant_body, DeleteMessageRequestBody delete_message_body, RecallMessageRequestBody recall_message_body, ModifyMessagePropertyRequestBody modify_message_property_body, SetConversationCoreInfoRequestBody set_conversation_core_info_body, UpsertConversationCoreExtInfoRequestBody upsert_conversation_core_ext_info_body, SetConversationSettingInfoRequestBody set_conversation_setting_info_body, UpsertConversationSettingExtInfoRequestBody upsert_conversation_setting_ext_info_body, GetStrangerConversationListRequestBody get_stranger_conversation_body, GetStrangerMessagesRequestBody get_stranger_messages_body, DeleteStrangerMessageRequestBody delete_stranger_message_body, DeleteStrangerConversationRequestBody delete_stranger_conversation_body, DeleteStrangerAllConversationRequestBody delete_stranger_all_conversation_body, MarkStrangerConversationReadRequestBody mark_stranger_conversation_read_body, MarkStrangerAllConversationReadRequestBody mark_stranger_all_conversation_read_body, GetConversationParticipantsReadIndexV3RequestBody participants_read_index_body, GetConversationParticipantsMinIndexV3RequestBody participants_min_index_body, GetTicketRequestBody get_ticket_body, GetUserConversationListRequestBody get_conversation_list_body, BroadcastUserCounterRequestBody broadcast_user_counter_body, ClientACKRequestBody client_ack_body, ReportClientMetricsRequestBody report_client_metrics_body, GetConfigsRequestBody get_configs_body, UnReadCountReportRequestBody unread_count_report_body, BlockMembersRequestBody block_members_body, BlockConversationRequestBody block_conversation_body, SendMessageP2PRequestBody send_message_p2p_body, GetMessageInfoByIndexV2RequestBody get_message_info_by_index_v2_body, MarkMessageRequestBody mark_message_body, PullMarkMessageRequestBody pull_mark_message_body, BatchGetConversationParticipantsReadIndexRequestBody batch_get_conversation_participants_readindex, GetRecentMessageReqBody get_recent_message_body, GetCmdMessageReqBody get_cmd_message_body, GetMessageInfoByIndexV2RangeRequestBody get_message_info_by_index_v2_range_body, MessageByInitRequestBody message_by_init, PreviewerMessagesInConversationRequestBody previewer_messages_in_conversation_body, PreviewerGetConversationInfoListRequestBody previewer_get_conversation_info_list_body, MarkMsgUnreadCountReportRequestBody mark_msg_unread_count_report, MarkMsgGetUnreadCountRequestBody mark_msg_get_unread_count, BatchUnmarkMessageRequestBody batch_unmark_message, ClientBatchACKRequestBody client_batch_ack_body, ConversationMessageSearchRequestBody conversation_message_search_body, ConversationMessagePreViewRequestBody conversation_message_pre_view_body, HashMap<Integer, Pair<ProtoAdapter, Message>> extensions, HashMap<String, Object> extensionMsgs, ByteString unknownFields) {
    // Registers ADAPTER as this message's codec and keeps unknownFields, whose byte count
    // encodedSize adds and which encode writes after everything else.
    super(ADAPTER, unknownFields);
    // Each body is stored by reference. A null means the body is absent, and encodedSize, encode
    // and redact all skip it.
    this.send_message_body = send_message_body;
    this.messages_per_user_body = messages_per_user_body;
    this.messages_per_user_init_v2_body = messages_per_user_init_v2_body;
    this.check_messages_per_user_body = check_messages_per_user_body;
    this.get_message_by_id_body = get_message_by_id_body;
    this.get_messages_by_server_id_list_body = get_messages_by_server_id_list_body;
    this.messages_in_conversation_body = messages_in_conversation_body;
    this.get_messages_checkinfo_in_conversation_body = get_messages_checkinfo_in_conversation_body;
    this.send_user_action_body = send_user_action_body;
    this.delete_conversation_body = delete_conversation_body;
    this.mark_conversation_read_body = mark_conversation_read_body;
    this.conversation_participants_body = conversation_participants_body;
    this.batch_mark_read_body = batch_mark_read_body;
    this.dissolve_conversation_body = dissolve_conversation_body;
    this.get_conversations_checkinfo_body = get_conversations_checkinfo_body;
    this.get_conversation_info_v2_body = get_conversation_info_v2_body;
    this.create_conversation_v2_body = create_conversation_v2_body;
    this.get_conversation_info_list_v2_body = get_conversation_info_list_v2_body;
    this.get_conversation_info_list_by_favorite_v2_body = get_conversation_info_list_by_favorite_v2_body;
    this.get_conversation_info_list_by_top_v2_body = get_conversation_info_list_by_top_v2_body;
    this.conversation_add_participants_body = conversation_add_participants_body;
    this.conversation_remove_participants_body = conversation_remove_participants_body;
    this.leave_conversation_body = leave_conversation_body;
    this.update_conversation_participant_body = update_conversation_participant_body;
    this.batch_update_conversation_participant_body = batch_update_conversation_participant_body;
    this.delete_message_body = delete_message_body;
    this.recall_message_body = recall_message_body;
    this.modify_message_property_body = modify_message_property_body;
    this.set_conversation_core_info_body = set_conversation_core_info_body;
    this.upsert_conversation_core_ext_info_body = upsert_conversation_core_ext_info_body;
    this.set_conversation_setting_info_body = set_conversation_setting_info_body;
    this.upsert_conversation_setting_ext_info_body = upsert_conversation_setting_ext_info_body;
    this.get_stranger_conversation_body = get_stranger_conversation_body;
    this.get_stranger_messages_body = get_stranger_messages_body;
    this.delete_stranger_message_body = delete_stranger_message_body;
    this.delete_stranger_conversation_body = delete_stranger_conversation_body;
    this.delete_stranger_all_conversation_body = delete_stranger_all_conversation_body;
    this.mark_stranger_conversation_read_body = mark_stranger_conversation_read_body;
    this.mark_stranger_all_conversation_read_body = mark_stranger_all_conversation_read_body;
    this.participants_read_index_body = participants_read_index_body;
    this.participants_min_index_body = participants_min_index_body;
    this.get_ticket_body = get_ticket_body;
    this.get_conversation_list_body = get_conversation_list_body;
    this.broadcast_user_counter_body = broadcast_user_counter_body;
    this.client_ack_body = client_ack_body;
    this.report_client_metrics_body = report_client_metrics_body;
    this.get_configs_body = get_configs_body;
    this.unread_count_report_body = unread_count_report_body;
    this.block_members_body = block_members_body;
    this.block_conversation_body = block_conversation_body;
    this.send_message_p2p_body = send_message_p2p_body;
    this.get_message_info_by_index_v2_body = get_message_info_by_index_v2_body;
    this.mark_message_body = mark_message_body;
    this.pull_mark_message_body = pull_mark_message_body;
    this.batch_get_conversation_participants_readindex = batch_get_conversation_participants_readindex;
    this.get_recent_message_body = get_recent_message_body;
    this.get_cmd_message_body = get_cmd_message_body;
    this.get_message_info_by_index_v2_range_body = get_message_info_by_index_v2_range_body;
    this.message_by_init = message_by_init;
    this.previewer_messages_in_conversation_body = previewer_messages_in_conversation_body;
    this.previewer_get_conversation_info_list_body = previewer_get_conversation_info_list_body;
    this.mark_msg_unread_count_report = mark_msg_unread_count_report;
    this.mark_msg_get_unread_count = mark_msg_get_unread_count;
    this.batch_unmark_message = batch_unmark_message;
    this.client_batch_ack_body = client_batch_ack_body;
    this.conversation_message_search_body = conversation_message_search_body;
    this.conversation_message_pre_view_body = conversation_message_pre_view_body;
    // Both maps are kept as the same objects the caller passed, not copies. A builder built twice
    // without changes therefore yields two messages that share one extensions map, and adding to
    // it through either message shows in the other. A null here makes getExtension throw, and
    // makes encodedSize and encode throw as soon as any extension adapter is registered.
    this.extensions = extensions;
    this.extensionMsgs = extensionMsgs;
  }

  /**
   * Starts a builder that reproduces this message. Every body field is copied by reference, the
   * unknown bytes are appended, and both maps are handed over as the same objects. Because of that
   * sharing, putting an entry into the builder's extensions also changes this message's map, even
   * if build() is never called.
   */
  @Override
  public ImRequestBodyBuilder newBuilder() {
    ImRequestBodyBuilder builder = new ImRequestBodyBuilder();
    // Builder fields use camelCase names, so each line pairs the two names by hand. A new body
    // needs a line here; otherwise newBuilder().build() would drop it without any error.
    builder.sendMessageBody = send_message_body;
    builder.messagesPerUserBody = messages_per_user_body;
    builder.messagesPerUserInitV2Body = messages_per_user_init_v2_body;
    builder.checkMessagesPerUserBody = check_messages_per_user_body;
    builder.getMessageByIdBody = get_message_by_id_body;
    builder.getMessagesByServerIdListBody = get_messages_by_server_id_list_body;
    builder.messagesInConversationBody = messages_in_conversation_body;
    builder.getMessagesCheckInfoInConversationBody = get_messages_checkinfo_in_conversation_body;
    builder.sendUserActionBody = send_user_action_body;
    builder.deleteConversationBody = delete_conversation_body;
    builder.markConversationReadBody = mark_conversation_read_body;
    builder.conversationParticipantsBody = conversation_participants_body;
    builder.batchMarkReadBody = batch_mark_read_body;
    builder.dissolveConversationBody = dissolve_conversation_body;
    builder.getConversationsCheckInfoBody = get_conversations_checkinfo_body;
    builder.getConversationInfoV2Body = get_conversation_info_v2_body;
    builder.createConversationV2Body = create_conversation_v2_body;
    builder.getConversationInfoListV2Body = get_conversation_info_list_v2_body;
    builder.getConversationInfoListByFavoriteV2Body = get_conversation_info_list_by_favorite_v2_body;
    builder.getConversationInfoListByTopV2Body = get_conversation_info_list_by_top_v2_body;
    builder.conversationAddParticipantsBody = conversation_add_participants_body;
    builder.conversationRemoveParticipantsBody = conversation_remove_participants_body;
    builder.leaveConversationBody = leave_conversation_body;
    builder.updateConversationParticipantBody = update_conversation_participant_body;
    builder.batchUpdateConversationParticipantBody = batch_update_conversation_participant_body;
    builder.deleteMessageBody = delete_message_body;
    builder.recallMessageBody = recall_message_body;
    builder.modifyMessagePropertyBody = modify_message_property_body;
    builder.setConversationCoreInfoBody = set_conversation_core_info_body;
    builder.upsertConversationCoreExtInfoBody = upsert_conversation_core_ext_info_body;
    builder.setConversationSettingInfoBody = set_conversation_setting_info_body;
    builder.upsertConversationSettingExtInfoBody = upsert_conversation_setting_ext_info_body;
    builder.getStrangerConversationBody = get_stranger_conversation_body;
    builder.getStrangerMessagesBody = get_stranger_messages_body;
    builder.deleteStrangerMessageBody = delete_stranger_message_body;
    builder.deleteStrangerConversationBody = delete_stranger_conversation_body;
    builder.deleteStrangerAllConversationBody = delete_stranger_all_conversation_body;
    builder.markStrangerConversationReadBody = mark_stranger_conversation_read_body;
    builder.markStrangerAllConversationReadBody = mark_stranger_all_conversation_read_body;
    builder.participantsReadIndexBody = participants_read_index_body;
    builder.participantsMinIndexBody = participants_min_index_body;
    builder.getTicketBody = get_ticket_body;
    builder.getConversationListBody = get_conversation_list_body;
    builder.broadcastUserCounterBody = broadcast_user_counter_body;
    builder.clientAckBody = client_ack_body;
    builder.reportClientMetricsBody = report_client_metrics_body;
    builder.getConfigsBody = get_configs_body;
    builder.unreadCountReportBody = unread_count_report_body;
    builder.blockMembersBody = block_members_body;
    builder.blockConversationBody = block_conversation_body;
    builder.sendMessageP2PBody = send_message_p2p_body;
    builder.getMessageInfoByIndexV2Body = get_message_info_by_index_v2_body;
    builder.markMessageBody = mark_message_body;
    builder.pullMarkMessageBody = pull_mark_message_body;
    builder.batchGetConversationParticipantsReadIndex = batch_get_conversation_participants_readindex;
    builder.getRecentMessageBody = get_recent_message_body;
    builder.getCmdMessageBody = get_cmd_message_body;
    builder.getMessageInfoByIndexV2RangeBody = get_message_info_by_index_v2_range_body;
    builder.messageByInit = message_by_init;
    builder.previewerMessagesInConversationBody = previewer_messages_in_conversation_body;
    builder.previewerGetConversationInfoListBody = previewer_get_conversation_info_list_body;
    builder.markMsgUnreadCountReport = mark_msg_unread_count_report;
    builder.markMsgGetUnreadCount = mark_msg_get_unread_count;
    builder.batchUnmarkMessage = batch_unmark_message;
    builder.clientBatchAckBody = client_batch_ack_body;
    builder.conversationMessageSearchBody = conversation_message_search_body;
    builder.conversationMessagePreViewBody = conversation_message_pre_view_body;
    // The fresh map the builder created in its field initializer is replaced here by this
    // message's map.
    builder.extensions = extensions;
    builder.extensionMsgs = extensionMsgs;
    // Copies the unknown bytes into the builder so that build() passes them to the constructor
    // again. Without this, a decode, edit and encode round trip would lose the fields this class
    // does not know.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Mutable companion of ImRequestBody, with public fields and no setters: callers assign the
   * bodies they need and call build(). Every body starts null, so an untouched builder yields a
   * message with no bodies and no unknown fields. build() does not copy the maps, so every message
   * built from one builder shares that builder's two maps.
   */
  public static final class ImRequestBodyBuilder extends Message.Builder<ImRequestBody, ImRequestBodyBuilder> {
    public SendMessageRequestBody sendMessageBody;

    public MessagesPerUserRequestBody messagesPerUserBody;

    public MessagesPerUserInitV2RequestBody messagesPerUserInitV2Body;

    public CheckMessagePerUserRequestBody checkMessagesPerUserBody;

    public GetMessageByIdRequestBody getMessageByIdBody;

    public GetMessagesByIdListRequestBody getMessagesByServerIdListBody;

    public MessagesInConversationRequestBody messagesInConversationBody;

    public GetMessagesCheckInfoInConversationRequestBody getMessagesCheckInfoInConversationBody;

    public SendUserActionRequestBody sendUserActionBody;

    public DeleteConversationRequestBody deleteConversationBody;

    public MarkConversationReadRequestBody markConversationReadBody;

    public ConversationParticipantsListRequestBody conversationParticipantsBody;

    public BatchMarkConversationReadRequestBody batchMarkReadBody;

    public DissolveConversationRequestBody dissolveConversationBody;

    public GetConversationsCheckInfoRequestBody getConversationsCheckInfoBody;

    public GetConversationInfoV2RequestBody getConversationInfoV2Body;

    public CreateConversationV2RequestBody createConversationV2Body;

    public GetConversationInfoListV2RequestBody getConversationInfoListV2Body;

    public ConversationsPerUserByFavoriteV2RequestBody getConversationInfoListByFavoriteV2Body;

    public ConversationsPerUserByTopV2RequestBody getConversationInfoListByTopV2Body;

    public ConversationAddParticipantsRequestBody conversationAddParticipantsBody;

    public ConversationRemoveParticipantsRequestBody conversationRemoveParticipantsBody;

    public ConversationLeaveRequestBody leaveConversationBody;

    public UpdateConversationParticipantRequestBody updateConversationParticipantBody;

    public BatchUpdateConversationParticipantRequestBody batchUpdateConversationParticipantBody;

    public DeleteMessageRequestBody deleteMessageBody;

    public RecallMessageRequestBody recallMessageBody;

    public ModifyMessagePropertyRequestBody modifyMessagePropertyBody;

    public SetConversationCoreInfoRequestBody setConversationCoreInfoBody;

    public UpsertConversationCoreExtInfoRequestBody upsertConversationCoreExtInfoBody;

    public SetConversationSettingInfoRequestBody setConversationSettingInfoBody;

    public UpsertConversationSettingExtInfoRequestBody upsertConversationSettingExtInfoBody;

    public GetStrangerConversationListRequestBody getStrangerConversationBody;

    public GetStrangerMessagesRequestBody getStrangerMessagesBody;

    public DeleteStrangerMessageRequestBody deleteStrangerMessageBody;

    public DeleteStrangerConversationRequestBody deleteStrangerConversationBody;

    public DeleteStrangerAllConversationRequestBody deleteStrangerAllConversationBody;

    public MarkStrangerConversationReadRequestBody markStrangerConversationReadBody;

    public MarkStrangerAllConversationReadRequestBody markStrangerAllConversationReadBody;

    public GetConversationParticipantsReadIndexV3RequestBody participantsReadIndexBody;

    public GetConversationParticipantsMinIndexV3RequestBody participantsMinIndexBody;

    public GetTicketRequestBody getTicketBody;

    public GetUserConversationListRequestBody getConversationListBody;

    public BroadcastUserCounterRequestBody broadcastUserCounterBody;

    public ClientACKRequestBody clientAckBody;

    public ReportClientMetricsRequestBody reportClientMetricsBody;

    public GetConfigsRequestBody getConfigsBody;

    public UnReadCountReportRequestBody unreadCountReportBody;

    public BlockMembersRequestBody blockMembersBody;

    public BlockConversationRequestBody blockConversationBody;

    public SendMessageP2PRequestBody sendMessageP2PBody;

    public GetMessageInfoByIndexV2RequestBody getMessageInfoByIndexV2Body;

    public MarkMessageRequestBody markMessageBody;

    public PullMarkMessageRequestBody pullMarkMessageBody;

    /**
     * The builder's name for the field whose JSON key is
     * batch_get_conversation_participants_readindex. newBuilder and build pair it with the message
     * field by hand, like every other field here.
     */
    public BatchGetConversationParticipantsReadIndexRequestBody batchGetConversationParticipantsReadIndex;

    public GetRecentMessageReqBody getRecentMessageBody;

    public GetCmdMessageReqBody getCmdMessageBody;

    public GetMessageInfoByIndexV2RangeRequestBody getMessageInfoByIndexV2RangeBody;

    public MessageByInitRequestBody messageByInit;

    public PreviewerMessagesInConversationRequestBody previewerMessagesInConversationBody;

    public PreviewerGetConversationInfoListRequestBody previewerGetConversationInfoListBody;

    public MarkMsgUnreadCountReportRequestBody markMsgUnreadCountReport;

    public MarkMsgGetUnreadCountRequestBody markMsgGetUnreadCount;

    public BatchUnmarkMessageRequestBody batchUnmarkMessage;

    public ClientBatchACKRequestBody clientBatchAckBody;

    public ConversationMessageSearchRequestBody conversationMessageSearchBody;

    public ConversationMessagePreViewRequestBody conversationMessagePreViewBody;

    /**
     * Starts as an empty map for each builder. A message built from a new builder therefore has a
     * non-null extensions map, which getExtension, encodedSize and encode dereference without a
     * null check.
     */
    public HashMap<Integer, Pair<ProtoAdapter, Message>> extensions = new HashMap<>();

    /**
     * Also fresh for each builder; decode fills it in step with extensions.
     */
    public HashMap<String, Object> extensionMsgs = new HashMap<>();


    /**
     * Passes every field positionally in the constructor's order, followed by the unknown fields
     * gathered through addUnknownField or addUnknownFields.
     */
    @Override
    public ImRequestBody build() {
      // super.buildUnknownFields() returns the accumulated unknown bytes, or an empty ByteString
      // when none were added.
      return new ImRequestBody(sendMessageBody, messagesPerUserBody, messagesPerUserInitV2Body, checkMessagesPerUserBody, getMessageByIdBody, getMessagesByServerIdListBody, messagesInConversationBody, getMessagesCheckInfoInConversationBody, sendUserActionBody, deleteConversationBody, markConversationReadBody, conversationParticipantsBody, batchMarkReadBody, dissolveConversationBody, getConversationsCheckInfoBody, getConversationInfoV2Body, createConversationV2Body, getConversationInfoListV2Body, getConversationInfoListByFavoriteV2Body, getConversationInfoListByTopV2Body, conversationAddParticipantsBody, conversationRemoveParticipantsBody, leaveConversationBody, updateConversationParticipantBody, batchUpdateConversationParticipantBody, deleteMessageBody, recallMessageBody, modifyMessagePropertyBody, setConversationCoreInfoBody, upsertConversationCoreExtInfoBody, setConversationSettingInfoBody, upsertConversationSettingExtInfoBody, getStrangerConversationBody, getStrangerMessagesBody, deleteStrangerMessageBody, deleteStrangerConversationBody, deleteStrangerAllConversationBody, markStrangerConversationReadBody, markStrangerAllConversationReadBody, participantsReadIndexBody, participantsMinIndexBody, getTicketBody, getConversationListBody, broadcastUserCounterBody, clientAckBody, reportClientMetricsBody, getConfigsBody, unreadCountReportBody, blockMembersBody, blockConversationBody, sendMessageP2PBody, getMessageInfoByIndexV2Body, markMessageBody, pullMarkMessageBody, batchGetConversationParticipantsReadIndex, getRecentMessageBody, getCmdMessageBody, getMessageInfoByIndexV2RangeBody, messageByInit, previewerMessagesInConversationBody, previewerGetConversationInfoListBody, markMsgUnreadCountReport, markMsgGetUnreadCount, batchUnmarkMessage, clientBatchAckBody, conversationMessageSearchBody, conversationMessagePreViewBody, extensions, extensionMsgs, super.buildUnknownFields());
    }
  }

  /**
   * Wire codec for ImRequestBody. Declared bodies are handled by explicit code in each method.
   * Extensions depend on the static extensionAdapters registry: encodedSize and encode iterate it,
   * and decode consults it for any tag without its own case. The registry must hold the same
   * entries between an encodedSize call and the encode that relies on its result, or the length
   * prefix and the written bytes will differ.
   */
  public static final class ImRequestBodyAdapter extends ProtoAdapter<ImRequestBody> {
    // Adapters for extension fields, keyed by tag.
    public static HashMap<Integer, ProtoAdapter> extensionAdapters = new HashMap<>();

    /**
     * LENGTH_DELIMITED tells Wire that an ImRequestBody nested inside another message is written
     * as a key, a byte length taken from encodedSize, then its own encoding. The class argument
     * names the Java type this adapter produces.
     */
    public ImRequestBodyAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, ImRequestBody.class);
    }

    /**
     * Returns the exact number of bytes encode will write for value. Each encodedSizeWithTag call
     * adds the key, length prefix and body bytes for a set field, and zero for a null one.
     * Example: only send_message_body is set, its own encoding is 10 bytes, and there are no
     * unknown fields or extensions. That gives 2 key bytes for tag 100, 1 length byte for 10, plus
     * 10, for 13 in total.
     */
    @Override
    public int encodedSize(ImRequestBody value) {
      // The tag passed to each call must equal the one used for the same field in encode and in
      // the decode switch. This sum is what a parent message writes as the length prefix before
      // encode runs.
      int size = SendMessageRequestBody.ADAPTER.encodedSizeWithTag(100, value.send_message_body)
          + MessagesPerUserRequestBody.ADAPTER.encodedSizeWithTag(200, value.messages_per_user_body)
          + MessagesPerUserInitV2RequestBody.ADAPTER.encodedSizeWithTag(203, value.messages_per_user_init_v2_body)
          + CheckMessagePerUserRequestBody.ADAPTER.encodedSizeWithTag(210, value.check_messages_per_user_body)
          + GetMessageByIdRequestBody.ADAPTER.encodedSizeWithTag(211, value.get_message_by_id_body)
          + GetMessagesByIdListRequestBody.ADAPTER.encodedSizeWithTag(212, value.get_messages_by_server_id_list_body)
          + MessagesInConversationRequestBody.ADAPTER.encodedSizeWithTag(301, value.messages_in_conversation_body)
          + GetMessagesCheckInfoInConversationRequestBody.ADAPTER.encodedSizeWithTag(302, value.get_messages_checkinfo_in_conversation_body)
          + SendUserActionRequestBody.ADAPTER.encodedSizeWithTag(410, value.send_user_action_body)
          + DeleteConversationRequestBody.ADAPTER.encodedSizeWithTag(603, value.delete_conversation_body)
          + MarkConversationReadRequestBody.ADAPTER.encodedSizeWithTag(604, value.mark_conversation_read_body)
          + ConversationParticipantsListRequestBody.ADAPTER.encodedSizeWithTag(605, value.conversation_participants_body)
          + BatchMarkConversationReadRequestBody.ADAPTER.encodedSizeWithTag(613, value.batch_mark_read_body)
          + DissolveConversationRequestBody.ADAPTER.encodedSizeWithTag(614, value.dissolve_conversation_body)
          + GetConversationsCheckInfoRequestBody.ADAPTER.encodedSizeWithTag(615, value.get_conversations_checkinfo_body)
          + GetConversationInfoV2RequestBody.ADAPTER.encodedSizeWithTag(608, value.get_conversation_info_v2_body)
          + CreateConversationV2RequestBody.ADAPTER.encodedSizeWithTag(609, value.create_conversation_v2_body)
          + GetConversationInfoListV2RequestBody.ADAPTER.encodedSizeWithTag(610, value.get_conversation_info_list_v2_body)
          + ConversationsPerUserByFavoriteV2RequestBody.ADAPTER.encodedSizeWithTag(611, value.get_conversation_info_list_by_favorite_v2_body)
          + ConversationsPerUserByTopV2RequestBody.ADAPTER.encodedSizeWithTag(612, value.get_conversation_info_list_by_top_v2_body)
          + ConversationAddParticipantsRequestBody.ADAPTER.encodedSizeWithTag(650, value.conversation_add_participants_body)
          + ConversationRemoveParticipantsRequestBody.ADAPTER.encodedSizeWithTag(651, value.conversation_remove_participants_body)
          + ConversationLeaveRequestBody.ADAPTER.encodedSizeWithTag(652, value.leave_conversation_body)
          + UpdateConversationParticipantRequestBody.ADAPTER.encodedSizeWithTag(655, value.update_conversation_participant_body)
          + BatchUpdateConversationParticipantRequestBody.ADAPTER.encodedSizeWithTag(656, value.batch_update_conversation_participant_body)
          + DeleteMessageRequestBody.ADAPTER.encodedSizeWithTag(701, value.delete_message_body)
          + RecallMessageRequestBody.ADAPTER.encodedSizeWithTag(702, value.recall_message_body)
          + ModifyMessagePropertyRequestBody.ADAPTER.encodedSizeWithTag(705, value.modify_message_property_body)
          + SetConversationCoreInfoRequestBody.ADAPTER.encodedSizeWithTag(902, value.set_conversation_core_info_body)
          + UpsertConversationCoreExtInfoRequestBody.ADAPTER.encodedSizeWithTag(904, value.upsert_conversation_core_ext_info_body)
          + SetConversationSettingInfoRequestBody.ADAPTER.encodedSizeWithTag(921, value.set_conversation_setting_info_body)
          + UpsertConversationSettingExtInfoRequestBody.ADAPTER.encodedSizeWithTag(922, value.upsert_conversation_setting_ext_info_body)
          + GetStrangerConversationListRequestBody.ADAPTER.encodedSizeWithTag(1000, value.get_stranger_conversation_body)
          + GetStrangerMessagesRequestBody.ADAPTER.encodedSizeWithTag(1001, value.get_stranger_messages_body)
          + DeleteStrangerMessageRequestBody.ADAPTER.encodedSizeWithTag(1002, value.delete_stranger_message_body)
          + DeleteStrangerConversationRequestBody.ADAPTER.encodedSizeWithTag(1003, value.delete_stranger_conversation_body)
          + DeleteStrangerAllConversationRequestBody.ADAPTER.encodedSizeWithTag(1004, value.delete_stranger_all_conversation_body)
          + MarkStrangerConversationReadRequestBody.ADAPTER.encodedSizeWithTag(1005, value.mark_stranger_conversation_read_body)
          + MarkStrangerAllConversationReadRequestBody.ADAPTER.encodedSizeWithTag(1006, value.mark_stranger_all_conversation_read_body)
          + GetConversationParticipantsReadIndexV3RequestBody.ADAPTER.encodedSizeWithTag(2000, value.participants_read_index_body)
          + GetConversationParticipantsMinIndexV3RequestBody.ADAPTER.encodedSizeWithTag(2001, value.participants_min_index_body)
          + GetTicketRequestBody.ADAPTER.encodedSizeWithTag(2005, value.get_ticket_body)
          + GetUserConversationListRequestBody.ADAPTER.encodedSizeWithTag(2006, value.get_conversation_list_body)
          + BroadcastUserCounterRequestBody.ADAPTER.encodedSizeWithTag(2009, value.broadcast_user_counter_body)
          + ClientACKRequestBody.ADAPTER.encodedSizeWithTag(2010, value.client_ack_body)
          + ReportClientMetricsRequestBody.ADAPTER.encodedSizeWithTag(2016, value.report_client_metrics_body)
          + GetConfigsRequestBody.ADAPTER.encodedSizeWithTag(2017, value.get_configs_body)
          + UnReadCountReportRequestBody.ADAPTER.encodedSizeWithTag(2018, value.unread_count_report_body)
          + BlockMembersRequestBody.ADAPTER.encodedSizeWithTag(2019, value.block_members_body)
          + BlockConversationRequestBody.ADAPTER.encodedSizeWithTag(2020, value.block_conversation_body)
          + SendMessageP2PRequestBody.ADAPTER.encodedSizeWithTag(2031, value.send_message_p2p_body)
          + GetMessageInfoByIndexV2RequestBody.ADAPTER.encodedSizeWithTag(2035, value.get_message_info_by_index_v2_body)
          + MarkMessageRequestBody.ADAPTER.encodedSizeWithTag(2036, value.mark_message_body)
          + PullMarkMessageRequestBody.ADAPTER.encodedSizeWithTag(2037, value.pull_mark_message_body)
          + BatchGetConversationParticipantsReadIndexRequestBody.ADAPTER.encodedSizeWithTag(2038, value.batch_get_conversation_participants_readindex)
          + GetRecentMessageReqBody.ADAPTER.encodedSizeWithTag(2039, value.get_recent_message_body)
          + GetCmdMessageReqBody.ADAPTER.encodedSizeWithTag(2040, value.get_cmd_message_body)
          + GetMessageInfoByIndexV2RangeRequestBody.ADAPTER.encodedSizeWithTag(2041, value.get_message_info_by_index_v2_range_body)
          + MessageByInitRequestBody.ADAPTER.encodedSizeWithTag(2043, value.message_by_init)
          + PreviewerMessagesInConversationRequestBody.ADAPTER.encodedSizeWithTag(2044, value.previewer_messages_in_conversation_body)
          + PreviewerGetConversationInfoListRequestBody.ADAPTER.encodedSizeWithTag(2045, value.previewer_get_conversation_info_list_body)
          + MarkMsgUnreadCountReportRequestBody.ADAPTER.encodedSizeWithTag(2054, value.mark_msg_unread_count_report)
          + MarkMsgGetUnreadCountRequestBody.ADAPTER.encodedSizeWithTag(2055, value.mark_msg_get_unread_count)
          + BatchUnmarkMessageRequestBody.ADAPTER.encodedSizeWithTag(2056, value.batch_unmark_message)
          + ClientBatchACKRequestBody.ADAPTER.encodedSizeWithTag(2057, value.client_batch_ack_body)
          + ConversationMessageSearchRequestBody.ADAPTER.encodedSizeWithTag(2102, value.conversation_message_search_body)
          + ConversationMessagePreViewRequestBody.ADAPTER.encodedSizeWithTag(2103, value.conversation_message_pre_view_body);
      // Unknown fields are stored already encoded with their own keys and lengths, so their raw
      // byte count is added as is.
      size += value.unknownFields().size();
      // Iterates the registry rather than value.extensions. An entry in the message's map whose
      // tag has no registered adapter adds nothing here, and encode does not write it either, so
      // the two loops stay in step.
      for (Map.Entry<Integer, ProtoAdapter> entry : extensionAdapters.entrySet()) {
        if (value.extensions.get(entry.getKey()) != null) {
          // Sizes the extension with the registry's adapter for that tag, the same one encode
          // uses, not the adapter kept in the Pair.
          size += entry.getValue().encodedSizeWithTag(entry.getKey(), value.extensions.get(entry.getKey()).second);
        }
      }
      return size;
    }

    /**
     * Writes the declared bodies in declaration order, then the registered extensions, then the
     * unknown bytes. Wire's encodeWithTag writes nothing for a null value, so only set bodies
     * appear. The output is not in tag order, because 613 to 615 come before 608; decode does not
     * depend on field order.
     */
    @Override
    public void encode(ProtoWriter writer, ImRequestBody value) throws IOException {
      SendMessageRequestBody.ADAPTER.encodeWithTag(writer, 100, value.send_message_body);
      MessagesPerUserRequestBody.ADAPTER.encodeWithTag(writer, 200, value.messages_per_user_body);
      MessagesPerUserInitV2RequestBody.ADAPTER.encodeWithTag(writer, 203, value.messages_per_user_init_v2_body);
      CheckMessagePerUserRequestBody.ADAPTER.encodeWithTag(writer, 210, value.check_messages_per_user_body);
      GetMessageByIdRequestBody.ADAPTER.encodeWithTag(writer, 211, value.get_message_by_id_body);
      GetMessagesByIdListRequestBody.ADAPTER.encodeWithTag(writer, 212, value.get_messages_by_server_id_list_body);
      MessagesInConversationRequestBody.ADAPTER.encodeWithTag(writer, 301, value.messages_in_conversation_body);
      GetMessagesCheckInfoInConversationRequestBody.ADAPTER.encodeWithTag(writer, 302, value.get_messages_checkinfo_in_conversation_body);
      SendUserActionRequestBody.ADAPTER.encodeWithTag(writer, 410, value.send_user_action_body);
      DeleteConversationRequestBody.ADAPTER.encodeWithTag(writer, 603, value.delete_conversation_body);
      MarkConversationReadRequestBody.ADAPTER.encodeWithTag(writer, 604, value.mark_conversation_read_body);
      ConversationParticipantsListRequestBody.ADAPTER.encodeWithTag(writer, 605, value.conversation_participants_body);
      BatchMarkConversationReadRequestBody.ADAPTER.encodeWithTag(writer, 613, value.batch_mark_read_body);
      DissolveConversationRequestBody.ADAPTER.encodeWithTag(writer, 614, value.dissolve_conversation_body);
      GetConversationsCheckInfoRequestBody.ADAPTER.encodeWithTag(writer, 615, value.get_conversations_checkinfo_body);
      // Tag 608 is written after 615, following the field declarations rather than ascending tag
      // order.
      GetConversationInfoV2RequestBody.ADAPTER.encodeWithTag(writer, 608, value.get_conversation_info_v2_body);
      CreateConversationV2RequestBody.ADAPTER.encodeWithTag(writer, 609, value.create_conversation_v2_body);
      GetConversationInfoListV2RequestBody.ADAPTER.encodeWithTag(writer, 610, value.get_conversation_info_list_v2_body);
      ConversationsPerUserByFavoriteV2RequestBody.ADAPTER.encodeWithTag(writer, 611, value.get_conversation_info_list_by_favorite_v2_body);
      ConversationsPerUserByTopV2RequestBody.ADAPTER.encodeWithTag(writer, 612, value.get_conversation_info_list_by_top_v2_body);
      ConversationAddParticipantsRequestBody.ADAPTER.encodeWithTag(writer, 650, value.conversation_add_participants_body);
      ConversationRemoveParticipantsRequestBody.ADAPTER.encodeWithTag(writer, 651, value.conversation_remove_participants_body);
      ConversationLeaveRequestBody.ADAPTER.encodeWithTag(writer, 652, value.leave_conversation_body);
      UpdateConversationParticipantRequestBody.ADAPTER.encodeWithTag(writer, 655, value.update_conversation_participant_body);
      BatchUpdateConversationParticipantRequestBody.ADAPTER.encodeWithTag(writer, 656, value.batch_update_conversation_participant_body);
      DeleteMessageRequestBody.ADAPTER.encodeWithTag(writer, 701, value.delete_message_body);
      RecallMessageRequestBody.ADAPTER.encodeWithTag(writer, 702, value.recall_message_body);
      ModifyMessagePropertyRequestBody.ADAPTER.encodeWithTag(writer, 705, value.modify_message_property_body);
      SetConversationCoreInfoRequestBody.ADAPTER.encodeWithTag(writer, 902, value.set_conversation_core_info_body);
      UpsertConversationCoreExtInfoRequestBody.ADAPTER.encodeWithTag(writer, 904, value.upsert_conversation_core_ext_info_body);
      SetConversationSettingInfoRequestBody.ADAPTER.encodeWithTag(writer, 921, value.set_conversation_setting_info_body);
      UpsertConversationSettingExtInfoRequestBody.ADAPTER.encodeWithTag(writer, 922, value.upsert_conversation_setting_ext_info_body);
      GetStrangerConversationListRequestBody.ADAPTER.encodeWithTag(writer, 1000, value.get_stranger_conversation_body);
      GetStrangerMessagesRequestBody.ADAPTER.encodeWithTag(writer, 1001, value.get_stranger_messages_body);
      DeleteStrangerMessageRequestBody.ADAPTER.encodeWithTag(writer, 1002, value.delete_stranger_message_body);
      DeleteStrangerConversationRequestBody.ADAPTER.encodeWithTag(writer, 1003, value.delete_stranger_conversation_body);
      DeleteStrangerAllConversationRequestBody.ADAPTER.encodeWithTag(writer, 1004, value.delete_stranger_all_conversation_body);
      MarkStrangerConversationReadRequestBody.ADAPTER.encodeWithTag(writer, 1005, value.mark_stranger_conversation_read_body);
      MarkStrangerAllConversationReadRequestBody.ADAPTER.encodeWithTag(writer, 1006, value.mark_stranger_all_conversation_read_body);
      // Tags from 2000 on are written exactly like the lower ones. Only their key length differs,
      // and encodeWithTag works that out itself.
      GetConversationParticipantsReadIndexV3RequestBody.ADAPTER.encodeWithTag(writer, 2000, value.participants_read_index_body);
      GetConversationParticipantsMinIndexV3RequestBody.ADAPTER.encodeWithTag(writer, 2001, value.participants_min_index_body);
      GetTicketRequestBody.ADAPTER.encodeWithTag(writer, 2005, value.get_ticket_body);
      GetUserConversationListRequestBody.ADAPTER.encodeWithTag(writer, 2006, value.get_conversation_list_body);
      BroadcastUserCounterRequestBody.ADAPTER.encodeWithTag(writer, 2009, value.broadcast_user_counter_body);
      ClientACKRequestBody.ADAPTER.encodeWithTag(writer, 2010, value.client_ack_body);
      ReportClientMetricsRequestBody.ADAPTER.encodeWithTag(writer, 2016, value.report_client_metrics_body);
      GetConfigsRequestBody.ADAPTER.encodeWithTag(writer, 2017, value.get_configs_body);
      UnReadCountReportRequestBody.ADAPTER.encodeWithTag(writer, 2018, value.unread_count_report_body);
      BlockMembersRequestBody.ADAPTER.encodeWithTag(writer, 2019, value.block_members_body);
      BlockConversationRequestBody.ADAPTER.encodeWithTag(writer, 2020, value.block_conversation_body);
      SendMessageP2PRequestBody.ADAPTER.encodeWithTag(writer, 2031, value.send_message_p2p_body);
      GetMessageInfoByIndexV2RequestBody.ADAPTER.encodeWithTag(writer, 2035, value.get_message_info_by_index_v2_body);
      MarkMessageRequestBody.ADAPTER.encodeWithTag(writer, 2036, value.mark_message_body);
      PullMarkMessageRequestBody.ADAPTER.encodeWithTag(writer, 2037, value.pull_mark_message_body);
      BatchGetConversationParticipantsReadIndexRequestBody.ADAPTER.encodeWithTag(writer, 2038, value.batch_get_conversation_participants_readindex);
      GetRecentMessageReqBody.ADAPTER.encodeWithTag(writer, 2039, value.get_recent_message_body);
      GetCmdMessageReqBody.ADAPTER.encodeWithTag(writer, 2040, value.get_cmd_message_body);
      GetMessageInfoByIndexV2RangeRequestBody.ADAPTER.encodeWithTag(writer, 2041, value.get_message_info_by_index_v2_range_body);
      MessageByInitRequestBody.ADAPTER.encodeWithTag(writer, 2043, value.message_by_init);
      PreviewerMessagesInConversationRequestBody.ADAPTER.encodeWithTag(writer, 2044, value.previewer_messages_in_conversation_body);
      PreviewerGetConversationInfoListRequestBody.ADAPTER.encodeWithTag(writer, 2045, value.previewer_get_conversation_info_list_body);
      // From here on every key written is three bytes long, matching the extra byte that
      // encodedSize counts for these tags.
      MarkMsgUnreadCountReportRequestBody.ADAPTER.encodeWithTag(writer, 2054, value.mark_msg_unread_count_report);
      MarkMsgGetUnreadCountRequestBody.ADAPTER.encodeWithTag(writer, 2055, value.mark_msg_get_unread_count);
      BatchUnmarkMessageRequestBody.ADAPTER.encodeWithTag(writer, 2056, value.batch_unmark_message);
      ClientBatchACKRequestBody.ADAPTER.encodeWithTag(writer, 2057, value.client_batch_ack_body);
      ConversationMessageSearchRequestBody.ADAPTER.encodeWithTag(writer, 2102, value.conversation_message_search_body);
      ConversationMessagePreViewRequestBody.ADAPTER.encodeWithTag(writer, 2103, value.conversation_message_pre_view_body);

      // Extensions follow all declared fields. They come out in the registry's HashMap iteration
      // order, which need not be ascending by tag. Each is written with its registry adapter. If
      // the registry holds an adapter under a declared tag and the message's map has that tag too,
      // that tag is written twice, so extension tags need to stay clear of the declared ones.
      for (Map.Entry<Integer, ProtoAdapter> entry : extensionAdapters.entrySet()) {
        if (value.extensions.get(entry.getKey()) != null) {
          entry.getValue().encodeWithTag(writer, entry.getKey(), value.extensions.get(entry.getKey()).second);
        }
      }
      // Unknown fields go last as raw bytes. They already contain their keys, so writeBytes
      // reproduces them exactly as they were read.
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Reads one ImRequestBody from reader into a fresh builder and then builds it. Each tag with a
     * case is decoded by its body's adapter; other tags go to the default branch. A tag that
     * appears more than once is simply assigned again, so the last occurrence replaces earlier
     * ones for that field instead of being merged with them.
     */
    @Override
    public ImRequestBody decode(ProtoReader reader) throws IOException {
      ImRequestBodyBuilder builder = new ImRequestBodyBuilder();
      // beginMessage bounds the reader to this message's bytes and returns a token. endMessage
      // must receive that same token after the loop, so a nested decode neither reads past its own
      // length nor stops short of it.
      long token = reader.beginMessage();
      // nextTag returns -1 once the bounded region is used up, which ends the loop. Every branch
      // must consume its field's bytes; otherwise the next nextTag call would read from the middle
      // of a value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each body adapter decodes only its own length-delimited payload and leaves the reader
          // at the next key.
          case 100: builder.sendMessageBody = SendMessageRequestBody.ADAPTER.decode(reader); break;
          case 200: builder.messagesPerUserBody = MessagesPerUserRequestBody.ADAPTER.decode(reader); break;
          case 203: builder.messagesPerUserInitV2Body = MessagesPerUserInitV2RequestBody.ADAPTER.decode(reader); break;
          case 210: builder.checkMessagesPerUserBody = CheckMessagePerUserRequestBody.ADAPTER.decode(reader); break;
          case 211: builder.getMessageByIdBody = GetMessageByIdRequestBody.ADAPTER.decode(reader); break;
          case 212: builder.getMessagesByServerIdListBody = GetMessagesByIdListRequestBody.ADAPTER.decode(reader); break;
          case 301: builder.messagesInConversationBody = MessagesInConversationRequestBody.ADAPTER.decode(reader); break;
          case 302: builder.getMessagesCheckInfoInConversationBody = GetMessagesCheckInfoInConversationRequestBody.ADAPTER.decode(reader); break;
          case 410: builder.sendUserActionBody = SendUserActionRequestBody.ADAPTER.decode(reader); break;
          case 603: builder.deleteConversationBody = DeleteConversationRequestBody.ADAPTER.decode(reader); break;
          case 604: builder.markConversationReadBody = MarkConversationReadRequestBody.ADAPTER.decode(reader); break;
          case 605: builder.conversationParticipantsBody = ConversationParticipantsListRequestBody.ADAPTER.decode(reader); break;
          case 613: builder.batchMarkReadBody = BatchMarkConversationReadRequestBody.ADAPTER.decode(reader); break;
          case 614: builder.dissolveConversationBody = DissolveConversationRequestBody.ADAPTER.decode(reader); break;
          case 615: builder.getConversationsCheckInfoBody = GetConversationsCheckInfoRequestBody.ADAPTER.decode(reader); break;
          // The case order mirrors the field declarations, not ascending tags. Switch dispatch
          // makes that order irrelevant to behavior.
          case 608: builder.getConversationInfoV2Body = GetConversationInfoV2RequestBody.ADAPTER.decode(reader); break;
          case 609: builder.createConversationV2Body = CreateConversationV2RequestBody.ADAPTER.decode(reader); break;
          case 610: builder.getConversationInfoListV2Body = GetConversationInfoListV2RequestBody.ADAPTER.decode(reader); break;
          case 611: builder.getConversationInfoListByFavoriteV2Body = ConversationsPerUserByFavoriteV2RequestBody.ADAPTER.decode(reader); break;
          case 612: builder.getConversationInfoListByTopV2Body = ConversationsPerUserByTopV2RequestBody.ADAPTER.decode(reader); break;
          case 650: builder.conversationAddParticipantsBody = ConversationAddParticipantsRequestBody.ADAPTER.decode(reader); break;
          case 651: builder.conversationRemoveParticipantsBody = ConversationRemoveParticipantsRequestBody.ADAPTER.decode(reader); break;
          case 652: builder.leaveConversationBody = ConversationLeaveRequestBody.ADAPTER.decode(reader); break;
          case 655: builder.updateConversationParticipantBody = UpdateConversationParticipantRequestBody.ADAPTER.decode(reader); break;
          case 656: builder.batchUpdateConversationParticipantBody = BatchUpdateConversationParticipantRequestBody.ADAPTER.decode(reader); break;
          case 701: builder.deleteMessageBody = DeleteMessageRequestBody.ADAPTER.decode(reader); break;
          case 702: builder.recallMessageBody = RecallMessageRequestBody.ADAPTER.decode(reader); break;
          case 705: builder.modifyMessagePropertyBody = ModifyMessagePropertyRequestBody.ADAPTER.decode(reader); break;
          case 902: builder.setConversationCoreInfoBody = SetConversationCoreInfoRequestBody.ADAPTER.decode(reader); break;
          case 904: builder.upsertConversationCoreExtInfoBody = UpsertConversationCoreExtInfoRequestBody.ADAPTER.decode(reader); break;
          case 921: builder.setConversationSettingInfoBody = SetConversationSettingInfoRequestBody.ADAPTER.decode(reader); break;
          case 922: builder.upsertConversationSettingExtInfoBody = UpsertConversationSettingExtInfoRequestBody.ADAPTER.decode(reader); break;
          case 1000: builder.getStrangerConversationBody = GetStrangerConversationListRequestBody.ADAPTER.decode(reader); break;
          case 1001: builder.getStrangerMessagesBody = GetStrangerMessagesRequestBody.ADAPTER.decode(reader); break;
          case 1002: builder.deleteStrangerMessageBody = DeleteStrangerMessageRequestBody.ADAPTER.decode(reader); break;
          case 1003: builder.deleteStrangerConversationBody = DeleteStrangerConversationRequestBody.ADAPTER.decode(reader); break;
          case 1004: builder.deleteStrangerAllConversationBody = DeleteStrangerAllConversationRequestBody.ADAPTER.decode(reader); break;
          case 1005: builder.markStrangerConversationReadBody = MarkStrangerConversationReadRequestBody.ADAPTER.decode(reader); break;
          case 1006: builder.markStrangerAllConversationReadBody = MarkStrangerAllConversationReadRequestBody.ADAPTER.decode(reader); break;
          case 2000: builder.participantsReadIndexBody = GetConversationParticipantsReadIndexV3RequestBody.ADAPTER.decode(reader); break;
          case 2001: builder.participantsMinIndexBody = GetConversationParticipantsMinIndexV3RequestBody.ADAPTER.decode(reader); break;
          case 2005: builder.getTicketBody = GetTicketRequestBody.ADAPTER.decode(reader); break;
          case 2006: builder.getConversationListBody = GetUserConversationListRequestBody.ADAPTER.decode(reader); break;
          case 2009: builder.broadcastUserCounterBody = BroadcastUserCounterRequestBody.ADAPTER.decode(reader); break;
          case 2010: builder.clientAckBody = ClientACKRequestBody.ADAPTER.decode(reader); break;
          case 2016: builder.reportClientMetricsBody = ReportClientMetricsRequestBody.ADAPTER.decode(reader); break;
          case 2017: builder.getConfigsBody = GetConfigsRequestBody.ADAPTER.decode(reader); break;
          case 2018: builder.unreadCountReportBody = UnReadCountReportRequestBody.ADAPTER.decode(reader); break;
          case 2019: builder.blockMembersBody = BlockMembersRequestBody.ADAPTER.decode(reader); break;
          case 2020: builder.blockConversationBody = BlockConversationRequestBody.ADAPTER.decode(reader); break;
          case 2031: builder.sendMessageP2PBody = SendMessageP2PRequestBody.ADAPTER.decode(reader); break;
          case 2035: builder.getMessageInfoByIndexV2Body = GetMessageInfoByIndexV2RequestBody.ADAPTER.decode(reader); break;
          case 2036: builder.markMessageBody = MarkMessageRequestBody.ADAPTER.decode(reader); break;
          case 2037: builder.pullMarkMessageBody = PullMarkMessageRequestBody.ADAPTER.decode(reader); break;
          case 2038: builder.batchGetConversationParticipantsReadIndex = BatchGetConversationParticipantsReadIndexRequestBody.ADAPTER.decode(reader); break;
          case 2039: builder.getRecentMessageBody = GetRecentMessageReqBody.ADAPTER.decode(reader); break;
          case 2040: builder.getCmdMessageBody = GetCmdMessageReqBody.ADAPTER.decode(reader); break;
          case 2041: builder.getMessageInfoByIndexV2RangeBody = GetMessageInfoByIndexV2RangeRequestBody.ADAPTER.decode(reader); break;
          case 2043: builder.messageByInit = MessageByInitRequestBody.ADAPTER.decode(reader); break;
          case 2044: builder.previewerMessagesInConversationBody = PreviewerMessagesInConversationRequestBody.ADAPTER.decode(reader); break;
          case 2045: builder.previewerGetConversationInfoListBody = PreviewerGetConversationInfoListRequestBody.ADAPTER.decode(reader); break;
          case 2054: builder.markMsgUnreadCountReport = MarkMsgUnreadCountReportRequestBody.ADAPTER.decode(reader); break;
          case 2055: builder.markMsgGetUnreadCount = MarkMsgGetUnreadCountRequestBody.ADAPTER.decode(reader); break;
          case 2056: builder.batchUnmarkMessage = BatchUnmarkMessageRequestBody.ADAPTER.decode(reader); break;
          case 2057: builder.clientBatchAckBody = ClientBatchACKRequestBody.ADAPTER.decode(reader); break;
          case 2102: builder.conversationMessageSearchBody = ConversationMessageSearchRequestBody.ADAPTER.decode(reader); break;
          // Last declared case; any tag above 2103 falls to the default branch.
          case 2103: builder.conversationMessagePreViewBody = ConversationMessagePreViewRequestBody.ADAPTER.decode(reader); break;
          // Only tags that match no declared case fall through to here. A declared tag is always
          // taken by its own case first, so an adapter registered under such a tag (100, say) is
          // never used when decoding. A tag with no registered adapter is kept as an unknown
          // field, so it stays in the rebuilt message and in any later encode of it.
          default: {
            // Tags with a registered extension adapter are decoded as extensions.
            if (extensionAdapters.get(tag) != null) {
              // Reuses the adapter found in the registry for this tag, so the Pair stored below
              // records which adapter decoded the value.
              ProtoAdapter extensionProtoAdapter = extensionAdapters.get(tag);
              // The registered adapter must produce a Message, because the result is cast to one;
              // any other type would throw a ClassCastException out of decode.
              Message extension = (Message) extensionAdapters.get(tag).decode(reader);
              // Keyed by tag, so a repeated occurrence of the same extension tag replaces the
              // earlier pair.
              builder.extensions.put(tag, new Pair<>(extensionProtoAdapter, extension));
              // Also recorded under the decoded message's simple class name. If two tags decode to
              // the same class, only the later one remains here.
              builder.extensionMsgs.put(extension.getClass().getSimpleName(), extension);
            } else {
              // peekFieldEncoding reports the wire type of the pending field, which decides how
              // its raw value is read: as a varint, fixed32, fixed64 or length-delimited bytes.
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              // The raw adapter consumes exactly this field's bytes without interpreting them,
              // which keeps the reader aligned for the next tag.
              Object value = fieldEncoding.rawProtoAdapter().decode(reader);
              // addUnknownField re-encodes the tag, wire type and raw value into the builder's
              // unknown bytes, which build() passes on to the message.
              builder.addUnknownField(tag, fieldEncoding, value);
            }
            break;
          }
        }
      }
      // Closes the region opened by beginMessage, using its token, and returns the reader to the
      // enclosing message, if there is one.
      reader.endMessage(token);
      // Builds through the builder, so the message receives the builder's maps and the collected
      // unknown bytes.
      return builder.build();
    }

    /**
     * Returns a copy with sensitive content removed. Each set body is replaced by the result of
     * its own adapter's redact, and the unknown fields are dropped.
     */
    @Override
    public ImRequestBody redact(ImRequestBody value) {
      // Starts from a builder of value. newBuilder copies the bodies by reference, so the
      // reassignments below change only the builder and leave value's own fields as they were.
      ImRequestBodyBuilder builder = value.newBuilder();
      // Null bodies are skipped, so an absent body stays absent in the result instead of being
      // passed to its adapter.
      if (builder.sendMessageBody != null) builder.sendMessageBody = SendMessageRequestBody.ADAPTER.redact(builder.sendMessageBody);
      if (builder.messagesPerUserBody != null) builder.messagesPerUserBody = MessagesPerUserRequestBody.ADAPTER.redact(builder.messagesPerUserBody);
      if (builder.messagesPerUserInitV2Body != null) builder.messagesPerUserInitV2Body = MessagesPerUserInitV2RequestBody.ADAPTER.redact(builder.messagesPerUserInitV2Body);
      if (builder.checkMessagesPerUserBody != null) builder.checkMessagesPerUserBody = CheckMessagePerUserRequestBody.ADAPTER.redact(builder.checkMessagesPerUserBody);
      if (builder.getMessageByIdBody != null) builder.getMessageByIdBody = GetMessageByIdRequestBody.ADAPTER.redact(builder.getMessageByIdBody);
      if (builder.getMessagesByServerIdListBody != null) builder.getMessagesByServerIdListBody = GetMessagesByIdListRequestBody.ADAPTER.redact(builder.getMessagesByServerIdListBody);
      if (builder.messagesInConversationBody != null) builder.messagesInConversationBody = MessagesInConversationRequestBody.ADAPTER.redact(builder.messagesInConversationBody);
      if (builder.getMessagesCheckInfoInConversationBody != null) builder.getMessagesCheckInfoInConversationBody = GetMessagesCheckInfoInConversationRequestBody.ADAPTER.redact(builder.getMessagesCheckInfoInConversationBody);
      if (builder.sendUserActionBody != null) builder.sendUserActionBody = SendUserActionRequestBody.ADAPTER.redact(builder.sendUserActionBody);
      if (builder.deleteConversationBody != null) builder.deleteConversationBody = DeleteConversationRequestBody.ADAPTER.redact(builder.deleteConversationBody);
      if (builder.markConversationReadBody != null) builder.markConversationReadBody = MarkConversationReadRequestBody.ADAPTER.redact(builder.markConversationReadBody);
      if (builder.conversationParticipantsBody != null) builder.conversationParticipantsBody = ConversationParticipantsListRequestBody.ADAPTER.redact(builder.conversationParticipantsBody);
      if (builder.batchMarkReadBody != null) builder.batchMarkReadBody = BatchMarkConversationReadRequestBody.ADAPTER.redact(builder.batchMarkReadBody);
      if (builder.dissolveConversationBody != null) builder.dissolveConversationBody = DissolveConversationRequestBody.ADAPTER.redact(builder.dissolveConversationBody);
      if (builder.getConversationsCheckInfoBody != null) builder.getConversationsCheckInfoBody = GetConversationsCheckInfoRequestBody.ADAPTER.redact(builder.getConversationsCheckInfoBody);
      if (builder.getConversationInfoV2Body != null) builder.getConversationInfoV2Body = GetConversationInfoV2RequestBody.ADAPTER.redact(builder.getConversationInfoV2Body);
      if (builder.createConversationV2Body != null) builder.createConversationV2Body = CreateConversationV2RequestBody.ADAPTER.redact(builder.createConversationV2Body);
      if (builder.getConversationInfoListV2Body != null) builder.getConversationInfoListV2Body = GetConversationInfoListV2RequestBody.ADAPTER.redact(builder.getConversationInfoListV2Body);
      if (builder.getConversationInfoListByFavoriteV2Body != null) builder.getConversationInfoListByFavoriteV2Body = ConversationsPerUserByFavoriteV2RequestBody.ADAPTER.redact(builder.getConversationInfoListByFavoriteV2Body);
      if (builder.getConversationInfoListByTopV2Body != null) builder.getConversationInfoListByTopV2Body = ConversationsPerUserByTopV2RequestBody.ADAPTER.redact(builder.getConversationInfoListByTopV2Body);
      if (builder.conversationAddParticipantsBody != null) builder.conversationAddParticipantsBody = ConversationAddParticipantsRequestBody.ADAPTER.redact(builder.conversationAddParticipantsBody);
      if (builder.conversationRemoveParticipantsBody != null) builder.conversationRemoveParticipantsBody = ConversationRemoveParticipantsRequestBody.ADAPTER.redact(builder.conversationRemoveParticipantsBody);
      if (builder.leaveConversationBody != null) builder.leaveConversationBody = ConversationLeaveRequestBody.ADAPTER.redact(builder.leaveConversationBody);
      if (builder.updateConversationParticipantBody != null) builder.updateConversationParticipantBody = UpdateConversationParticipantRequestBody.ADAPTER.redact(builder.updateConversationParticipantBody);
      if (builder.batchUpdateConversationParticipantBody != null) builder.batchUpdateConversationParticipantBody = BatchUpdateConversationParticipantRequestBody.ADAPTER.redact(builder.batchUpdateConversationParticipantBody);
      if (builder.deleteMessageBody != null) builder.deleteMessageBody = DeleteMessageRequestBody.ADAPTER.redact(builder.deleteMessageBody);
      if (builder.recallMessageBody != null) builder.recallMessageBody = RecallMessageRequestBody.ADAPTER.redact(builder.recallMessageBody);
      if (builder.modifyMessagePropertyBody != null) builder.modifyMessagePropertyBody = ModifyMessagePropertyRequestBody.ADAPTER.redact(builder.modifyMessagePropertyBody);
      if (builder.setConversationCoreInfoBody != null) builder.setConversationCoreInfoBody = SetConversationCoreInfoRequestBody.ADAPTER.redact(builder.setConversationCoreInfoBody);
      if (builder.upsertConversationCoreExtInfoBody != null) builder.upsertConversationCoreExtInfoBody = UpsertConversationCoreExtInfoRequestBody.ADAPTER.redact(builder.upsertConversationCoreExtInfoBody);
      if (builder.setConversationSettingInfoBody != null) builder.setConversationSettingInfoBody = SetConversationSettingInfoRequestBody.ADAPTER.redact(builder.setConversationSettingInfoBody);
      if (builder.upsertConversationSettingExtInfoBody != null) builder.upsertConversationSettingExtInfoBody = UpsertConversationSettingExtInfoRequestBody.ADAPTER.redact(builder.upsertConversationSettingExtInfoBody);
      if (builder.getStrangerConversationBody != null) builder.getStrangerConversationBody = GetStrangerConversationListRequestBody.ADAPTER.redact(builder.getStrangerConversationBody);
      if (builder.getStrangerMessagesBody != null) builder.getStrangerMessagesBody = GetStrangerMessagesRequestBody.ADAPTER.redact(builder.getStrangerMessagesBody);
      if (builder.deleteStrangerMessageBody != null) builder.deleteStrangerMessageBody = DeleteStrangerMessageRequestBody.ADAPTER.redact(builder.deleteStrangerMessageBody);
      if (builder.deleteStrangerConversationBody != null) builder.deleteStrangerConversationBody = DeleteStrangerConversationRequestBody.ADAPTER.redact(builder.deleteStrangerConversationBody);
      if (builder.deleteStrangerAllConversationBody != null) builder.deleteStrangerAllConversationBody = DeleteStrangerAllConversationRequestBody.ADAPTER.redact(builder.deleteStrangerAllConversationBody);
      if (builder.markStrangerConversationReadBody != null) builder.markStrangerConversationReadBody = MarkStrangerConversationReadRequestBody.ADAPTER.redact(builder.markStrangerConversationReadBody);
      if (builder.markStrangerAllConversationReadBody != null) builder.markStrangerAllConversationReadBody = MarkStrangerAllConversationReadRequestBody.ADAPTER.redact(builder.markStrangerAllConversationReadBody);
      if (builder.participantsReadIndexBody != null) builder.participantsReadIndexBody = GetConversationParticipantsReadIndexV3RequestBody.ADAPTER.redact(builder.participantsReadIndexBody);
      if (builder.participantsMinIndexBody != null) builder.participantsMinIndexBody = GetConversationParticipantsMinIndexV3RequestBody.ADAPTER.redact(builder.participantsMinIndexBody);
      if (builder.getTicketBody != null) builder.getTicketBody = GetTicketRequestBody.ADAPTER.redact(builder.getTicketBody);
      if (builder.getConversationListBody != null) builder.getConversationListBody = GetUserConversationListRequestBody.ADAPTER.redact(builder.getConversationListBody);
      if (builder.broadcastUserCounterBody != null) builder.broadcastUserCounterBody = BroadcastUserCounterRequestBody.ADAPTER.redact(builder.broadcastUserCounterBody);
      if (builder.clientAckBody != null) builder.clientAckBody = ClientACKRequestBody.ADAPTER.redact(builder.clientAckBody);
      if (builder.reportClientMetricsBody != null) builder.reportClientMetricsBody = ReportClientMetricsRequestBody.ADAPTER.redact(builder.reportClientMetricsBody);
      if (builder.getConfigsBody != null) builder.getConfigsBody = GetConfigsRequestBody.ADAPTER.redact(builder.getConfigsBody);
      if (builder.unreadCountReportBody != null) builder.unreadCountReportBody = UnReadCountReportRequestBody.ADAPTER.redact(builder.unreadCountReportBody);
      if (builder.blockMembersBody != null) builder.blockMembersBody = BlockMembersRequestBody.ADAPTER.redact(builder.blockMembersBody);
      if (builder.blockConversationBody != null) builder.blockConversationBody = BlockConversationRequestBody.ADAPTER.redact(builder.blockConversationBody);
      if (builder.sendMessageP2PBody != null) builder.sendMessageP2PBody = SendMessageP2PRequestBody.ADAPTER.redact(builder.sendMessageP2PBody);
      if (builder.getMessageInfoByIndexV2Body != null) builder.getMessageInfoByIndexV2Body = GetMessageInfoByIndexV2RequestBody.ADAPTER.redact(builder.getMessageInfoByIndexV2Body);
      if (builder.markMessageBody != null) builder.markMessageBody = MarkMessageRequestBody.ADAPTER.redact(builder.markMessageBody);
      if (builder.pullMarkMessageBody != null) builder.pullMarkMessageBody = PullMarkMessageRequestBody.ADAPTER.redact(builder.pullMarkMessageBody);
      if (builder.batchGetConversationParticipantsReadIndex != null) builder.batchGetConversationParticipantsReadIndex = BatchGetConversationParticipantsReadIndexRequestBody.ADAPTER.redact(builder.batchGetConversationParticipantsReadIndex);
      if (builder.getRecentMessageBody != null) builder.getRecentMessageBody = GetRecentMessageReqBody.ADAPTER.redact(builder.getRecentMessageBody);
      if (builder.getCmdMessageBody != null) builder.getCmdMessageBody = GetCmdMessageReqBody.ADAPTER.redact(builder.getCmdMessageBody);
      if (builder.getMessageInfoByIndexV2RangeBody != null) builder.getMessageInfoByIndexV2RangeBody = GetMessageInfoByIndexV2RangeRequestBody.ADAPTER.redact(builder.getMessageInfoByIndexV2RangeBody);
      if (builder.messageByInit != null) builder.messageByInit = MessageByInitRequestBody.ADAPTER.redact(builder.messageByInit);
      if (builder.previewerMessagesInConversationBody != null) builder.previewerMessagesInConversationBody = PreviewerMessagesInConversationRequestBody.ADAPTER.redact(builder.previewerMessagesInConversationBody);
      if (builder.previewerGetConversationInfoListBody != null) builder.previewerGetConversationInfoListBody = PreviewerGetConversationInfoListRequestBody.ADAPTER.redact(builder.previewerGetConversationInfoListBody);
      if (builder.markMsgUnreadCountReport != null) builder.markMsgUnreadCountReport = MarkMsgUnreadCountReportRequestBody.ADAPTER.redact(builder.markMsgUnreadCountReport);
      if (builder.markMsgGetUnreadCount != null) builder.markMsgGetUnreadCount = MarkMsgGetUnreadCountRequestBody.ADAPTER.redact(builder.markMsgGetUnreadCount);
      if (builder.batchUnmarkMessage != null) builder.batchUnmarkMessage = BatchUnmarkMessageRequestBody.ADAPTER.redact(builder.batchUnmarkMessage);
      if (builder.clientBatchAckBody != null) builder.clientBatchAckBody = ClientBatchACKRequestBody.ADAPTER.redact(builder.clientBatchAckBody);
      if (builder.conversationMessageSearchBody != null) builder.conversationMessageSearchBody = ConversationMessageSearchRequestBody.ADAPTER.redact(builder.conversationMessageSearchBody);
      if (builder.conversationMessagePreViewBody != null) builder.conversationMessagePreViewBody = ConversationMessagePreViewRequestBody.ADAPTER.redact(builder.conversationMessagePreViewBody);
      for (Map.Entry<Integer, ProtoAdapter> entry : extensionAdapters.entrySet()) {
        builder.extensions = new HashMap<>(value.extensions);
      }
      // Unknown fields have no schema here, so there is no way to tell which of their bytes are
      // sensitive; they are removed as a whole.
      builder.clearUnknownFields();
      // The result carries the redacted bodies, no unknown fields, and whichever maps the builder
      // holds at this point.
      return builder.build();
    }
  }
}
