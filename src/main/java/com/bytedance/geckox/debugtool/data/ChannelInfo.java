package com.bytedance.geckox.debugtool.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug record of one channel's updates: which access key and process it belongs to, one
 * DownloadRecord per full or patch download, and the times and errors of the unzip, merge and
 * check stages. The trackers fill it in; ChannelInfoDumper writes it out as JSON with Gson.
 */
public class ChannelInfo {
    public String accessKey;
    public String process;
    public String channel;

    public List<DownloadRecord> fullDownloadRecord = new ArrayList<>();
    public List<DownloadRecord> patchDownloadRecord = new ArrayList<>();

    public long fullUnZipStart;
    public long fullUnZipEnd;
    public String fullUnZipErr;
    public String fullRenameErr;

    public long patchMergeStart;
    public long patchMergeEnd;
    public String patchMergeErr;

    public long patchMergedCheckStart;
    public long patchMergedCheckEnd;
    public String patchMergedCheckErr;

    public long patchMergedUnZipStart;
    public long patchMergedUnZipEnd;
    public String patchMergedUnZipErr;
    public String patchedRenameErr;

    /**
     * One download attempt of a package URL, with the times and error of its download and of the
     * check that follows it.
     */
    public static class DownloadRecord {
        public String url;
        public long downloadStart;
        public long downloadEnd;
        public String downloadErr;
        public long checkStart;
        public long checkEnd;
        public String checkErr;
    }
}
