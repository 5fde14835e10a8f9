/*
 * Holds the state of one download task and converts it between four forms: a new task built from
 * Builder, a SQLite row (bindValues and toContentValues to write, the Cursor constructor to read),
 * and a Parcel (writeToParcel and the Parcel constructor, which must agree field by field).
 * Free-form settings live in extraJson, which is parsed lazily from the auxiliaryJson string; each
 * write through putExtra clears that string so the next save serializes it again. HTTP cache
 * headers are kept apart in cacheJson, which is stored in SharedPreferences under the task id. The
 * retry and url methods (getActiveUrl, moveToNextBackUpUrl, adjustCurRetryTime, getTotalRetryTime)
 * share the backup-url index and the retry counters.
 */
package com.ss.android.socialbase.downloader.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.exception.BaseException;

import app.download.state2.AsyncHandleStatus;
import app.download.state2.ByteInvalidRetryStatus;
import app.download.state2.DelayRetryStatus;
import app.download.state2.EnqueueType;
import download.service.DownloadManager;
import download.service.DownloadStore;
import download.file.DownloadFileHandle;
import download.file.UriFileUtils;
import download.setting.DownloadSetting;
import app.download.util.DownloadUtils;
import app.download.ipc.DownloadDirs;
import app.hybrid.monitor.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个下载任务的信息
 */
public class DownloadInfo implements Parcelable {

    /**
     * Keys inside cacheJson. setCacheControl, setCacheExpiredTime and setLastModified each write
     * one of them and then persist the whole object through saveCacheJson.
     */
    private static final String CACHE_CONTROL = "cache-control";
    private static final String CACHE_CONTROL_EXPIRED_TIME = "cache-control/expired_time";
    private static final String LAST_MODIFIED = "last-modified";
    /**
     * SharedPreferences file that holds one cacheJson string per task, keyed by the task id as
     * text.
     */
    private static final String DOWNLOAD_CACHE_SP_NAME = "sp_download_info";
    /**
     * Parcelable entry point. It delegates to the Parcel constructor, which reads fields back in
     * the exact order that writeToParcel wrote them.
     */
    public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
    /**
     * Column name for the serialized extras. toContentValues writes it and the Cursor constructor
     * reads it, so both sides must use this same constant.
     */
    private static final String EXTRA_AUX_JSON = "auxiliaryJsonobjectString";
    /**
     * Column name for the JSON array text of the backup urls, shared by toContentValues and the
     * Cursor constructor.
     */
    private static final String BACKUP_URLS_STR = "backUpUrlsStr";
    /**
     * Key looked up inside the extra string, not inside extraJson, by isAutoInstallWithoutNotify.
     */
    private static final String AUTO_INSTALL_WITHOUT_NOTIFICATION = "auto_install_without_notification";

    /**
     * Stays null until getAllConnectTime seeds it from the extras key dbjson_key_all_connect_time,
     * so read it through that method rather than directly.
     */
    public AtomicLong allConnectTime;

    public int lastHttpCode;

    /*
    cache
     */
    public JSONObject cacheJson;

    public boolean cacheValid;

    /**
     * Parsed extras. Null until initExtraJson runs. putExtra and copyFrom lock on this object
     * while writing and then clear auxiliaryJson, so the next save serializes the new content.
     */
    public JSONObject extraJson;

    // 计算真实下载速度的开始
    public long speedStartNanos;

    public String pathName;

    /**
     * Running parameter index used only inside bindValues. It is reset to 0 at the start of each
     * call and ends at 40.
     */
    public int bindIndex = 0;

    public long lastUpdateTime;

    public boolean useDefaultHttpService = true;

    /**
     * Stored as its ordinal in both the database and the parcel. Both readers map 1, 2 and 3 back
     * by hand and send anything else to NONE, so the enum order must match that mapping.
     */
    public DelayRetryStatus retryDelayStatus = DelayRetryStatus.DELAY_RETRY_NONE;

    /**
     * Not written to the parcel or the database. snapshot copies it by hand so that an in-memory
     * copy keeps it.
     */
    public AsyncHandleStatus asyncHandleStatus = AsyncHandleStatus.ASYNC_HANDLE_NONE;

    /**
     * Carried in the parcel only. The database columns do not include it.
     */
    public boolean supportResume = true;

    /**
     * parseMonitorInfo overwrites this from the extras key need_sdk_monitor and falls back to
     * false when the key is absent, so the true initializer only holds until that first parse.
     */
    public boolean needSdkMonitor = true;

    /**
     * The Builder constructor sets it to 0 when DownloadManager.serviceHandler is null and
     * otherwise leaves -1. It travels in the parcel but not in the database.
     */
    public int statusFlag = -1;

    /**
     * A value of 1 means a single-chunk task. checkChunksCompleted compares the stored chunk rows
     * against this count only when it is greater than 1.
     */
    public int chunkCount = 1;

    /**
     * isTempFileMissing only inspects the disk while this is true. resetProgress sets it back to
     * true.
     */
    public boolean isFirstDownload = true;

    //记录是否已经统计为下载成功
    public boolean isFirstSuccess = true;

    /**
     * Not persisted. markBytesInvalid moves it from NONE to RESTART, and RESTART is one of the
     * conditions that make isRestartable return true.
     */
    public ByteInvalidRetryStatus byteInvalidRetryStatus = ByteInvalidRetryStatus.BYTE_INVALID_RETRY_STATUS_NONE;

    /**
     * Written to the parcel as its ordinal. The reader maps 1 to HEAD, 2 to TAIL and anything else
     * to NONE.
     */
    public EnqueueType enqueueType = EnqueueType.ENQUEUE_NONE;

    // 记录请求开始的时间
    public AtomicLong lastRequestUptime = new AtomicLong(0);

    // 缓存autoInstallWithoutNotify
    public Boolean autoInstallCache = null;
    /*
    task exclusive id
     */
    public int downloadId;
    /*
    task name
     */
    public String name;
    /**
     * Display title. getDisplayTitle falls back to name when this is empty, and the Builder
     * constructor leaves it null.
     */
    public String title;
    /*
    task url
     */
    public String url;
    /*
    save path
     */
    public String savePath;
    /*
    temp path
     */
    public String tempPath;
    /*
    status
     */
    public AtomicInteger status;
    /*
    current downloaded bytes
     */
    public AtomicLong curBytes;
    /*
    total file bytes
     */
    public long totalBytes;

    /**
     * Server entity tag. copyFrom takes it from the other record and resetProgress clears it.
     * bindValues stores an empty string when it is null.
     */
    public String eTag;
    /*
    whether only wifi download is allow
     */
    public boolean onlyWifi;

    public boolean force;

    /**
     * Retry budget for the main url. adjustCurRetryTime subtracts failures from it, and
     * getTotalRetryTime adds it once backup urls are in use. The Builder constructor raises a
     * value of 0 or less to 1 when the cache check is enabled.
     */
    public int retryCount;
    /*
    task extra data
     */
    public String extra;
    /*
    mime type
     */
    public String mimeType;

    /**
     * Also one input of isNeedsRedownload, where it only counts while needsRedownload is false.
     */
    public boolean notificationEnable = false;
    /*
    visibility of notification
     */
    public int notificationVisibility;

    /**
     * Together with an https url, this enables the http fallback: canFallbackToHttp reports that
     * it is available, and getActiveUrl applies it once forceHttp is set.
     */
    public boolean needHttpsToHttpRetry = false;
    /*
    download duration
     */
    public long downloadTime;

    public String packageName;
    /*
    MD5
     */
    public String md5;

    public boolean retryDelay;

    /**
     * Set by adjustCurRetryTime to the current budget minus failed attempts, clamped at 0.
     * copyFrom keeps the other record's value only when one of the two records is restartable;
     * otherwise it resets it to 0.
     */
    public int curRetryTime;

    public boolean chunkRunnableReuse;
    /*
    the json array of failed retry durations
     */
    public String retryDelayTimeArray;

    public boolean chunkDowngradeRetry;

    /**
     * JSON array text of backUpUrls, built lazily by getBackUpUrlsStr. Once it is set, including
     * to the empty string, later calls return it unchanged even if backUpUrls changes.
     */
    public String backUpUrlsStr;
    /*
    backup urls when other urls failed
     */
    public List<String> backUpUrls;
    /*
    backup urls failed times
     */
    public int backUpUrlRetryCount;

    /**
     * Nanoseconds of measured transfer, accumulated from System.nanoTime differences by
     * updateSpeedTimer.
     */
    public long realDownloadTime;

    public int retryScheduleMinutes;

    public boolean independentProcess;

    /**
     * Serialized extras as stored in the database and the parcel. Null means extraJson holds the
     * newer content and getAuxiliaryJson must rebuild the string; initExtraJson consumes the
     * string and sets it to null once it parses successfully.
     */
    public String auxiliaryJson;

    public String iconUrl;

    public int appVersionCode;

    /*
   此次下载的uuid，用于区分在自定义浏览器中同一个url的不同触发下载记录
    */
    public String taskId;

    /**
     * From httpHeaders through customHeader, the fields travel in the parcel only; toContentValues
     * and the Cursor constructor skip them, so they are lost when a record is reloaded from the
     * database.
     */
    public List<HttpHeader> httpHeaders;

