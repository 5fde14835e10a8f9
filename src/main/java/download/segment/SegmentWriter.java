/*
 * Drains filled segments from a pool, writes each through the sink it names, and periodically
 * flushes, optionally fsyncs and records progress for a multi-stream download. loopAndWrite drives
 * the work: it reports progress in batches, which may call flushIfDue, which chooses between a
 * time-interval rule and a byte/time rule before calling flushAndSync. flushAndSync flushes every
 * active stream, syncs their file descriptors when syncEnabled, merges each stream's segment into
 * the stored chunk map and closes streams queued by addPendingWriter, then saves the map and
 * DownloadInfo only if syncing did not fail. activeStreams and removedStreams are iterated or
 * changed only while holding this object's monitor, and the loop reads the volatile paused,
 * cancelled and flushPending flags. The finally block of loopAndWrite always closes the active
 * streams and reports an I/O event.
 */
package download.segment;

import android.os.SystemClock;

import app.util.device.AppUtils;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.DownloadOnlyWifiException;
import com.ss.android.socialbase.downloader.exception.DownloadPauseReserveWifiException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.segment.StreamClosedException;

import download.debug.DebugLog;
import app.download.ipc.CodecUtils;
import app.lifecycle5.ForegroundMonitor;
import app.network.TrafficSampler;
import download.service.DownloadManager;
import download.service.DownloadStore;
import download.setting.DownloadSetting;
import app.download.watchdog.DownloadTask;
import app.download.watchdog.WatchDogMarker;

import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 管理并发分段下载的写操作者对象池。处理简单的写磁盘、同步PageCache的IO逻辑。
 */
public class SegmentWriter {
    public final DownloadInfo downloadInfo;
    public final DownloadStore downloadStore;
    public final WatchDogMarker progressReporter;
    public final SegmentPool chunkSource;
    public final ForegroundMonitor connectionConfig;

    public final DownloadSetting taskSettings;
    /**
     * True only when the task setting "sync_strategy" is 1; flushIfDue then flushes on elapsed
     * time alone and ignores byte counts.
     */
    public final boolean syncByInterval;
    /**
     * Both intervals are in milliseconds and at least 500 under the interval strategy, and 0
     * otherwise.
     */
    public final long foregroundSyncIntervalMs;
    public final long backgroundSyncIntervalMs;
    /**
     * When true, the loop and flushAndSync collect nanosecond timings that are passed to the I/O
     * event report at the end of loopAndWrite.
     */
    public final boolean monitorReadWrite;
    /**
     * Sum of every timed flushAndSync duration; it is never reset, so it keeps growing across
     * loopAndWrite calls.
     */
    public long totalSyncNanos;

    /**
     * Streams flushed, synced and merged into the chunk map on each flushAndSync.
     */
    public final List<SegmentWriter2> activeStreams = new LinkedList<SegmentWriter2>();
    /**
     * Streams queued by addPendingWriter; the next flushAndSync merges them one last time, closes
     * them and drops them from activeStreams.
     */
    public final List<SegmentWriter2> removedStreams = new ArrayList<SegmentWriter2>();

    /**
     * When the loop sees this set, it exits if paused or cancelled and otherwise just clears it.
     */
    public volatile boolean flushPending = false;
    public volatile boolean paused = false;
    public volatile boolean cancelled = false;

    /**
     * Once cleared, fd.sync is skipped and the loop stops calling flushIfDue, so progress is
     * persisted only by the final flush in loopAndWrite.
     */
    public boolean syncEnabled = true;
    /**
     * Value of getCurBytes saved after the last successful flush, used as the baseline for the 64
     * KiB rule.
     */
    public volatile long bytesAtLastFlush = 0;
    /**
     * uptimeMillis of the last flush attempt made by flushIfDue, or of the loop start.
     */
    public volatile long lastFlushTime = 0;

    /**
     * Cleared at the start of each loopAndWrite and set to the exception that ended it, if any.
     */
    public BaseException lastException;

    public SegmentWriter(DownloadInfo info, WatchDogMarker listener, SegmentPool pool) {
        downloadInfo = info;
        downloadStore = DownloadManager.getDefaultDbService();
        progressReporter = listener;
        chunkSource = pool;
        connectionConfig = ForegroundMonitor.SingletonHolder.INSTANCE;
        DownloadSetting settings = DownloadSetting.getByTaskId(info.getId());
        taskSettings = settings;
        int rawWriteStrategy = settings.getInt("sync_strategy", 0);
        boolean useDebounceWrite = rawWriteStrategy == 1;
        syncByInterval = useDebounceWrite;
        if (useDebounceWrite) {
            // A configured value below 500 is raised to 500, and missing keys fall back to 5000 in
            // the foreground and 1000 in the background.
            long fgIntervalMs = Math.max(taskSettings.getInt("sync_interval_ms_fg", 5000), 500);
            long bgIntervalMs = Math.max(taskSettings.getInt("sync_interval_ms_bg", 1000), 500);
            foregroundSyncIntervalMs = fgIntervalMs;
            backgroundSyncIntervalMs = bgIntervalMs;
        } else {
            backgroundSyncIntervalMs = 0;
            foregroundSyncIntervalMs = 0;
        }

        int monitorRW = taskSettings.getInt("monitor_rw", 0);
        monitorReadWrite = monitorRW == 1;
    }

