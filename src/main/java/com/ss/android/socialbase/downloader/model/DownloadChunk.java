/*
 * Models one byte range of a download, either a host chunk (hostChunkIndex -1) or a sub chunk that
 * records its host's chunkIndex, with progress, host index and stop flag held in atomic fields
 * that can be updated across threads. Instances come from the Builder, a database Cursor or a
 * Parcel. They are written back through bindValues, toContentValues or writeToParcel. A host that
 * has sub chunks derives its offset, length and finished state by reading those sub chunks in list
 * order. lastOffset is only set by the Builder; the Cursor and Parcel paths leave it 0.
 */
package com.ss.android.socialbase.downloader.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;

import app.download.watchdog.LoadCompleteCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 下载片
 */
public class DownloadChunk implements Parcelable {
    public static final String TAG = DownloadChunk.class.getSimpleName();
    // 绑定数据库参数时的下标
    public int bindIndex;
    // 所属下载项Id
    public int chunkId;
    /**
     * 分片下标，一个下载项可能会被分为多个分片
     *
     * @see #hostChunkIndex 所属分片的下标索引
     */
    public int chunkIndex;
    // 当前分片的偏移量
    public AtomicLong curOffset;
    // 起始偏移量
    public long startOffset;
    // 结束偏移量
    public long endOffset;
    // 分片的长度
    public long contentLength;
    // 上次下载偏移量
    public long lastOffset;
    // 所属父分片
    public DownloadChunk hostChunk;
    // 所属分片的下标索引
    public AtomicInteger hostChunkIndex;
    // 子分片列表
    public List<DownloadChunk> subChunks;
    // 分片是否已经停止下载
    public AtomicBoolean stopped;
    /**
     * Set to null by every setStopped call, whatever the new flag is.
     */
    public LoadCompleteCallback pendingTask;

    /**
     * hostChunkIndex starts at -1 so a chunk built without a host counts as a host chunk;
     * setHostChunk then overwrites it with the host's chunkIndex when one is given.
     */
    private DownloadChunk(Builder builder) {
        chunkId = builder.chunkId;
        startOffset = builder.startOffset;
        curOffset = new AtomicLong(builder.curOffset);
        endOffset = builder.endOffset;
        contentLength = builder.contentLength;
        chunkIndex = builder.chunkIndex;
        lastOffset = builder.lastOffset;
        hostChunkIndex = new AtomicInteger(-1);
        setHostChunk(builder.hostChunk);
        stopped = new AtomicBoolean(false);
    }

