/*
 * Runs a background task that reads the msg table backwards in batches of up to 1000 rows,
 * starting below the creation-time bound given to the constructor. It pages by (createdAt, rowid),
 * so each batch begins just past the oldest row of the previous one. After every non-empty batch
 * it stores that oldest createdAt under the "saved_msg_fts_index_ts" config key and logs the batch
 * timing. An empty batch stores -1 and ends the run, and a query failure logs and reports the
 * error and ends it without storing. The total run time is then reported under a name that
 * includes the batch count.
 */
package app.msg.index;

import app.im.model.Message2;
import app.msg.index.db.DbCursor;
import app.msg.index.helper.CursorUtils;
import im.link.ConfigProvider;
import im.link.LinkLog;
import im.metrics.ReportManager;
import im.session.base.ImContext;
import im.task.Task;
import im.task.TaskExecutor;
import imsdk.storage.wcdb.CursorWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class MsgIndexBuilder implements Runnable {
    /**
     * Exclusive createdAt upper bound for the first batch.
     */
    public final long createTimeBound;

    public MsgIndexBuilder(long createTimeBound) {
        this.createTimeBound = createTimeBound;
    }

    @Override
    public void run() {
        final long finalCreatedAtTimeBound = this.createTimeBound;
        TaskExecutor.execute(new Task() {
            @Override
            public Object call() {
                long createdAtTimeBound = finalCreatedAtTimeBound;
                // Row id of the oldest message read so far; none yet, so the first batch takes only
                // rows strictly older than the bound.
                long rowIdBound = 0L;
                // Together these cap one run at 1000 × 1000 = 1,000,000 rows.
                int batchSize = 1000;
                int maxBatchCount = 1000;
                // With the config disabled, the task returns without querying or storing anything.
                if (!ImDatabaseDao.isConfigEnabled()) {
                    return true;
                }
                final long startTime = System.currentTimeMillis();
                int batchCount = 0;
                // Pages backwards through messages older than the bound, saving progress after each batch
                while (batchCount < maxBatchCount) {

                    // The count rises before the query, so a failing or empty batch still counts
                    // toward the reported name.
                    ++batchCount;
                    long batchStartTime = System.currentTimeMillis();
                    DbCursor cursor = null;
                    List<Message2> msgList = new ArrayList<>();
                    try {
                        MsgColumn create_time = MsgColumn.COLUMN_CREATE_TIME;
                        // Descending by createdAt and then rowid, each batch starts just below the
                        // oldest message of the previous one, so messages sharing its createdAt
                        // that did not fit in it come next.
                        String sql = "select rowid,* from msg where " + create_time.key + "<" + createdAtTimeBound + " or (" + create_time.key + "=" + createdAtTimeBound + " and rowid<" + rowIdBound + ") order by " + create_time.key + " desc, rowid desc limit " + batchSize;
                        cursor = ImDatabaseDao.rawQuery(sql, null);
                        // The option chooses between the batch read helper and a row-by-row
                        // readMessage loop; either way msgList is filled from this cursor.
                        if (ImContext.getInstance().getOptions().batchReadCursor) {
                            ConversationCoreWriter.readMessages(cursor, msgList, false);
                        } else {
                            while (((CursorWrapper) cursor).moveToNext()) {
                                msgList.add(ConversationCoreWriter.readMessage((CursorWrapper) cursor));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception ends paging, and the saved key keeps the value written
                        // after the last successful batch.
                        e.printStackTrace();
                        LinkLog.logWithThrowable("imsdk", "IMMsgDao buildIndex", e);
                        ImDatabaseDao.reportException(e);
                        break;
                    } finally {
                        // The cursor is closed on both the success path and the exception path
                        // before the batch is used.
                        CursorUtils.close(cursor);
                    }
                    if (msgList.size() > 0) {

                        // This sits outside the try, so a null options object throws out of call()
                        // rather than being caught above.
                        Objects.requireNonNull(ImContext.getInstance().getOptions());
                        // Rows come back newest first, so the last element is the oldest. For
                        // example, createdAt 500 with rowid 42 makes the next query take createdAt
                        // < 500, or createdAt = 500 with rowid < 42.
                        Message2 lastMessage = msgList.get(msgList.size() - 1);
                        createdAtTimeBound = lastMessage.getCreatedAt();
                        rowIdBound = lastMessage.getRowId();
                        String indexKey = ConfigProvider.getInstance().buildKey("saved_msg_fts_index_ts");
                        // Progress is saved after every batch, so the key reflects the deepest
                        // point reached even if a later batch fails.
                        ConfigProvider.store.putLong(indexKey, createdAtTimeBound);
                        // times is the 1-based batch number, and cost is this batch's
                        // milliseconds.
                        String message = "buildIndex times=" + batchCount + " size=" + msgList.size() + " cost=" + (System.currentTimeMillis() - batchStartTime);

                        // The options logger is used when one is set; otherwise the message goes
                        // to LinkLog.
                        if (ImContext.getInstance()
                                .getOptions()
                                .getLogger() != null) {
                            ImContext.getInstance()
                                    .getOptions()
                                    .getLogger()
                                    .log(message);
                        } else {
                            LinkLog.logMessage("imsdk", message);
                        }
                    } else {
                        // An empty batch, from no older rows, stores -1 and stops
                        // paging.
                        String indexKey = ConfigProvider.getInstance().buildKey("saved_msg_fts_index_ts");
                        ConfigProvider.store.putLong(indexKey, -1L);
                        break;
                    }
                }
                // For example, three full batches followed by an empty one give batchCount 4, so
                // the name is "IMMsgDao_buildIndex_4"; startTime covers the whole run.
                ReportManager.getInstance()
                        .reportDbOpTime("IMMsgDao_buildIndex_" + batchCount, startTime);
                // The task returns true whether paging finished, hit the batch cap or failed.
                return true;
            }
        }, null);
    }
}