    /**
     * now must come from SystemClock.uptimeMillis, like lastFlushTime. Example: in the background
     * with a 1000 ms interval, a last flush at 10000 and now at 11001 gives 1001 > 1000, so it
     * flushes, but at exactly 11000 it waits.
     */
    public final void flushIfDue(long now, boolean didWrite) throws IOException {
        long timeSinceLastFlush = now - lastFlushTime;
        if (syncByInterval) {
            // Foreground state is checked on every call, so the interval in use switches as soon
            // as the app changes state.
            boolean timeReached = timeSinceLastFlush > (connectionConfig.isAppForeground() ? foregroundSyncIntervalMs : backgroundSyncIntervalMs);
            if (timeReached) {
                flushAndSync();
                lastFlushTime = now;
            }
        } else {
            long bytesSinceLastFlush = downloadInfo.getCurBytes() - bytesAtLastFlush;
            // Without a time strategy, a flush runs when the caller asks, or when getCurBytes() has
            // grown more than 64 KiB since the last saved flush and more than 500 ms have passed.
            boolean shouldSync = didWrite || (bytesSinceLastFlush > 65536 && timeSinceLastFlush > 500);
            if (shouldSync) {
                flushAndSync();
                lastFlushTime = now;
            }
        }
    }

    /**
     * Closes each stream's file quietly without changing the list; callers clear or trim the list
     * afterwards while holding the lock.
     */
    public final void closeStreams(List<SegmentWriter2> streams) {
        Iterator iterator = streams.iterator();

        while (iterator.hasNext()) {
            SegmentWriter2 s = (SegmentWriter2) iterator.next();
            CodecUtils.closeQuietly(s.fileStream);
        }
    }

    public final void flushAndSync() throws IOException {
        boolean timing = this.monitorReadWrite;
        long start = timing ? System.nanoTime() : 0L;
        boolean syncSucceeded = false;
        DownloadInfo pInfo = this.downloadInfo;
        DownloadStore db = this.downloadStore;
        List<SegmentWriter2> active = this.activeStreams;
        List<SegmentWriter2> removed = this.removedStreams;

        // The map is loaded before taking the lock; when the store has none, an empty map is used
        // so that mergeSegments creates every entry.
        Map<Long, Segment2> chunkMap = db.getChunkMap(pInfo.getId());
        if (chunkMap == null) {
            chunkMap = new HashMap<Long, Segment2>(4);
        }

        Iterator iterator;
        SegmentWriter2 entry;
        BufferedOutputStream os;
        FileDescriptor fd;
        // Shares the monitor with addPendingWriter and the closing step in loopAndWrite, so
        // streams are not closed or queued in the middle of a flush.
        synchronized (this) {
            iterator = active.iterator();

            while (iterator.hasNext()) {
                entry = (SegmentWriter2) iterator.next();
                // Buffered bytes must reach the file before sync; an IOException here leaves the
                // method at once, skipping the merge, the removal and the save.
                os = entry.fileStream.outputStream;
                if (os != null) {
                    os.flush();
                }
            }

            // A failure while syncing only leaves syncSucceeded false, so the merge and removal
            // below still run but nothing is persisted.
            try {
                if (this.syncEnabled) {
                    iterator = active.iterator();

                    while (iterator.hasNext()) {
                        entry = (SegmentWriter2) iterator.next();
                        fd = entry.fileStream.fileDescriptor;
                        if (fd != null) {
                            fd.sync();
                        }
                    }
                }

                // With syncing disabled this still counts as success, so the map and info are
                // saved after a plain flush.
                syncSucceeded = true;
            } catch (Throwable e) {
            }

            // The merge happens before removed streams are dropped, so their final offsets still
            // reach the map.
            this.mergeSegments(active, (Map) chunkMap);
            if (removed.size() > 0) {
                this.closeStreams(removed);
                active.removeAll(removed);
                removed.clear();
            }
        }

        // Only a successful flush persists the chunk map and DownloadInfo and moves the byte
        // baseline used by flushIfDue.
        if (syncSucceeded) {
            pInfo.updateSpeedTimer(true);
            db.saveChunkMap(pInfo.getId(), (Map) chunkMap);
            db.insertInfo(pInfo);
            this.bytesAtLastFlush = pInfo.getCurBytes();
        }

        if (timing) {
            long endTime = System.nanoTime();
            long syncDuration = endTime - start;
            this.totalSyncNanos = totalSyncNanos + syncDuration;
        }

    }

