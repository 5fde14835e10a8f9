package app.sdk.gecko.task;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.geckox.model.UpdatePackage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.gecko.download.listener.DownloadListener2;
import app.log4.GeckoLog;
import app.net.HttpClient;
import app.sdk.gecko.lock.UpdateLock;
import j.g.gecko.GeckoConfig2;
import net.Md5Utils;

/**
 * The file work the update stages share. A channel lives in root/accessKey/channel; an update of
 * version v is built in channel/v--updating and becomes channel/v when it is activated (the
 * layout the clean-up of old versions reads).
 */
public final class StageFiles {

    public static final String UPDATING_SUFFIX = "--updating";

    private StageFiles() {
    }

    public static File channelDir(File rootDir, UpdatePackage updatePackage) {
        return new File(new File(rootDir, updatePackage.getAccessKey()), updatePackage.getChannel());
    }

    public static File updatingDir(File rootDir, UpdatePackage updatePackage) {
        return new File(channelDir(rootDir, updatePackage), updatePackage.getVersion() + UPDATING_SUFFIX);
    }

    /** The last path segment of the URL, or fallback when it has none. */
    public static String fileName(Uri uri, String fallback) {
        String name = uri.getLastPathSegment();
        return TextUtils.isEmpty(name) ? fallback : name;
    }

    /**
     * Downloads url into target with the config's downloader, replacing what target held; a failed
     * download leaves no partial file behind.
     */
    public static File download(GeckoConfig2 config, Uri url, File target) throws Exception {
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can not create dir: " + dir.getAbsolutePath());
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("can not replace file: " + target.getAbsolutePath());
        }
        HttpClient downloader = config.getDownloader();
        GeckoLog.logJson("gecko-debug-tag", "download start:", url.toString(), target.getAbsolutePath());
        boolean done = false;
        OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
        try {
            downloader.downloadFile(url.toString(), 0L, new DownloadListener2(out) {
                @Override
                public void onProgress(int bytes) {
                }
            });
            out.flush();
            done = true;
        } finally {
            out.close();
            if (!done) {
                target.delete();
            }
        }
        GeckoLog.logJson("gecko-debug-tag", "download finished:", target.getAbsolutePath(), target.length());
        return target;
    }

    /** Throws when the MD5 of file is not md5 (hex, any case) or no MD5 was given to check. */
    public static void verifyMd5(File file, String md5, String what) {
        if (TextUtils.isEmpty(md5)) {
            throw new IllegalStateException(what + ": no md5 to check " + file.getName() + " against");
        }
        String actual = Md5Utils.md5OfFile(file);
        if (actual == null || !actual.equalsIgnoreCase(md5)) {
            throw new IllegalStateException(what + ": md5 mismatch, expected " + md5 + ", got " + actual
                    + ", file: " + file.getAbsolutePath());
        }
    }

    /**
     * Unpacks zip into dir; entries that would land outside dir are refused. The archive is
     * deleted afterwards.
     */
    public static File unzip(File zip, File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can not create dir: " + dir.getAbsolutePath());
        }
        String base = dir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        InputStream in = new FileInputStream(zip);
        try {
            ZipInputStream zin = new ZipInputStream(in);
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(base)) {
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        throw new IOException("can not create dir: " + out.getAbsolutePath());
                    }
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("can not create dir: " + parent.getAbsolutePath());
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int read;
                    while ((read = zin.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                } finally {
                    os.close();
                }
            }
            zin.close();
        } finally {
            in.close();
        }
        zip.delete();
        return dir;
    }

    /**
     * Turns the finished update directory (channel/v--updating) into version directory channel/v
     * while holding the channel's update lock, so no clean-up runs meanwhile. An existing version
     * directory of the same version is kept and the new one dropped.
     */
    public static long activate(File updatingDir, UpdatePackage updatePackage) throws IOException {
        File channelDir = updatingDir.getParentFile();
        long version = updatePackage.getVersion();
        UpdateLock lock = UpdateLock.acquire(channelDir.getAbsolutePath() + File.separator + "update.lock");
        if (lock == null) {
            throw new IOException("channel is being updated: " + channelDir.getAbsolutePath());
        }
        try {
            File versionDir = new File(channelDir, String.valueOf(version));
            if (versionDir.exists()) {
                GeckoLog.logJson("gecko-debug-tag", "version already active:", versionDir.getAbsolutePath());
                deleteRecursive(updatingDir);
            } else if (!updatingDir.renameTo(versionDir)) {
                throw new IOException("activate failed, can not rename " + updatingDir.getAbsolutePath()
                        + " to " + versionDir.getAbsolutePath());
            }
            GeckoLog.logJson("gecko-debug-tag", "activate:", updatePackage.getChannel(), version);
            return version;
        } finally {
            lock.release();
        }
    }

    /** The active version directory of the channel with the highest version, or null. */
    public static File latestVersionDir(File channelDir) {
        File[] dirs = channelDir.listFiles(new app.sdk.gecko.utils.VersionDirFilter());
        File latest = null;
        long latestVersion = -1L;
        if (dirs != null) {
            for (File dir : dirs) {
                long version = Long.parseLong(dir.getName());
                if (version > latestVersion) {
                    latestVersion = version;
                    latest = dir;
                }
            }
        }
        return latest;
    }

    public static boolean deleteRecursive(File file) {
        boolean success = true;
        if (file != null && file.exists()) {
            File[] children = file.isDirectory() ? file.listFiles() : null;
            if (children != null) {
                for (File child : children) {
                    success = deleteRecursive(child) && success;
                }
            }
            success = file.delete() && success;
        }
        return success;
    }
}