    public int chunkSize;

    public String[] stringExtras;

    public int[] intExtras;

    public boolean allowRange;

    public int pauseCount;

    public int readyCount;

    public boolean paused;

    public boolean finished;

    public String customHeader;
    /*
    current retry backup urls index
     */
    public int backUpUrlIndex;
    /*
    whether is in using backup urls now
     */
    public boolean useBackUpUrl;

    /**
     * When this is set alongside needHttpsToHttpRetry on an https url, getActiveUrl replaces the
     * first "https" with "http". canFallbackToHttp turns false once this is set.
     */
    public boolean forceHttp;

    /**
     * writeToParcel writes an empty string when this is null, so a parceled copy normally gets a
     * non-null, possibly empty buffer.
     */
    public StringBuffer contentBuffer;

    /**
     * needsRedownload, needsCheck and hasMonitorStatus are combined only in isNeedsRedownload; all
     * three travel in the parcel.
     */
    public boolean needsRedownload;

    public boolean needsCheck;

    public boolean hasMonitorStatus;

    /**
     * getActiveUrl uses only the first entry, and only while the status is 8 and no backup url is
     * in use.
     */
    public List<String> alternateUrls;

    public boolean isSegmented;

    public int chunkIndex;

    public String pendingMd5;

    /**
     * Declared volatile, so a write from one thread is visible to other threads without locking.
     */
    public volatile boolean cancelled;

    public boolean resumable;

    public boolean notifyOnComplete;

    public boolean isSilent;

    /**
     * Written with writeParcelable and read back with BaseException's class loader. resetProgress
     * clears it.
     */
    public BaseException lastException;

    /**
     * Returned by isShouldSkipCacheCheck unless the global config key
     * force_close_download_cache_check equals 1.
     */
    public boolean cacheCheckEnabled;

    public boolean allowMobileRetry;

    public boolean isMonitorEnabled = false;

    public boolean isDirectUpdate;

    public long fileLength = 0;

    public long lastResetTime;

    public int resetTime;

    /**
     * monitorScene and monitorStatus are filled by parseMonitorInfo from the extras keys
     * monitor_scene and extra_monitor_status.
     */
    public String monitorScene;

    public int[] monitorStatus;

    /**
     * The Builder constructor sets this to FALSE; the other constructors leave it null.
     */
    public Boolean hasCacheFlag;

    /**
     * Leaves status and curBytes null. getStatus and getCurBytes then report 0, and setStatus and
     * setCurBytesAtomic create the atomics on first use.
     */
    public DownloadInfo() {

    }

    /**
     * Fills the 40 parameters of a prepared statement in a fixed order, so the SQL the statement
     * was compiled from must list its columns in this same order. Null strings are bound as empty
     * strings, because SQLiteStatement.bindString rejects null. Status goes through getStatus, so
     * a raw -5 is stored as -2. The backup urls and the extras go through their lazy getters,
     * which always return a string.
     */
    public void bindValues(SQLiteStatement statement) {
        // Starting again from 0 and clearing old bindings lets one compiled statement be reused
        // for each record without values left over from the previous record.
        bindIndex = 0;
        statement.clearBindings();
        // 1
        statement.bindLong(++bindIndex, downloadId);
        // 2
        statement.bindString(++bindIndex, url != null ? url : "");
        // 3
        statement.bindString(++bindIndex, savePath != null ? savePath : "");
        // 4
        statement.bindString(++bindIndex, tempPath != null ? tempPath : "");
        // 5
        statement.bindString(++bindIndex, name != null ? name : "");
        // 6
        statement.bindLong(++bindIndex, chunkCount);
        // 7
        statement.bindLong(++bindIndex, getStatus());
        // 8
        statement.bindLong(++bindIndex, getCurBytes());
        // 9
        statement.bindLong(++bindIndex, totalBytes);
        // 10
        statement.bindString(++bindIndex, eTag != null ? eTag : "");
        // 11
        statement.bindLong(++bindIndex, onlyWifi ? 1 : 0);
        // 12
        statement.bindLong(++bindIndex, force ? 1 : 0);
        // 13
        statement.bindLong(++bindIndex, retryCount);
        // 14
        statement.bindString(++bindIndex, extra != null ? extra : "");
        // 15
        statement.bindString(++bindIndex, mimeType != null ? mimeType : "");
        // 16
        statement.bindString(++bindIndex, title != null ? title : "");
        // 17
        statement.bindLong(++bindIndex, notificationEnable ? 1 : 0);
        // 18
        statement.bindLong(++bindIndex, notificationVisibility);
        // 19
        statement.bindLong(++bindIndex, isFirstDownload ? 1 : 0);
        // 20
        statement.bindLong(++bindIndex, isFirstSuccess ? 1 : 0);
        // 21
        statement.bindLong(++bindIndex, needHttpsToHttpRetry ? 1 : 0);
        // 22
        statement.bindLong(++bindIndex, downloadTime);
        // 23
        statement.bindString(++bindIndex, packageName != null ? packageName : "");
        // 24
        statement.bindString(++bindIndex, md5 != null ? md5 : "");
        // 25
        statement.bindLong(++bindIndex, retryDelay ? 1 : 0);
        // 26
        statement.bindLong(++bindIndex, curRetryTime);
        // 27
        statement.bindLong(++bindIndex, retryDelayStatus.ordinal());
        // 28
        statement.bindLong(++bindIndex, useDefaultHttpService ? 1 : 0);
        // 29
        statement.bindLong(++bindIndex, chunkRunnableReuse ? 1 : 0);
        // 30
        statement.bindString(++bindIndex, retryDelayTimeArray != null ? retryDelayTimeArray : "");
        // 31
        statement.bindLong(++bindIndex, chunkDowngradeRetry ? 1 : 0);
        // 32
        statement.bindString(++bindIndex, getBackUpUrlsStr());
        // 33
        statement.bindLong(++bindIndex, backUpUrlRetryCount);
        // 34
        statement.bindLong(++bindIndex, realDownloadTime);
        // 35
        statement.bindLong(++bindIndex, retryScheduleMinutes);
        // 36
        statement.bindLong(++bindIndex, independentProcess ? 1 : 0);
        // 37
        statement.bindString(++bindIndex, getAuxiliaryJson());
        // 38
        statement.bindString(++bindIndex, iconUrl != null ? iconUrl : "");
        // 39
        statement.bindLong(++bindIndex, appVersionCode);
        // 40
        statement.bindString(++bindIndex, taskId != null ? taskId : "");
    }

    /**
     * 距上次请求是否已超过20毫秒
     */
    public boolean isRequestIntervalElapsed() {
        // A stored value of 0 means no request has been recorded, and that counts as elapsed. For
        // example, last = 1000 and now = 1021 gives 21 > 20, so the result is true; now = 1020
        // gives false.
        long lastUptime = lastRequestUptime.get();
        return lastUptime == 0 || SystemClock.uptimeMillis() - lastUptime > 20;
    }

    public boolean canFallbackToHttp() {
        return !TextUtils.isEmpty(url) && url.startsWith("https") && this.needHttpsToHttpRetry && !forceHttp;
    }

    public boolean isAsyncWaiting() {
        // A record with status -3 is never reported as waiting, even when asyncHandleStatus says
        // WAITING.
        return getStatus() != -3 && asyncHandleStatus == AsyncHandleStatus.ASYNC_HANDLE_WAITING;
    }

    public boolean isNeedsRedownload() {
        // && binds tighter than ||, so this reads (!needsRedownload && notificationEnable) ||
        // (needsRedownload && (needsCheck || hasMonitorStatus)). For example, needsRedownload
        // false and notificationEnable true gives true; needsRedownload true with needsCheck and
        // hasMonitorStatus both false gives false.
        return !needsRedownload && notificationEnable || needsRedownload && (needsCheck || hasMonitorStatus);
    }

    /**
     * True when any one of six markers holds: status 7 or 8, delay-retry WAITING, async WAITING or
     * RESTART, or byte-invalid RESTART. copyFrom uses it to decide whether retry progress and
     * backup-url state survive a merge.
     */
    public boolean isRestartable() {
        int status = getStatus();
        if (status == 7
                || retryDelayStatus == DelayRetryStatus.DELAY_RETRY_WAITING
                || status == 8
                || asyncHandleStatus == AsyncHandleStatus.ASYNC_HANDLE_WAITING
                || asyncHandleStatus == AsyncHandleStatus.ASYNC_HANDLE_RESTART
                || byteInvalidRetryStatus == ByteInvalidRetryStatus.BYTE_INVALID_RETRY_STATUS_RESTART) {
            return true;
        }
        return false;
    }

