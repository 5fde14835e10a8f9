/*
 * Finds which messages from a server response are not yet stored locally for one conversation, and
 * saves them. It collects the conversation indexes of the response messages and removes every
 * index already present in the msg table. It then saves the matching response message for each
 * remaining index inside one database transaction. It returns the saved message models.
 */
package app.conversation.sync;

import app.im.model.Message2;
import app.im.model.MessageWrapper;
import app.im.proto.request.ConversationMessage;
import im.task.Task;
import app.msg.index.ImDatabaseDao;
import app.msg.index.MsgColumn;
import app.msg.index.db.DbCursor;
import app.msg.index.helper.CursorUtils;
import im.link.ImUtils;
import im.link.LinkLog;
import im.metrics.MetricsRecorder;
import imsdk.storage.wcdb.CursorWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class LoadTargetMsgTask implements Task {

    public final RequestBase owner;
    public final List messages;
    public final String conversationId;
    public LoadTargetMsgTask(RequestBase owner,List messages, String conversationId) {
        this.owner = owner;
        this.messages = messages;
        this.conversationId = conversationId;
    }

    @Override
    public Object call() {
        // Stays null, and is returned as null, when the message list is null.
        List<Message2> message2s = null;
        ArrayList<Long> missedIndexList = new ArrayList();
        if (messages != null) {
            for (ConversationMessage conversationMessage : (List<ConversationMessage>) messages) {
                // Messages with status 1 are left out, so they are never looked up or saved.
                if (conversationMessage.status != null && conversationMessage.status == 1) {
                    continue;
                }
                missedIndexList.add(conversationMessage.index_in_conversation);
            }

            String conversationId = this.conversationId;
            // With no candidate indexes the query is skipped, but the transaction below still
            // begins and ends.
            if (!ImDatabaseDao.isEmpty(missedIndexList)) {
                DbCursor cursor = null;

                try {
                    cursor = ImDatabaseDao.rawQuery("select * from msg where " + MsgColumn.COLUMN_INNER_INDEX.key + " in('" + ImUtils.joinList(missedIndexList, "','") + "') AND " + MsgColumn.COLUMN_CONVERSATION_ID.key + "=?", new String[]{conversationId});
                    String indexColumn = MsgColumn.COLUMN_INNER_INDEX.key;
                    CursorWrapper cursorWrapper = (CursorWrapper) cursor;
                    int indexColumnColumn = cursorWrapper.getColumnIndex(indexColumn);

                    // Each row found locally removes its index. The long value is boxed to Long,
                    // so remove drops the first equal element by value rather than by position.
                    // Example: candidates [5, 6, 7] with stored rows for 5 and 7 leave [6].
                    while (cursorWrapper.moveToNext()) {
                        missedIndexList.remove(cursorWrapper.getLong(indexColumnColumn));
                    }
                } catch (Exception queryException) {
                    queryException.printStackTrace();
                    LinkLog.logWithThrowable("imsdk", "IMMsgDao checkMissedMsgIndexList", queryException);
                    ImDatabaseDao.reportException(queryException);
                } finally {
                    CursorUtils.closeQuietly(cursor);
                }
            }

            // All saves below share one transaction, which is committed only when every save
            // completes without an exception.
            ImDatabaseDao.beginTransaction("LoadTargetMsgHandler.saveMsg(String,List,boolean)");

            try {
                message2s = new ArrayList();
                Iterator<Long> missedIterator = missedIndexList.iterator();

                while (missedIterator.hasNext()) {
                    Long missedMessageIndex = missedIterator.next();
                    RequestBase owner = this.owner;
                    List messageList = this.messages;
                    // A null owner throws here inside the try, which ends the transaction as
                    // failed.
                    Objects.requireNonNull(owner);
                    ConversationMessage message = null;
                    if (!ImDatabaseDao.isEmpty(messageList)) {
                        // 按索引对象的引用查找对应的原始消息
                        for (ConversationMessage candidate : (List<ConversationMessage>) messageList) {
                            if (candidate.index_in_conversation == missedMessageIndex) {
                                message = candidate;
                                break;
                            }
                        }
                    }
                    // If no candidate matched, message is still null and is passed to saveMessage
                    // as is.
                    MessageWrapper messageItem = NewMsgNotifyHandler2.saveMessage(message, true, 8);
                    if (messageItem != null && messageItem.message != null) {
                        // Only saves that yield a wrapper holding a message are returned, so the
                        // result can be shorter than the list of missing indexes.
                        message2s.add(messageItem.message);
                    }
                }

                ImDatabaseDao.endTransaction("LoadTargetMsgHandler.saveMsg(String,List,boolean)", true);
            } catch (Exception saveException) {
                // Any save failure ends the transaction as unsuccessful and returns an empty list
                // instead of the messages saved so far.
                ImDatabaseDao.endTransaction("LoadTargetMsgHandler.saveMsg(String,List,boolean)", false);
                message2s = new ArrayList();
                LinkLog.logWithThrowable("imsdk", "LoadNewerHandler saveMsg", saveException);
                MetricsRecorder.recordError(1, saveException);
            }
        }

        return message2s;
    }
}