    /**
     * The loop has no normal end condition: it stops only at the flushPending checkpoint while
     * paused or cancelled, or when take, a write or a network check throws.
     */
    public void loopAndWrite(SegmentPool outputPool) throws BaseException {
        if (this.paused || this.cancelled) {
            return;
        }
        this.lastException = null;

        Throwable flushError = null;
        DownloadInfo pInfo = this.downloadInfo;
        WatchDogMarker listener = this.progressReporter;
        SegmentPool pool = this.chunkSource;
        // The starting byte count lets the finally block compute how many bytes this call wrote.
        long initialBytes = pInfo.getCurBytes();
        long startWallClockNs = System.nanoTime();
        boolean timing = this.monitorReadWrite;
        boolean measureSyncCost;
        long chunkPulledFromNetworkNs = 0;
        long durationNs = 0;

        measureSyncCost = this.syncByInterval;
        if (measureSyncCost) {
            // 小于 10MB 的文件不调用 fd.sync()
            long size = pInfo.OoooooO;
            // Example: a known size of 5242880 bytes turns syncing off, while a size of 0 or below
            // keeps it on.
            if (size > 0 && size < 10485760) {
                this.syncEnabled = false;
            }
        }

        long lastProgressTimestamp = 0;
        int bytesSinceLastReport = 0;

        try {
            if (pInfo.o00oO0o == 0) {
                pInfo.o00oO0o = System.nanoTime();
            }

            // Starting the clock here makes the first interval flush wait a full interval after
            // the loop begins.
            this.lastFlushTime = SystemClock.uptimeMillis();

            long chunkStartNs = 0;
            while (true) {
                if (timing) {
                    chunkStartNs = System.nanoTime();
                }

                // take may block, and under monitoring that waiting time is added to
                // chunkPulledFromNetworkNs.
                Segment chunk = outputPool.take();
                if (timing) {
                    long pullOps = System.nanoTime() - chunkStartNs;
                    chunkPulledFromNetworkNs += pullOps;
                }

                // An offset of -1 marks a finished stream: its sink is queued for closing at the
                // next flush and the segment goes back to chunkSource unwritten. Any other value
                // is the byte count added to the progress batch.
                int count = chunk.offset;
                if (count == -1) {
                    this.addPendingWriter(chunk.pool);
                    pool.release(chunk);
                } else {
                    if (timing) {
                        chunkStartNs = System.nanoTime();
                    }
                    // Writes through the sink stored in the segment's pool field, which for
                    // segments passed through ChainWriter.put is its second sink.
                    chunk.pool.put(chunk);
                    if (timing) {
                        durationNs += System.nanoTime() - chunkStartNs;
                    }

                    // The segment goes back to chunkSource only after the write, so its buffer can
                    // be reused.
                    pool.release(chunk);
                    if (this.flushPending) {
                        if (this.paused || this.cancelled) {
                            break;
                        }

                        this.flushPending = false;
                    }

                    bytesSinceLastReport += count;
                    // Progress is reported once at least 64 KiB has built up and more than 200 ms
                    // have passed since the last report. Example: with 16 KiB segments the batch
                    // reaches 65536 after four; if under 200 ms have passed it keeps growing and
                    // is checked again on the next segment. Since lastProgressTimestamp starts at
                    // 0, the first full batch is always reported.
                    if (bytesSinceLastReport >= 65536) {
                        long currentMs = SystemClock.uptimeMillis();
                        if (currentMs - lastProgressTimestamp > 200) {
                            // The returned flag is passed to flushIfDue as didWrite, which forces
                            // a flush under the byte/time rule; the cast requires the listener to
                            // be a DownloadTask.
                            boolean needSync = ((DownloadTask) listener).reportProgress((long) bytesSinceLastReport);
                            bytesSinceLastReport = 0;

                            if (this.syncEnabled) {
                                this.flushIfDue(currentMs, needSync);
                            }

                            // Off wifi, the network type is refreshed and, on mobile data, the
                            // loop stops with an exception when pInfo.OooOOO0 is set or when a
                            // pause was reserved for a download resumed on wifi.
                            if (TrafficSampler.isWifi() == false) {
                                if (pInfo.OooOOO0) {
                                    TrafficSampler.updateNetworkType();
                                    if (TrafficSampler.isMobile()) {
                                        throw new DownloadOnlyWifiException();
                                    }
                                }

                                if (pInfo.resumedOnWifi && pInfo.isPauseReservedOnWifi()) {
                                    TrafficSampler.updateNetworkType();
                                    if (TrafficSampler.isMobile()) {
                                        throw new DownloadPauseReserveWifiException();
                                    }
                                }
                            }

                            // Updated only when a report was made, so a batch under 200 ms old
                            // keeps accumulating.
                            lastProgressTimestamp = currentMs;
                        }
                    }
                }
            }
        } catch (StreamClosedException e) {
            this.lastException = e;
            throw e;
        } catch (BaseException e) {
            // With "ignore_base_ex_on_stop_status" enabled, a BaseException raised while paused or
            // cancelled is dropped and the method returns normally; otherwise it is recorded and
            // rethrown.
            if (!this.taskSettings.getBoolean("ignore_base_ex_on_stop_status", false) || (!this.paused && !this.cancelled)) {
                if (DebugLog.isEnabled()) {
                    e.printStackTrace();
                }
                String message = "loopAndWrite:  BaseException e = " + e;
                this.lastException = e;
                throw e;
            }
        } catch (Throwable e) {
            // Other errors are ignored once stopped; otherwise they go through
            // CodecUtils.handleException, any BaseException it throws is recorded and rethrown,
            // and if it returns without throwing, the error is dropped.
            if (!this.paused && !this.cancelled) {
                String message = "loopAndWrite:  e = " + e;
                try {
                    CodecUtils.handleException(e, "loopAndWrite");
                } catch (BaseException handled) {
                    this.lastException = handled;
                    throw handled;
                }
            }
        } finally {
            // Bytes still below the reporting threshold are reported here, and any failure is
            // ignored so that cleanup continues.
            if (bytesSinceLastReport > 0) {
                try {
                    ((DownloadTask) listener).reportProgress((long) bytesSinceLastReport);
                } catch (Throwable ignored) {
                }
            }

            // A cancelled download skips the final flush; an error from it is held back until the
            // streams are closed and the event is reported.
            if (!this.cancelled) {
                try {
                    this.flushAndSync();
                } catch (Throwable e) {
                    flushError = e;
                    String message = "loopAndWrite: finally sync, e = " + e;
                }
            }

            // Every active stream is closed and forgotten whatever the outcome, under the same
            // lock as flushAndSync.
            synchronized (this) {
                this.closeStreams(this.activeStreams);
                this.activeStreams.clear();
            }

            long wroteBytes = pInfo.getCurBytes() - initialBytes;
            long durationNsTotal = System.nanoTime() - startWallClockNs;
            AppUtils.reportDownloadIoEvent(this.taskSettings, pInfo, pInfo.OooOO0, null, this.paused, this.cancelled, this.lastException, wroteBytes, durationNsTotal, timing, chunkPulledFromNetworkNs, durationNs, this.totalSyncNanos);
            // A held-back flush error is raised only when the download is still running and no
            // earlier exception was recorded, so it never replaces the first failure.
            if (flushError != null && !this.paused && !this.cancelled && this.lastException == null) {
                try {
                    CodecUtils.handleException(flushError, "loopAndWrite_finally");
                } catch (BaseException e) {
                    this.lastException = e;
                    throw e;
                }
            }
        }

    }