    /**
     * Merges a stored record into this live one. Chunk count, sizes, timing, eTag and the
     * first-download flags come from the other record, and curBytes is taken even when it is
     * smaller. Status is taken only when resetStatus is true. Extras are merged key by key, and
     * keys this record already has win.
     */
    public void copyFrom(DownloadInfo downloadInfo, boolean resetStatus) {
        chunkCount = downloadInfo.chunkCount;
        totalBytes = downloadInfo.totalBytes;
        // Passing true bypasses the only-increase rule of setCurBytesSafely, so a smaller stored
        // byte count replaces a larger live one.
        setCurBytesSafely(downloadInfo.getCurBytes(), true);
        realDownloadTime = downloadInfo.realDownloadTime;
        // If either side is in a retry or restart cycle, the retry count carries over. Otherwise
        // this record starts fresh: no retries used, no backup url, and no http fallback. For
        // example, a stored record with status 7 keeps curRetryTime 2 from that record.
        if (downloadInfo.isRestartable() || isRestartable()) {
            curRetryTime = downloadInfo.curRetryTime;
        } else {
            curRetryTime = 0;
            resumable = false;
            useBackUpUrl = false;
            backUpUrlIndex = 0;
            forceHttp = false;
        }
        eTag = downloadInfo.eTag;
        if (resetStatus) {
            setStatus(downloadInfo.getStatus());
        }
        isFirstDownload = downloadInfo.isFirstDownload;
        isFirstSuccess = downloadInfo.isFirstSuccess;
        retryDelayStatus = downloadInfo.retryDelayStatus;
        // Only the other record's parsed extras are merged. If it holds just an unparsed
        // auxiliaryJson string, this record's extras are left as they are.
        if (downloadInfo.extraJson != null) {
            initExtraJson();
            // Locks this record's extras, the same lock that putExtra and getAuxiliaryJson take,
            // so the merge does not interleave with their reads and writes.
            synchronized (extraJson) {
                try {
                    Iterator<String> iterator = downloadInfo.extraJson.keys();
                    while (iterator.hasNext()) {
                        String oneKey = iterator.next();
                        Object mapValue = downloadInfo.extraJson.opt(oneKey);
                        // Skips null values and keys that this record already has, so local extras
                        // take priority over stored ones.
                        if (!extraJson.has(oneKey) && mapValue != null) {
                            extraJson.put(oneKey, mapValue);
                        }
                    }
                } catch (Exception ignore) {
                }
                // Clears the cached string so that the next getAuxiliaryJson serializes the merged
                // keys.
                auxiliaryJson = null;
            }
            // Refreshes needSdkMonitor, monitorScene and monitorStatus from the merged extras.
            parseMonitorInfo();
        }
    }

    /**
     * Lazy parse of auxiliaryJson into extraJson, with a second null check under this object's
     * lock so that only one thread builds it. An empty or malformed string yields an empty object,
     * so extraJson is non-null once this returns. Every extras accessor calls this before touching
     * extraJson.
     */
    public final void initExtraJson() {
        if (extraJson == null) {
            synchronized (this) {
                if (extraJson == null) {
                    try {
                        if (!TextUtils.isEmpty(auxiliaryJson)) {
                            extraJson = new JSONObject(auxiliaryJson);
                            // The string is dropped once it has been parsed, so that
                            // getAuxiliaryJson re-serializes from the object instead of returning
                            // stale text.
                            auxiliaryJson = null;
                        } else {
                            extraJson = new JSONObject();
                        }
                    } catch (Throwable throwable) {
                        extraJson = new JSONObject();
                    }
                }
            }
        }
    }