    /**
     * 初始化参数列表
     */
    public void bindValues(SQLiteStatement statement) {
        // Placeholders are numbered from 1, so resetting to 0 makes the seven binds land on
        // positions 1 to 7 in the order below; a statement with columns in another order would get
        // values in the wrong columns.
        bindIndex = 0;
        statement.clearBindings();
        //_id
        statement.bindLong(++bindIndex, chunkId);
        //chunkIndex
        statement.bindLong(++bindIndex, chunkIndex);
        //startOffset
        statement.bindLong(++bindIndex, startOffset);
        //curOffset
        statement.bindLong(++bindIndex, getDownloadedOffset());
        //endOffset
        statement.bindLong(++bindIndex, endOffset);
        //contentLength
        statement.bindLong(++bindIndex, contentLength);
        //hostChunkIndex
        statement.bindLong(++bindIndex, getHostChunkIndex());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.chunkId);
        dest.writeLong(this.startOffset);
        // Unlike bindValues and toContentValues, this writes the raw curOffset rather than the
        // derived downloaded offset; lastOffset, hostChunk, subChunks and stopped are not written.
        // The write order must match DownloadChunk(Parcel).
        dest.writeLong(curOffset != null ? curOffset.get() : 0);
        dest.writeLong(this.endOffset);
        dest.writeLong(this.contentLength);
        dest.writeInt(this.chunkIndex);
        dest.writeInt(hostChunkIndex != null ? hostChunkIndex.get() : -1);
    }

    public static final Creator<DownloadChunk> CREATOR = new Creator<DownloadChunk>() {
        @Override
        public DownloadChunk createFromParcel(Parcel source) {
            return new DownloadChunk(source);
        }

        @Override
        public DownloadChunk[] newArray(int size) {
            return new DownloadChunk[size];
        }
    };

    /**
     * 检查该子分片是否为当前下载执行的第一片
     *
     * @return true 该子分片是需要执行的第一片
     */
    public boolean isDownloadHead() {
        // A sub chunk is the head only if every non-null sibling before it in the host's list is
        // finished. With [A finished, B, C], B returns true at i=1, while C returns false at i=1
        // because B is unfinished. A chunk missing from its host's list gets indexOf -1 and ends
        // false.
        if (hostChunk == null) {
            // 本身就是父分片，无需检查
            return true;
        }
        if (!hostChunk.hasSubChunks()) {
            return false;
        }
        for (int i = 0; i < hostChunk.subChunks.size(); i++) {
            DownloadChunk subChunk = hostChunk.subChunks.get(i);
            if (subChunk != null) {
                int curIndex = hostChunk.subChunks.indexOf(this);
                if (curIndex > i && !subChunk.isChunkFinished()) {
                    // 前面的子分片还未下载完成，退出
                    return false;
                }
                if (curIndex == i) {
                    // 下载的是该子分片，退出
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取已经下载的偏移量，不一定下载的长度也要以该偏移值为准{@link #getDownloadedLength()}
     *
     * @return 已经下载到的偏移地址
     */
    public long getDownloadedOffset() {
        // A host's offset is the curOffset of its first unfinished sub chunk in list order, or the
        // largest curOffset once all are finished; its own curOffset is ignored. Example: A
        // finished at 100, B unfinished at 650 gives 650.
        if (isHostChunk() && hasSubChunks()) {
            long finishedSubChunkOffset = 0;
            for (int i = 0; i < subChunks.size(); i++) {
                DownloadChunk subChunk = subChunks.get(i);
                if (subChunk == null) continue;
                if (!subChunk.isChunkFinished()) {
                    // 当前子分片未下载完成
                    return subChunk.getCurOffset();
                }
                if (finishedSubChunkOffset < subChunk.getCurOffset()) {
                    finishedSubChunkOffset = subChunk.getCurOffset();
                }
            }
            return finishedSubChunkOffset;
        }
        return getCurOffset();
    }

    public long getCurOffset() {
        return curOffset != null ? curOffset.get() : 0;
    }

    /**
     * 获取已经下载的长度
     *
     * @return 已经下载的长度
     */
    public long getDownloadedLength() {
        // Sums each sub chunk's progress from its own start, so gaps between sub ranges don't
        // count. Example: A start 0 at 100, B start 500 at 650 gives 100 + 150 = 250, while the
        // host's downloaded offset is 650.
        if (hasSubChunks()) {
            long downloadedLength = 0;
            for (int i = 0; i < subChunks.size(); i++) {
                DownloadChunk subChunk = subChunks.get(i);
                if (subChunk != null) {
                    /**
                     * 子分片返回的是偏移量，没返回长度
                     */
                    downloadedLength +=
                            subChunk.getDownloadedOffset() - subChunk.startOffset;
                }
            }
            return downloadedLength;
        }
        return getDownloadedOffset() - startOffset;
    }

    /**
     * 获取父分片的首个子分片，子分片调用时取其所属父分片的首个子分片
     *
     * @return 首个子分片
     */
    public DownloadChunk getFirstSubChunk() {
        // Sub chunks resolve through the hostChunk field, which the Cursor and Parcel constructors
        // don't set, so such a sub chunk returns null here.
        DownloadChunk hostChunk = null;
        if (!isHostChunk()) {
            hostChunk = this.hostChunk;
        } else {
            hostChunk = this;
        }
        if (hostChunk != null && hostChunk.hasSubChunks()) {
            return hostChunk.subChunks.get(0);
        }
        return null;
    }

    public int getHostChunkIndex() {
        return hostChunkIndex == null ? -1 : hostChunkIndex.get();
    }

    /**
     * 获取剩余的需要下载的字节数
     *
     * @param consideredLastOffset 是否需要去除上次下载的偏移量
     */
    public long getRemainingBytes(boolean consideredLastOffset) {
        // Normally counts from lastOffset; only when consideredLastOffset is false and nothing has
        // been downloaded past lastOffset does it count from startOffset. Example: start 0, length
        // 1000, lastOffset 400, downloaded 400 gives 1000 with true and 600 with false. Negative
        // results are clamped to 0.
        long downloadedOffset = getDownloadedOffset();
        long remainingBytes = contentLength - (downloadedOffset - lastOffset);
        if (!consideredLastOffset && downloadedOffset == lastOffset) {
            remainingBytes = contentLength - (downloadedOffset - startOffset);
        }
        downloadedOffset = getDownloadedOffset();
        return remainingBytes < 0 ? 0 : remainingBytes;
    }

    public boolean hasSubChunks() {
        return subChunks != null && subChunks.size() > 0;
    }

    public boolean isChunkFinished() {
        long start = startOffset;
        // Only host chunks measure from lastOffset when it lies past startOffset; sub chunks
        // always measure from startOffset. Example: host start 0, lastOffset 300, length 500,
        // downloaded offset 800 gives 500, so finished.
        if (isHostChunk() && lastOffset > startOffset) {
            /**
             * 存在上次下载的偏移量时以其为起点
             */
            start = lastOffset;
        }
        return getDownloadedOffset() - start >= contentLength;
    }

    public boolean isHostChunk() {
        // Decided only by hostChunkIndex (a null index also reads as -1), not by whether the
        // hostChunk field is set.
        return getHostChunkIndex() == -1;
    }

    public void setStopped(boolean stopped) {
        // stopped is null for chunks read from a Parcel, so it is created on demand.
        if (this.stopped == null) {
            this.stopped = new AtomicBoolean(stopped);
        } else {
            this.stopped.set(stopped);
        }
        pendingTask = null;
    }

    public void setCurOffset(long curOffset) {
        if (this.curOffset != null) {
            this.curOffset.set(curOffset);
        } else {
            this.curOffset = new AtomicLong(curOffset);
        }
    }

    public void setHostChunk(DownloadChunk hostChunk) {
        // Passing null clears the reference but keeps hostChunkIndex, so a chunk that once had a
        // host still reads as a sub chunk.
        this.hostChunk = hostChunk;
        if (this.hostChunk != null) {
            int hostChunkIndex = this.hostChunk.chunkIndex;
            if (this.hostChunkIndex == null) {
                this.hostChunkIndex = new AtomicInteger(hostChunkIndex);
            } else {
                this.hostChunkIndex.set(hostChunkIndex);
            }
        }
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("_id", this.chunkId);
        cv.put("chunkIndex", this.chunkIndex);
        cv.put("startOffset", this.startOffset);
        // Column names match those read back by DownloadChunk(Cursor); a host with sub chunks
        // stores its derived offset.
        cv.put("curOffset", getDownloadedOffset());
        cv.put("endOffset", this.endOffset);
        cv.put("chunkContentLen", this.contentLength);
        cv.put("hostChunkIndex", getHostChunkIndex());
        return cv;
    }

    /**
     * curOffset, hostChunkIndex and chunkContentLen are optional columns, defaulting to 0, -1 and
     * 0; hostChunk, subChunks and lastOffset are not restored.
     */
    public DownloadChunk(Cursor cursor) {
        chunkId = cursor.getInt(cursor.getColumnIndex("_id"));
        chunkIndex = cursor.getInt(cursor.getColumnIndex("chunkIndex"));
        startOffset = cursor.getLong(cursor.getColumnIndex("startOffset"));
        int curOffsetIndex = cursor.getColumnIndex("curOffset");
        if (curOffsetIndex != -1) {
            curOffset = new AtomicLong(cursor.getLong(curOffsetIndex));
        } else {
            curOffset = new AtomicLong(0);
        }
        endOffset = cursor.getLong(cursor.getColumnIndex("endOffset"));
        int hostChunkIndexPos = cursor.getColumnIndex("hostChunkIndex");
        if (hostChunkIndexPos != -1) {
            hostChunkIndex = new AtomicInteger(cursor.getInt(hostChunkIndexPos));
        } else {
            hostChunkIndex = new AtomicInteger(-1);
        }
        int chunkContentLenPos = cursor.getColumnIndex("chunkContentLen");
        if (chunkContentLenPos != -1) {
            contentLength = cursor.getLong(chunkContentLenPos);
        }
        stopped = new AtomicBoolean(false);
    }

    /**
     * Reads in writeToParcel's order; stopped stays null and lastOffset 0, which setStopped and
     * the offset methods tolerate.
     */
    public DownloadChunk(Parcel in) {
        this.chunkId = in.readInt();
        this.startOffset = in.readLong();

        this.curOffset = new AtomicLong(in.readLong());
        this.endOffset = in.readLong();
        this.contentLength = in.readLong();
        this.chunkIndex = in.readInt();
        this.hostChunkIndex = new AtomicInteger(in.readInt());
    }


    /**
     * The private DownloadChunk constructor copies these fields, wraps curOffset in an AtomicLong
     * and passes hostChunk through setHostChunk to fill hostChunkIndex.
     */
    public static class Builder {
        public int chunkId;
        public long startOffset;
        public long curOffset;
        public long endOffset;
        public long contentLength;
        // 上次下载偏移量
        public long lastOffset;
        public int chunkIndex;
        public DownloadChunk hostChunk;

        public Builder(int chunkId) {
            this.chunkId = chunkId;
        }

        public DownloadChunk build() {
            return new DownloadChunk(this);
        }
    }
}