    /**
     * Keys the chunk map by each segment's startOffset. Example: a local segment starting at 0,
     * available to 4096 and ending at 8191, with an existing entry at 0, sets that entry's current
     * offset to 4096 and its end to 8191; with no entry, a new Segment2 built from the local
     * segment is stored.
     */
    public final void mergeSegments(List<SegmentWriter2> streams, Map<Long, Segment2> chunkMap) {
        Iterator iterator = streams.iterator();

        while (iterator.hasNext()) {
            SegmentWriter2 m = (SegmentWriter2) iterator.next();
            Segment2 localSeg = m.segment;
            Segment2 dbSeg = (Segment2) chunkMap.get(localSeg.startOffset);
            if (dbSeg == null) {
                Segment2 copy = new Segment2(localSeg);
                chunkMap.put(localSeg.startOffset, copy);
            } else {
                dbSeg.setCurrentOffset(localSeg.getAvailableOffset());
                dbSeg.setEndOffset(localSeg.endOffset);
            }
        }

    }

    /**
     * The sink must be a SegmentWriter2 or the cast throws; it stays in activeStreams, and is
     * still flushed, until the next flushAndSync closes it.
     */
    public final void addPendingWriter(SegmentSink buf) {
        synchronized (this) {
            this.removedStreams.add((SegmentWriter2) buf);
        }
    }
}