    /**
     * Loads cacheJson once from SharedPreferences under the task id. A missing context, a missing
     * entry or malformed JSON all leave an empty object, so callers can use cacheJson right after
     * this call.
     */
    public final void initCacheJson() {
        if (cacheJson == null) {
            Context context = DownloadManager.getContext();
            if (context != null) {
                // getId may assign the id at this point. Long.toString of the int id gives the
                // same text as Integer.toString in saveCacheJson, so loading and saving use the
                // same key.
                String name = Long.toString(getId());
                SharedPreferences preferences = context.getSharedPreferences(DOWNLOAD_CACHE_SP_NAME,
                        Context.MODE_PRIVATE);
                String cacheJsonString = preferences.getString(name, "");
                if (!TextUtils.isEmpty(cacheJsonString)) {
                    try {
                        cacheJson = new JSONObject(cacheJsonString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs whether or not the context existed, so a failed load still gives an empty
            // object rather than null.
            if (cacheJson == null) {
                cacheJson = new JSONObject();
            }
        }
    }

    /**
     * Clears everything needed to download from scratch. Compared with resetForRetry, it also
     * resets the retry counter, the first-download and first-success flags, the backup-url and
     * http fallback flags, eTag and lastException. backUpUrlIndex is left untouched.
     */
    public void resetProgress() {
        // Passing true forces the value down to 0; with false, setCurBytesSafely would ignore a
        // decrease.
        setCurBytesSafely(0, true);
        totalBytes = 0;
        chunkCount = 1;
        downloadTime = 0;
        speedStartNanos = 0;
        realDownloadTime = 0;
        curRetryTime = 0;
        isFirstDownload = true;
        isFirstSuccess = true;
        useBackUpUrl = false;
        forceHttp = false;
        eTag = null;
        lastException = null;
    }

    /**
     * On the first call, seeds the counter from the extras, using 0 when the key is absent. Later
     * calls read only the atomic, which addConnectTime keeps in step with the extras.
     */
    public long getAllConnectTime() {
        initExtraJson();
        if (allConnectTime == null) {
            long allConnectTime = extraJson.optLong("dbjson_key_all_connect_time");
            this.allConnectTime = new AtomicLong(allConnectTime);
        }
        return this.allConnectTime.get();
    }

    public String getActiveUrl() {
        String currentUrl = url;
        if (getStatus() == 8) {
            if (alternateUrls != null && !alternateUrls.isEmpty() && !useBackUpUrl) {
                return alternateUrls.get(0);
            }
        }
        if (useBackUpUrl && backUpUrls != null && backUpUrls.size() > 0
                && backUpUrlIndex >= 0 && backUpUrlIndex < backUpUrls.size()) {
            String backUpUrl = backUpUrls.get(backUpUrlIndex);
            // An empty backup entry falls back to the main url but still returns here, so the http
            // downgrade below is not applied to it.
            if (!TextUtils.isEmpty(backUpUrl)) {
                currentUrl = backUpUrl;
            }
            return currentUrl;
        }
        if (!TextUtils.isEmpty(url) && url.startsWith("https") && this.needHttpsToHttpRetry && forceHttp) {
            // replaceFirst treats "https" as a regex, which here matches only the literal scheme
            // prefix, and it changes only the first occurrence.
            currentUrl = url.replaceFirst("https", "http");
        }
        return currentUrl;
    }

    /**
     * Serializes backUpUrls as a JSON array and drops empty entries; for example, ["a", "", "b"]
     * gives ["a","b"]. The result is cached in backUpUrlsStr and is never null, so the database
     * writers can store it directly.
     */
    public final String getBackUpUrlsStr() {
        if (backUpUrlsStr == null) {
            if (backUpUrls != null && !backUpUrls.isEmpty()) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (String backUpUrl : backUpUrls) {
                        if (!TextUtils.isEmpty(backUpUrl)) {
                            jsonArray.put(backUpUrl);
                        }
                    }
                    backUpUrlsStr = jsonArray.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Also caches the empty string, so a list that was empty or null on the first call is not
        // serialized again later.
        if (backUpUrlsStr == null) {
            backUpUrlsStr = "";
        }
        return backUpUrlsStr;
    }

    public long getCurBytes() {
        return curBytes != null ? curBytes.get() : 0;
    }

    /**
     * 当前重试次数，使用备用地址时加上已用完的重试次数
     */
    public int getTotalRetryTime() {
        // Counts retries across all urls. For example, curRetryTime 2, retryCount 3,
        // backUpUrlIndex 2 and backUpUrlRetryCount 4 give 2 + 3 + 2 × 4 = 13. Without a backup
        // url, the result is just curRetryTime.
        int totalRetryTime = curRetryTime;
        if (useBackUpUrl) {
            totalRetryTime += retryCount;
            if (backUpUrlIndex > 0) {
                totalRetryTime += backUpUrlIndex * backUpUrlRetryCount;
            }
        }
        return totalRetryTime;
    }

    /**
     * Returns the cached string, or serializes extraJson under its lock and caches the result. The
     * bindValues, toContentValues and writeToParcel paths all go through here, so each one sees
     * the latest putExtra.
     */
    public final String getAuxiliaryJson() {
        if (auxiliaryJson != null) {
            return auxiliaryJson;
        } else {
            initExtraJson();
            synchronized (extraJson) {
                auxiliaryJson = extraJson.toString();
                return auxiliaryJson;
            }
        }
    }

    /**
     * Returns -1 when no end offset is stored. The Builder constructor stores Builder.endOffset,
     * which also defaults to -1.
     */
    public long getEndOffset() {
        initExtraJson();
        return extraJson.optLong("end_offset", -1);
    }

    public String getContentText() {
        if (contentBuffer == null || contentBuffer.length() == 0) {
            return "";
        }
        return contentBuffer.toString();
    }

    /**
     * Returns 0 when the key is absent; the Builder constructor seeds it with 0L.
     */
    public long getExpectFileLength() {
        initExtraJson();
        return extraJson.optLong("dbjson_key_expect_file_length");
    }

    /**
     * 获取每一个具体下载的任务ID主键ID
     *
     * @return 下载Id
     */
    public int getId() {
        // A value of 0 means the id has not been assigned yet. The first call asks
        // DownloadManager.getTaskPriority and stores the answer; a non-zero answer is then kept
        // for later calls and for the SharedPreferences key.
        if (downloadId == 0) {
            downloadId = DownloadManager.getTaskPriority(this);
        }
        return downloadId;
    }

    public String getLastModified() {
        initCacheJson();
        try {
            // With null as the fallback, a missing key returns null rather than an empty string.
            return cacheJson.optString(LAST_MODIFIED, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取下载的mime
     *
     * @return 返回mime
     */
    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public int getRawStatus() {
        // Raw value, with -5 kept as -5, unlike getStatus. writeToParcel uses it so the parcel
        // preserves the distinction.
        if (status != null) {
            return status.get();
        }
        return 0;
    }

    public long getStartOffset() {
        initExtraJson();
        return extraJson.optLong("start_offset");
    }

    /**
     * 获取当前的状态，-5 对外返回为 -2
     *
     * @return 返回当前状态
     */
    public int getStatus() {
        if (status != null) {
            final int rawStatus = status.get();
            // isErrorStatus reads the raw value so that it can match both codes. The database
            // writers use this mapped value, so a stored row holds -2 where the parcel would hold
            // -5.
            return rawStatus != -5 ? rawStatus : -2;
        }
        return 0;
    }

    public String getTaskKey() {
        initExtraJson();
        // Returns the empty string when the key is absent. The Builder constructor's
        // putExtra("task_key", null) removes the key, because org.json's put with a null value
        // deletes it.
        return extraJson.optString("task_key");
    }

    /**
     * 保存目录和文件名均存在时返回目标文件路径；content uri 无法访问时返回 null
     */
    public String getTargetFilePath() {
        String targetPath = null;
        if (!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(name)) {
            if (UriFileUtils.isContentUri(savePath)) {
                boolean accessible = false;
                try {
                    // Any exception or error thrown by the access check counts as inaccessible,
                    // and the method returns null without building a path.
                    UriFileUtils.checkUriAccessible(Uri.parse(savePath), UriFileUtils.getUriType(savePath));
                    accessible = true;
                } catch (Throwable ignore) {
                }
                if (!accessible) {
                    return targetPath;
                }
            }
            targetPath = new DownloadFileHandle(savePath, name, true, true).getPath();
        }
        return targetPath;
    }

    public String getTempFileName() {
        // Appends ".tp" to the name; for example, "a.apk" becomes "a.apk.tp". Returns null when
        // the name is empty.
        return TextUtils.isEmpty(name) ? null : String.format("%s.tp", name);
    }

    public String getSaveDirectory() {
        // tempPath takes priority when it is set, otherwise savePath is used. Returns null only
        // when both are empty.
        if (TextUtils.isEmpty(savePath) && TextUtils.isEmpty(tempPath)) {
            return null;
        }
        return !TextUtils.isEmpty(tempPath) ? tempPath : savePath;
    }

    /**
     * Adds measured transfer time to realDownloadTime. A speedStartNanos of 0 or less means no
     * interval is open: true opens one, and false does nothing. With an interval open, the elapsed
     * time is added; true starts the next interval now, and false closes it. For example, a start
     * at 1,000,000 ns and a call at 1,500,000 ns with true adds 500,000.
     */
    public void updateSpeedTimer(boolean segmentComplete) {
        long speedNanos = System.nanoTime();
        if (speedStartNanos <= 0) {
            if (segmentComplete) {
                speedStartNanos = speedNanos;
            }
            return;
        }
        long timeCost = speedNanos - speedStartNanos;
        if (segmentComplete) {
            speedStartNanos = speedNanos;
        } else {
            speedStartNanos = 0;
        }
        // Drops a zero or negative difference, so realDownloadTime never decreases here.
        if (timeCost > 0) {
            this.realDownloadTime += timeCost;
        }
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * With alwaysUpdate false, the value only moves forward. For example, with a current value of
     * 500, a call with 400 leaves 500 and a call with 600 stores 600. With true, any value is
     * stored, including a smaller one.
     */
    public void setCurBytesSafely(long curBytes, boolean alwaysUpdate) {
        if (alwaysUpdate) {
            setCurBytesAtomic(curBytes);
        } else {
            if (curBytes > getCurBytes()) {
                setCurBytesAtomic(curBytes);
            }
        }
    }

    public void setFirstSpeedTime(long firstSpeedTime) {
        // Stored in the extras, so it reaches the database and the parcel through auxiliaryJson.
        putExtra("dbjson_key_first_speed_time", firstSpeedTime);
    }

    /**
     * Persists the whole cacheJson through saveCacheJson. A null value removes the key, and errors
     * are swallowed.
     */
    public void setLastModified(String lastModified) {
        initCacheJson();
        try {
            cacheJson.put(LAST_MODIFIED, lastModified);
            saveCacheJson();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 设置当前的状态
     */
    public void setStatus(int status) {
        // Creates the atomic on first use. Later calls reuse it, so other threads holding this
        // record see the new value.
        if (this.status != null) {
            this.status.set(status);
        } else {
            this.status = new AtomicInteger(status);
        }
    }

    public void setPreconnectLevel(int preconnectLevel) {
        initExtraJson();
        putExtra("dbjson_key_preconnect_level", preconnectLevel);
    }

    public void setSupportResume(boolean supportResume) {
        this.supportResume = supportResume;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    /**
     * 检测当前状态是否是错误的状态
     *
     * @return 是否错误状态
     */
    public boolean isErrorStatus() {
        // Both codes are checked because getStatus alone cannot see -5.
        return getRawStatus() == -2
                || getRawStatus() == -5;
    }

    /**
     * 切换到下一个非空的备用地址
     *
     * @return 是否找到可用的备用地址
     */
    public boolean moveToNextBackUpUrl() {
        // The first call, made while useBackUpUrl is false, tests the current index itself, which
        // is normally 0; later calls advance first. Empty entries are skipped. For example, with
        // ["", "b"], the first call moves from index 0 to 1 and returns true. The next call
        // reaches index 2 and returns false, leaving the index past the end.
        if (useBackUpUrl) {
            backUpUrlIndex++;
        }
        if (backUpUrls != null && backUpUrls.size() != 0 && backUpUrlIndex >= 0) {
            while (backUpUrlIndex < backUpUrls.size()) {
                if (!TextUtils.isEmpty(backUpUrls.get(backUpUrlIndex))) {
                    useBackUpUrl = true;
                    return true;
                }
                backUpUrlIndex++;
            }
        }
        // On failure useBackUpUrl keeps its value. With the index now out of range, getActiveUrl
        // falls through to the main url.
        return false;
    }

    /**
     * For example, retryCount 3 with 1 failure leaves 2 retries; 5 failures clamp to 0. When a
     * backup url is in use, backUpUrlRetryCount is the budget instead.
     */
    public void adjustCurRetryTime(int failedTimes) {
        this.curRetryTime = (useBackUpUrl ? backUpUrlRetryCount : retryCount) - failedTimes;
        if (this.curRetryTime < 0) {
            this.curRetryTime = 0;
        }
    }

    /**
     * 将缓存的jsonObject保存到 sp_download_info 文件中 downloadId 对应的值
     */
    public void saveCacheJson() {
        // Writes the whole object as one string under the task id, replacing any earlier value.
        // Nothing is written without a cacheJson or a context.
        if (cacheJson == null) {
            return;
        }
        Context context = DownloadManager.getContext();
        if (context == null) {
            return;
        }
        String name = Integer.toString(getId());
        SharedPreferences preferences = context.getSharedPreferences(DOWNLOAD_CACHE_SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, cacheJson.toString());
        // apply commits to memory at once and writes the file asynchronously, so a failed disk
        // write is not reported to this method.
        editor.apply();
    }

    /**
     * Holds the same columns as bindValues, under their column names, except that null strings
     * stay null here instead of becoming empty strings. Status goes through getStatus, so -5 is
     * saved as -2. Backup urls and extras go through their lazy getters.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", downloadId);
        contentValues.put("url", url);
        contentValues.put("savePath", savePath);
        contentValues.put("tempPath", tempPath);
        contentValues.put("name", name);
        contentValues.put("chunkCount", chunkCount);
        contentValues.put("status", getStatus());
        contentValues.put("curBytes", getCurBytes());
        contentValues.put("totalBytes", totalBytes);
        contentValues.put("eTag", eTag);
        contentValues.put("onlyWifi", onlyWifi ? 1 : 0);
        contentValues.put("force", force ? 1 : 0);
        contentValues.put("retryCount", retryCount);
        contentValues.put("extra", extra);
        contentValues.put("mimeType", mimeType);
        contentValues.put("title", title);
        contentValues.put("notificationEnable", notificationEnable ? 1 : 0);
        contentValues.put("notificationVisibility", notificationVisibility);
        contentValues.put("isFirstDownload", isFirstDownload ? 1 : 0);
        contentValues.put("isFirstSuccess", isFirstSuccess ? 1 : 0);
        contentValues.put("needHttpsToHttpRetry", needHttpsToHttpRetry ? 1 : 0);
        contentValues.put("downloadTime", downloadTime);
        contentValues.put("packageName", packageName);
        contentValues.put("md5", md5);
        contentValues.put("retryDelay", retryDelay ? 1 : 0);
        contentValues.put("curRetryTime", curRetryTime);
        contentValues.put("retryDelayStatus", retryDelayStatus.ordinal());
        // The column is named defaultHttpServiceBackUp but holds useDefaultHttpService. The Cursor
        // constructor reads the same column back into that field.
        contentValues.put("defaultHttpServiceBackUp", useDefaultHttpService ? 1 : 0);
        contentValues.put("chunkRunnableReuse", chunkRunnableReuse ? 1 : 0);
        contentValues.put("retryDelayTimeArray", retryDelayTimeArray);
        contentValues.put("chunkDowngradeRetry", chunkDowngradeRetry ? 1 : 0);
        contentValues.put(BACKUP_URLS_STR, getBackUpUrlsStr());
        contentValues.put("backUpUrlRetryCount", backUpUrlRetryCount);
        contentValues.put("realDownloadTime", realDownloadTime);
        contentValues.put("retryScheduleMinutes", retryScheduleMinutes);
        contentValues.put("independentProcess", independentProcess ? 1 : 0);
        contentValues.put(EXTRA_AUX_JSON, getAuxiliaryJson());
        contentValues.put("iconUrl", iconUrl);
        contentValues.put("appVersionCode", appVersionCode);
        contentValues.put("taskId", taskId);

        return contentValues;
    }

    public void setCurBytesAtomic(long curBytes) {
        if (this.curBytes != null) {
            this.curBytes.set(curBytes);
        } else {
            this.curBytes = new AtomicLong(curBytes);
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * 获取具体服务器上的下载的ETag
     *
     * @return 获取ETag的值
     */
    public String getETag() {
        return eTag;
    }

    /**
     * Zero or negative durations are ignored. getAllConnectTime is called first so the counter
     * exists and is seeded from the stored extras. The new total is then written back to the
     * extras; for example, a stored 300 plus 50 gives 350.
     */
    public void addConnectTime(long connectTime) {
        if (connectTime > 0) {
            getAllConnectTime();
            putExtra("dbjson_key_all_connect_time", allConnectTime.addAndGet(connectTime));
        }
    }

    /**
     * 单独提供一个判断方法
     */
    public boolean isAutoInstallWithoutNotify() {
        // Parses the extra string, not extraJson, once and caches the answer in autoInstallCache,
        // so later changes to extra are not seen. A missing key, an empty string or bad JSON all
        // give false.
        if (autoInstallCache == null) {
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject extraObj = new JSONObject(extra);
                    autoInstallCache = extraObj.optBoolean(AUTO_INSTALL_WITHOUT_NOTIFICATION, false);
                } catch (JSONException e) {
                    autoInstallCache = false;
                }
            } else {
                autoInstallCache = false;
            }
        }
        return autoInstallCache;

    }

    public boolean isShouldSkipCacheCheck() {
        // The global config wins. When force_close_download_cache_check is 1, the result is false
        // whatever the task says. getId is called for its side effect of assigning an id; its
        // value is not used.
        if (DownloadManager.getConfigJson().optInt("force_close_download_cache_check", 0) == 1) {
            getId();
            return false;
        }
        return cacheCheckEnabled;
    }

    /**
     * 是否有不完整的成分
     */
    public boolean isInfoIncomplete() {
        // True when any one of url, name or savePath is empty. isDownloadedFileValid relies on
        // this to make its path arguments non-null.
        return TextUtils.isEmpty(url) || TextUtils.isEmpty(name) || TextUtils.isEmpty(savePath);
    }

    /**
     * 多个分段任务的数量与记录一致时同步已下载的总大小
     */
    public boolean checkChunksCompleted() {
        // Single-chunk tasks, and cases where the database service is missing, pass without any
        // check. For multi-chunk tasks, the result is false when the stored chunk rows are missing
        // or their count differs from chunkCount. Otherwise curBytes is replaced by the sum of the
        // chunks' downloaded lengths; for example, chunkCount 3 with 100 + 200 + 0 gives 300.
        if (chunkCount > 1) {
            DownloadStore dbService = DownloadManager.getDefaultDbService();
            if (dbService != null) {
                List<DownloadChunk> chunks = dbService.queryChunks(getId());
                // Null rows still count toward the size compared here, but they add nothing to the
                // sum below.
                if (chunks == null || chunks.size() != chunkCount) {
                    return false;
                }
                long downloadBytes = 0;
                for (DownloadChunk chunk : chunks) {
                    if (chunk != null) {
                        downloadBytes += chunk.getDownloadedLength();
                    }
                }
                // Replaces the value even when the sum is smaller, because setCurBytesAtomic has
                // no only-increase check.
                if (downloadBytes != getCurBytes()) {
                    setCurBytesAtomic(downloadBytes);
                }
            }
        }
        return true;
    }

    /**
     * Stores the expiry under cache-control/expired_time and persists it at once.
     */
    public void setCacheExpiredTime(long cacheExpiredTime) {
        initCacheJson();
        try {
            cacheJson.put(CACHE_CONTROL_EXPIRED_TIME, cacheExpiredTime);
            saveCacheJson();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Every write takes extraJson's lock and clears auxiliaryJson, so the next database or parcel
     * write serializes the new value. A null value removes the key. org.json errors, such as a NaN
     * double, are swallowed and the old value is kept.
     */
    public void putExtra(String key, Object value) {
        initExtraJson();
        synchronized (extraJson) {
            try {
                extraJson.put(key, value);
            } catch (Exception ignore) {
            }
            auxiliaryJson = null;
        }
    }

    /**
     * 重置monitor信息
     */
    public final void parseMonitorInfo() {
        // needSdkMonitor falls back to false when the key is absent, and monitorScene falls back
        // to "". monitorStatus is replaced only by a non-empty array, so an empty or missing array
        // leaves the previous value in place.
        initExtraJson();
        this.needSdkMonitor = extraJson.optBoolean("need_sdk_monitor", false);
        this.monitorScene = extraJson.optString("monitor_scene", "");
        JSONArray monitorStatusArray = extraJson.optJSONArray("extra_monitor_status");
        if (monitorStatusArray != null && monitorStatusArray.length() > 0) {
            monitorStatus = new int[monitorStatusArray.length()];
            for (int i = 0; i < monitorStatusArray.length(); i++) {
                monitorStatus[i] = monitorStatusArray.optInt(i);
            }
        }
    }

    /**
     * Narrower than resetProgress: it clears sizes, chunk count and timing, but keeps the retry
     * counter, the first-download flags, backup and http state, eTag and lastException.
     */
    public void resetForRetry() {
        setCurBytesSafely(0, true);
        totalBytes = 0;
        chunkCount = 1;
        downloadTime = 0;
        speedStartNanos = 0;
        realDownloadTime = 0;
    }

    public String getDisplayTitle() {
        return TextUtils.isEmpty(title) ? name : title;
    }

    /**
     * Checks the temporary file against the stored progress. With the global config
     * fix_file_data_valid, the file length must lie between curBytes and totalBytes, inclusive.
     * Otherwise the file must also be non-empty and curBytes must be strictly below totalBytes.
     * For example, cur 500, total 1000 and a 600-byte file pass; cur = total = 1000 passes only
     * with the config.
     */
    public boolean isDownloadedFileValid() {
        if (isInfoIncomplete()) {
            return false;
        }
        // isInfoIncomplete has already ruled out an empty savePath or name, so both arguments here
        // are non-null.
        final File targetFile = new File(getSaveDirectory(), getTempFileName());
        final boolean fileExist = targetFile.exists();
        final boolean isDirectory = targetFile.isDirectory();
        if (fileExist && !isDirectory) {
            final long targetFileLength = targetFile.length();
            final long curBytes = getCurBytes();
            if (DownloadManager.getConfigJson().optBoolean("fix_file_data_valid", false)) {
                return curBytes > 0 && totalBytes > 0 &&
                        chunkCount > 0 && targetFileLength >= curBytes && targetFileLength <= totalBytes;
            }
            return targetFileLength > 0 && curBytes > 0 && totalBytes > 0 &&
                    chunkCount > 0 && targetFileLength >= curBytes && targetFileLength <= totalBytes && curBytes < totalBytes;
        } else {
            return false;
        }
    }

    /**
     * 首次下载时临时文件是否不存在
     */
    public boolean isTempFileMissing() {
        // Only a first download is checked; later runs always report false.
        if (!isFirstDownload) {
            return false;
        }
        if (!TextUtils.isEmpty(getSaveDirectory()) && !TextUtils.isEmpty(getTempFileName())) {
            return !new File(getSaveDirectory(), getTempFileName()).exists();
        }
        return false;
    }

    /**
     * Tests the value-2 bit of pause_reserve_on_wifi in cacheJson. For example, 3 sets both this
     * and isPauseReserveOnWifiEnabled, and 2 sets only this one.
     */
    public boolean isPauseReservedOnWifi() {
        initCacheJson();
        int pauseType = 0;
        try {
            pauseType = cacheJson.optInt("pause_reserve_on_wifi", 0);
        } catch (Exception e) {
        }
        return (pauseType & 2) > 0;
    }

    public boolean isAllowMobileRetry() {
        return this.allowMobileRetry;
    }

    public void setCacheControl(String cacheControl) {
        initCacheJson();
        try {
            cacheJson.put(CACHE_CONTROL, cacheControl);
            saveCacheJson();
        } catch (Exception e) {
            // ignore
        }
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    @Override
    public String toString() {
        // Shows only the id and the quoted name, title, url and savePath, assembled through
        // CommonUtils helpers. No progress or status is included.
        StringBuilder sb = CommonUtils.newBuilderWithText("DownloadInfo{id=");
        sb.append(downloadId);
        sb.append(", name='");
        CommonUtils.appendStringCharString(sb, name, '\'', ", title='");
        CommonUtils.appendStringCharString(sb, title, '\'', ", url='");
        CommonUtils.appendStringCharString(sb, url, '\'', ", savePath='");
        return CommonUtils.appendStringTwoChars(sb, savePath, '\'', '}');
    }

    /**
     * An independent copy of this record (through its Parcel form), for storing while the task
     * goes on changing this one.
     */
    public DownloadInfo snapshot() {
        // Round-trips this record through a Parcel, then copies by hand the four fields the parcel
        // format does not carry. State written by neither path, such as cacheJson,
        // lastRequestUptime or the throttle fields, comes back at its default. Extras survive as
        // the auxiliaryJson string. The parcel is recycled in finally, even if reading throws.
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            // Rewinds to the start so the constructor reads from the first written value.
            parcel.setDataPosition(0);
            DownloadInfo copy = new DownloadInfo(parcel);
            copy.isFirstDownload = isFirstDownload;
            copy.isFirstSuccess = isFirstSuccess;
            copy.asyncHandleStatus = asyncHandleStatus;
            copy.byteInvalidRetryStatus = byteInvalidRetryStatus;
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * 将model写入到parcel中
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of the writes here is the wire format. The Parcel constructor reads the same
        // sequence, so a field added or moved on one side must be mirrored at the same position on
        // the other; otherwise every later field is misread. Booleans go out as bytes and enums as
        // ordinals.
        dest.writeInt(this.downloadId);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.savePath);
        dest.writeString(this.tempPath);
        dest.writeByte((byte) (this.onlyWifi ? 1 : 0));
        dest.writeString(this.extra);

        dest.writeTypedList(this.httpHeaders);
        dest.writeInt(this.chunkSize);
        dest.writeStringArray(this.stringExtras);
        dest.writeIntArray(this.intExtras);

        dest.writeInt(this.retryCount);
        dest.writeInt(this.backUpUrlRetryCount);
        dest.writeByte((byte) (this.force ? 1 : 0));
        dest.writeByte((byte) (this.allowRange ? 1 : 0));

        dest.writeInt(this.pauseCount);
        dest.writeInt(this.readyCount);
        dest.writeStringList(this.backUpUrls);
        dest.writeByte((byte) (this.notificationEnable ? 1 : 0));
        dest.writeString(this.mimeType);
        dest.writeByte((byte) (this.needHttpsToHttpRetry ? 1 : 0));
        dest.writeString(this.packageName);
        dest.writeString(this.md5);
        dest.writeByte((byte) (this.retryDelay ? 1 : 0));
        dest.writeByte((byte) (this.useDefaultHttpService ? 1 : 0));
        dest.writeByte((byte) (this.chunkRunnableReuse ? 1 : 0));
        dest.writeString(this.retryDelayTimeArray);
        dest.writeString(this.eTag);
        dest.writeInt(this.curRetryTime);
        // Ordinal of the enum. The reader maps 1 to 3 back to named constants.
        dest.writeInt(this.retryDelayStatus.ordinal());

        dest.writeByte((byte) (this.paused ? 1 : 0));
        dest.writeByte((byte) (this.finished ? 1 : 0));
        dest.writeString(this.customHeader);
        dest.writeInt(this.backUpUrlIndex);
        dest.writeInt(this.notificationVisibility);

        dest.writeInt(this.chunkCount);
        dest.writeLong(getCurBytes());
        dest.writeLong(this.totalBytes);
        // The raw status is written, so -5 survives a parcel round-trip, unlike the mapped value
        // stored in the database.
        dest.writeInt(getRawStatus());
        dest.writeLong(this.downloadTime);
        dest.writeLong(this.realDownloadTime);

        dest.writeByte((byte) (this.useBackUpUrl ? 1 : 0));
        dest.writeByte((byte) (this.forceHttp ? 1 : 0));
        // A null buffer is written as "", so the reader always consumes one string at this
        // position.
        dest.writeString(contentBuffer != null ? contentBuffer.toString() : "");
        dest.writeByte((byte) (this.needsRedownload ? 1 : 0));
        dest.writeByte((byte) (this.needsCheck ? 1 : 0));
        dest.writeByte((byte) (this.hasMonitorStatus ? 1 : 0));
        dest.writeStringList(this.alternateUrls);
        dest.writeByte((byte) (this.independentProcess ? 1 : 0));
        dest.writeInt(this.enqueueType.ordinal());
        dest.writeByte((byte) (this.isSegmented ? 1 : 0));
        dest.writeInt(this.chunkIndex);
        dest.writeString(this.pendingMd5);
        dest.writeByte((byte) (this.cancelled ? 1 : 0));
        dest.writeByte((byte) (this.resumable ? 1 : 0));
        dest.writeByte((byte) (this.notifyOnComplete ? 1 : 0));
        dest.writeByte((byte) (this.chunkDowngradeRetry ? 1 : 0));
        dest.writeByte((byte) (this.isSilent ? 1 : 0));
        // A null exception is written as a null marker, and the reader then gets null back.
        dest.writeParcelable(lastException, flags);
        dest.writeInt(this.retryScheduleMinutes);
        // Extras travel as text. The reader keeps this string, and its closing parseMonitorInfo
        // parses it into extraJson.
        dest.writeString(getAuxiliaryJson());
        dest.writeByte((byte) (this.supportResume ? 1 : 0));
        dest.writeString(this.iconUrl);
        dest.writeInt(this.appVersionCode);
        dest.writeString(this.taskId);
        dest.writeByte((byte) (this.cacheCheckEnabled ? 1 : 0));
        dest.writeByte((byte) (this.allowMobileRetry ? 1 : 0));

        dest.writeByte((byte) (this.isMonitorEnabled ? 1 : 0));
        dest.writeByte((byte) (this.isDirectUpdate ? 1 : 0));
        dest.writeLong(this.fileLength);
        dest.writeInt(this.statusFlag);
    }

    /**
     * Creates a new task from Builder options and defaults every other field. It also seeds
     * extraJson with keys that other methods read back: expected length 0, start offset 0, the
     * builder's end offset, executor group, auto install, ignore_intercept and the monitor keys.
     */
    public DownloadInfo(Builder builder) {
        this.name = builder.name;
        this.title = null;
        this.url = builder.url;
        String savePath = builder.savePath;
        if (TextUtils.isEmpty(savePath)) {
            try {
                // If the default directory cannot be resolved, savePath stays empty, and
                // isInfoIncomplete will then report this record as incomplete.
                savePath = DownloadDirs.getDownloadDir(null);
            } catch (Throwable ignore) {
            }
        }
        this.savePath = savePath;
        this.tempPath = null;
        // This is the first putExtra, so it creates an empty extraJson. The null value removes
        // task_key rather than storing it.
        putExtra("task_key", null);
        // When the save directory fails DownloadUtils.isSavePathAvailable, the default download
        // directory becomes tempPath, which getSaveDirectory then prefers over savePath.
        if (TextUtils.isEmpty(this.tempPath) && !DownloadUtils.isSavePathAvailable(savePath)) {
            this.tempPath = DownloadDirs.getDownloadDir(null);
        }
        // Creates both atomics up front, so later setters update these objects rather than
        // creating new ones.
        this.status = new AtomicInteger(0);
        this.curBytes = new AtomicLong(0);
        this.extra = null;
        this.onlyWifi = builder.onlyWifi;
        this.httpHeaders = null;
        this.chunkSize = 0;
        this.retryCount = builder.retryCount;
        this.backUpUrlRetryCount = 0;
        this.force = false;
        this.stringExtras = null;
        this.intExtras = null;
        this.allowRange = true;
        this.pauseCount = 0;
        this.readyCount = 0;
        this.backUpUrls = builder.backUpUrls;
        this.notificationEnable = false;
        this.mimeType = null;
        this.needHttpsToHttpRetry = false;
        this.retryDelay = false;
        this.retryDelayTimeArray = null;
        this.needsRedownload = false;
        this.needsCheck = false;
        this.useDefaultHttpService = true;
        this.chunkRunnableReuse = false;
        this.packageName = null;
        this.md5 = null;
        this.paused = false;
        this.independentProcess = false;
        this.enqueueType = builder.enqueueType;
        this.isSegmented = false;
        this.notifyOnComplete = builder.notifyOnComplete;
        this.chunkDowngradeRetry = false;
        this.iconUrl = null;
        this.lastResetTime = 0;
        this.resetTime = 0;
        putExtra("dbjson_key_expect_file_length", 0L);
        putExtra("executor_group", 0);
        putExtra("auto_install", 1);
        this.needSdkMonitor = builder.needSdkMonitor;
        this.monitorScene = null;
        this.monitorStatus = null;
        this.cacheCheckEnabled = builder.cacheCheckEnabled;
        this.isDirectUpdate = false;
        this.allowMobileRetry = builder.allowMobileRetry;
        // A task with the cache check enabled gets at least one retry: a retryCount of 0 or less
        // becomes 1.
        if (this.cacheCheckEnabled && this.retryCount <= 0) {
            this.retryCount = 1;
        }
        this.hasCacheFlag = Boolean.FALSE;
        if (DownloadManager.serviceHandler == null) {
            this.statusFlag = 0;
        }
        putExtra("ignore_intercept", 0);
        putExtra("start_offset", 0L);
        putExtra("end_offset", builder.endOffset);
        putExtra("need_sdk_monitor", needSdkMonitor);
        // monitorScene is null at this point, so this removes the key, and parseMonitorInfo later
        // reads "".
        putExtra("monitor_scene", monitorScene);
        try {
            // monitorStatus was set to null above, so an empty array is stored here, and
            // parseMonitorInfo leaves monitorStatus unchanged when it reads it back.
            JSONArray monitorStatusArray = new JSONArray();
            if (monitorStatus != null && monitorStatus.length > 0) {
                for (int i = 0; i < monitorStatus.length; i++) {
                    monitorStatusArray.put(monitorStatus[i]);
                }
            }
            putExtra("extra_monitor_status", monitorStatusArray);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Reads fields in exactly the order of writeToParcel; one missed or extra read shifts every
     * later field. Fields outside the format keep their initializers. The closing parseMonitorInfo
     * parses auxiliaryJson into extraJson and overwrites needSdkMonitor from it.
     */
    public DownloadInfo(Parcel in) {
        this.downloadId = in.readInt();
        this.name = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.savePath = in.readString();
        this.tempPath = in.readString();
        this.onlyWifi = in.readByte() != 0;
        this.extra = in.readString();

        // HttpHeader.CREATOR rebuilds each entry, and a list that was written as null comes back
        // as null.
        this.httpHeaders = in.createTypedArrayList(HttpHeader.CREATOR);
        this.chunkSize = in.readInt();
        this.stringExtras = in.createStringArray();
        this.intExtras = in.createIntArray();

        this.retryCount = in.readInt();
        this.backUpUrlRetryCount = in.readInt();
        this.force = in.readByte() != 0;
        this.allowRange = in.readByte() != 0;

        this.pauseCount = in.readInt();
        this.readyCount = in.readInt();
        this.backUpUrls = in.createStringArrayList();
        this.notificationEnable = in.readByte() != 0;
        this.mimeType = in.readString();

        this.needHttpsToHttpRetry = in.readByte() != 0;

        this.packageName = in.readString();
        this.md5 = in.readString();
        this.retryDelay = in.readByte() != 0;
        this.useDefaultHttpService = in.readByte() != 0;
        this.chunkRunnableReuse = in.readByte() != 0;
        this.retryDelayTimeArray = in.readString();
        this.eTag = in.readString();
        this.curRetryTime = in.readInt();
        // Uses the same hand-written mapping as the Cursor constructor; any unknown value becomes
        // NONE.
        final int retryDelayIndex = in.readInt();
        if (retryDelayIndex == 1) {
            this.retryDelayStatus = DelayRetryStatus.DELAY_RETRY_WAITING;
        } else if (retryDelayIndex == 2) {
            this.retryDelayStatus = DelayRetryStatus.DELAY_RETRY_DOWNLOADING;
        } else if (retryDelayIndex == 3) {
            this.retryDelayStatus = DelayRetryStatus.DELAY_RETRY_DOWNLOADED;
        } else {
            this.retryDelayStatus = DelayRetryStatus.DELAY_RETRY_NONE;
        }

        this.paused = in.readByte() != 0;
        this.finished = in.readByte() != 0;
        this.customHeader = in.readString();
        this.backUpUrlIndex = in.readInt();
        this.notificationVisibility = in.readInt();
        this.chunkCount = in.readInt();
        this.setCurBytesAtomic(in.readLong());
        this.totalBytes = in.readLong();
        this.setStatus(in.readInt());
        this.downloadTime = in.readLong();
        this.realDownloadTime = in.readLong();

        this.useBackUpUrl = in.readByte() != 0;
        this.forceHttp = in.readByte() != 0;
        // The string is read before the StringBuffer constructor can throw on null, so later reads
        // stay aligned even when that exception is caught. contentBuffer then stays null.
        try {
            if (contentBuffer == null) {
                contentBuffer = new StringBuffer(in.readString());
            } else {
                contentBuffer.delete(0, contentBuffer.length()).append(in.readString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.needsRedownload = in.readByte() != 0;
        this.needsCheck = in.readByte() != 0;
        this.hasMonitorStatus = in.readByte() != 0;
        this.alternateUrls = in.createStringArrayList();
        this.independentProcess = in.readByte() != 0;
        final int enqueueTypeIndex = in.readInt();
        if (enqueueTypeIndex == 1) {
            this.enqueueType = EnqueueType.ENQUEUE_HEAD;
        } else if (enqueueTypeIndex == 2) {
            this.enqueueType = EnqueueType.ENQUEUE_TAIL;
        } else {
            this.enqueueType = EnqueueType.ENQUEUE_NONE;
        }
        this.isSegmented = in.readByte() != 0;
        this.chunkIndex = in.readInt();
        this.pendingMd5 = in.readString();
        this.cancelled = in.readByte() != 0;
        this.resumable = in.readByte() != 0;
        this.notifyOnComplete = in.readByte() != 0;
        this.chunkDowngradeRetry = in.readByte() != 0;
        this.isSilent = in.readByte() != 0;
        // BaseException's class loader is passed so that the exception object can be rebuilt.
        this.lastException = in.readParcelable(BaseException.class.getClassLoader());
        this.retryScheduleMinutes = in.readInt();
        this.auxiliaryJson = in.readString();
        this.supportResume = in.readByte() != 0;
        this.iconUrl = in.readString();
        this.appVersionCode = in.readInt();
        this.taskId = in.readString();
        this.cacheCheckEnabled = in.readByte() != 0;
        this.allowMobileRetry = in.readByte() != 0;
        this.isMonitorEnabled = in.readByte() != 0;
        this.isDirectUpdate = in.readByte() != 0;
        this.fileLength = in.readLong();
        this.statusFlag = in.readInt();
        // Parsing the extras here also sets auxiliaryJson to null, so the next save serializes
        // them again from extraJson.
        parseMonitorInfo();
    }

    /**
     * Reads each known column only when the cursor has it, since getColumnIndex returns -1 for a
     * missing column and the field then keeps its default. The cursor must already be positioned
     * on a row. Any exception stops reading at that column, keeps what was read so far, and is
     * only printed.
     */
    public DownloadInfo(Cursor cursor) {
        try {
            int index = cursor.getColumnIndex("_id");
            if (index != -1) {
                this.downloadId = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("name");
            if (index != -1) {
                this.name = cursor.getString(index);
            }
            index = cursor.getColumnIndex("title");
            if (index != -1) {
                this.title = cursor.getString(index);
            }
            index = cursor.getColumnIndex("url");
            if (index != -1) {
                this.url = cursor.getString(index);
            }
            index = cursor.getColumnIndex("savePath");
            if (index != -1) {
                this.savePath = cursor.getString(index);
            }
            index = cursor.getColumnIndex("tempPath");
            if (index != -1) {
                this.tempPath = cursor.getString(index);
            }
            index = cursor.getColumnIndex("chunkCount");
            if (index != -1) {
                this.chunkCount = cursor.getInt(index);
            }
            // Unlike the other fields, status and curBytes always get an atomic, with 0 as the
            // value when the column is missing.
            index = cursor.getColumnIndex("status");
            if (index != -1) {
                this.status = new AtomicInteger(cursor.getInt(index));
            } else {
                this.status = new AtomicInteger(0);
            }
            index = cursor.getColumnIndex("curBytes");
            if (index != -1) {
                this.curBytes = new AtomicLong(cursor.getLong(index));
            } else {
                this.curBytes = new AtomicLong(0);
            }
            index = cursor.getColumnIndex("totalBytes");
            if (index != -1) {
                this.totalBytes = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("eTag");
            if (index != -1) {
                this.eTag = cursor.getString(index);
            }
            index = cursor.getColumnIndex("onlyWifi");
            if (index != -1) {
                this.onlyWifi = cursor.getInt(index) != 0;
            }
            index = cursor.getColumnIndex("force");
            if (index != -1) {
                this.force = cursor.getInt(index) != 0;
            }
            index = cursor.getColumnIndex("retryCount");
            if (index != -1) {
                this.retryCount = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("extra");
            if (index != -1) {
                this.extra = cursor.getString(index);
            }
            index = cursor.getColumnIndex("mimeType");
            if (index != -1) {
                this.mimeType = cursor.getString(index);
            }
            index = cursor.getColumnIndex("notificationEnable");
            if (index != -1) {
                this.notificationEnable = cursor.getInt(index) != 0;
            }
            index = cursor.getColumnIndex("notificationVisibility");
            if (index != -1) {
                this.notificationVisibility = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("isFirstDownload");
            if (index != -1) {
                // Here only 1 counts as true, whereas onlyWifi, force and notificationEnable above
                // accept any non-zero value.
                this.isFirstDownload = cursor.getInt(index) == 1;
            }
            index = cursor.getColumnIndex("isFirstSuccess");
            if (index != -1) {
                this.isFirstSuccess = cursor.getInt(index) == 1;
            }
            index = cursor.getColumnIndex("needHttpsToHttpRetry");
            if (index != -1) {
                this.needHttpsToHttpRetry = cursor.getInt(index) == 1;
            }
            index = cursor.getColumnIndex("downloadTime");
            if (index != -1) {
                this.downloadTime = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("packageName");
            if (index != -1) {
                this.packageName = cursor.getString(index);
            }
            index = cursor.getColumnIndex("md5");
            if (index != -1) {
                this.md5 = cursor.getString(index);
            }
            index = cursor.getColumnIndex("retryDelay");
            if (index != -1) {
                this.retryDelay = cursor.getInt(index) == 1;
            }
            index = cursor.getColumnIndex("curRetryTime");
            if (index != -1) {
                this.curRetryTime = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("retryDelayStatus");
            if (index != -1) {
                final int retryDelayIndex = cursor.getInt(index);
                if (retryDelayIndex == 1) {
                    this.retryDelayStatus = DelayRetryStatus.DELAY_RETRY_WAITING;
                } else if (retryDelayIndex == 2) {
                    this.retryDelayStatus = DelayRetryStatus.DELAY_RETRY_DOWNLOADING;
                } else if (retryDelayIndex == 3) {
                    this.retryDelayStatus = DelayRetryStatus.DELAY_RETRY_DOWNLOADED;
                } else {
                    this.retryDelayStatus = DelayRetryStatus.DELAY_RETRY_NONE;
                }
            }
            index = cursor.getColumnIndex("defaultHttpServiceBackUp");
            if (index != -1) {
                this.useDefaultHttpService = cursor.getInt(index) == 1;
            }
            index = cursor.getColumnIndex("chunkRunnableReuse");
            if (index != -1) {
                this.chunkRunnableReuse = cursor.getInt(index) == 1;
            }
            index = cursor.getColumnIndex("retryDelayTimeArray");
            if (index != -1) {
                this.retryDelayTimeArray = cursor.getString(index);
            }
            index = cursor.getColumnIndex("chunkDowngradeRetry");
            if (index != -1) {
                this.chunkDowngradeRetry = cursor.getInt(index) == 1;
            }
            // Status has already been read at this point, so getStatus below sees the stored
            // value.
            index = cursor.getColumnIndex(BACKUP_URLS_STR);
            if (index != -1) {
                String backUpUrlsString = cursor.getString(index);
                // Backup urls are not loaded for a record with status -3, so both the string and
                // the list stay null. Empty entries are dropped. If the JSON fails to parse,
                // backUpUrlsStr keeps the raw text while backUpUrls stays null.
                if (!TextUtils.isEmpty(backUpUrlsString) && getStatus() != -3) {
                    this.backUpUrlsStr = backUpUrlsString;
                    try {
                        JSONArray jsonArray = new JSONArray(backUpUrlsString);
                        if (jsonArray.length() > 0) {
                            ArrayList<String> urls = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String backUpUrl = jsonArray.optString(i);
                                if (!TextUtils.isEmpty(backUpUrl)) {
                                    urls.add(backUpUrl);
                                }
                            }
                            this.backUpUrls = urls;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            index = cursor.getColumnIndex("backUpUrlRetryCount");
            if (index != -1) {
                this.backUpUrlRetryCount = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("realDownloadTime");
            if (index != -1) {
                this.realDownloadTime = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("retryScheduleMinutes");
            if (index != -1) {
                this.retryScheduleMinutes = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("independentProcess");
            if (index != -1) {
                this.independentProcess = cursor.getInt(index) == 1;
            }
            index = cursor.getColumnIndex(EXTRA_AUX_JSON);
            if (index != -1) {
                // Stored extras as text. The parseMonitorInfo call below parses them into
                // extraJson.
                this.auxiliaryJson = cursor.getString(index);
            }
            index = cursor.getColumnIndex("iconUrl");
            if (index != -1) {
                this.iconUrl = cursor.getString(index);
            }
            index = cursor.getColumnIndex("appVersionCode");
            if (index != -1) {
                this.appVersionCode = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("taskId");
            if (index != -1) {
                this.taskId = cursor.getString(index);
            }
            parseMonitorInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * State that only the engine's callers (task handler, process manager, caches, monitor) keep,
     * and the helpers that they call.
     */

    /** Speed limit in bytes per second last set for this task; 0 means not throttled. */
    public long throttleSpeed;

    /** Throttle level set together with {@link #throttleSpeed}. */
    public int throttleLevel;

    /** Set once a listener was attached to a task that was already running. */
    public boolean addListenerToSameTask;

    /** Status read from the database when the record was loaded, before stale states are reset. */
    public int statusAtLoad;

    /** Uptime (ms) at which the current run started; 0 when not recorded. */
    public long runStartUptime;

    /** Minimum interval between progress callbacks in ms (callers floor it at 1000). */
    public int minProgressIntervalMs;

    /** Number of progress callbacks wanted over the whole file (callers use 100 when 0 or less). */
    public int progressCallbackCount;

    /** True while a run is writing data; cleared when it fails, pauses or goes to verification. */
    public boolean writingData;

    /** Set when the file is complete and only the final save and success dispatch remain. */
    public boolean finishing;

    /** Cleared with {@link #finishing} once the completed file has been saved. */
    public boolean o00O0O;

    /** Set when the process manager's cancelTask dispatches the task again. */
    public boolean Ooooo0o;

    /**
     * Set after the task was resumed on Wi-Fi (its pause was reserved for Wi-Fi); a later dispatch,
     * retry or forced stop clears it.
     */
    public boolean resumedOnWifi;

    /** Set when the task is resumed automatically (network back or auto_resume setting). */
    public boolean autoResumed;

    /** Set together with {@link #autoResumed} when the task is resumed automatically. */
    public boolean o0OOO0o;

    /** Network quality seen by the monitor when the task ran. */
    public String networkQuality;

    /** Whether the first connection of the task is reused by the first chunk. */
    public boolean needReuseFirstConnection;

    /** Whether the default http service served as backup for the task. */
    public boolean defaultHttpServiceBackup;

    /** Error message of the head connection, if it failed. */
    public String headConnectionErrorMsg;

    /** Urls that were refused for this task. */
    public List<String> forbiddenUrls;

    /** A record worth keeping: it has a url, a name and a save path. */
    public boolean isInfoComplete() {
        return !isInfoIncomplete();
    }

    /** {@link #autoResumed}: the task was resumed automatically. */
    public boolean isAutoResumed() {
        return autoResumed;
    }

    /**
     * The stored bytes don't match the file: the next start must restart from zero, unless a
     * byte-invalid retry is already under way.
     */
    public void markBytesInvalid() {
        // The change happens only from NONE, so a byte-invalid retry that is already under way
        // keeps its status. RESTART makes isRestartable return true.
        if (byteInvalidRetryStatus == ByteInvalidRetryStatus.BYTE_INVALID_RETRY_STATUS_NONE) {
            byteInvalidRetryStatus = ByteInvalidRetryStatus.BYTE_INVALID_RETRY_STATUS_RESTART;
        }
    }

    /** Number of chunks the task is split into. */
    public int getChunkCount() {
        return chunkCount;
    }

    /** Bit 1 of pause_reserve_on_wifi: the task may pause to wait for Wi-Fi and resume on it. */
    public boolean isPauseReserveOnWifiEnabled() {
        initCacheJson();
        int pauseType = 0;
        try {
            pauseType = cacheJson.optInt("pause_reserve_on_wifi", 0);
        } catch (Exception e) {
        }
        // For example, a value of 2 gives false here but true in isPauseReservedOnWifi, and 3
        // gives true in both.
        return (pauseType & 1) > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Plain holder of creation options, read once by DownloadInfo(Builder). Defaults: enqueueType
     * NONE, endOffset -1 (the same value getEndOffset returns when no offset is stored), and
     * needSdkMonitor true.
     */
    public static class Builder {
        public boolean notifyOnComplete;
        public String name;
        public String url;
        public String savePath;
        public boolean onlyWifi;
        /**
         * The Builder constructor assigns this list by reference, so the new record and the
         * builder share the same list object.
         */
        public List<String> backUpUrls;
        public int retryCount;
        public boolean cacheCheckEnabled;
        public boolean allowMobileRetry;
        public EnqueueType enqueueType = EnqueueType.ENQUEUE_NONE;
        /**
         * Stored into the extras as end_offset by the Builder constructor.
         */
        public long endOffset = -1L;
        public boolean needSdkMonitor = true;
    }

}
