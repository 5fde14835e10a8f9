/*
 * Static helpers used around DownloadFileHandle. They check the MD5 of finished files, decide
 * whether an existing target can be reused, move the temp file into place, delete a task's files
 * and classify paths. Classification rests on mediaTables, which the static initializer builds
 * once from the running SDK level to map small int types to MediaStore collections. getUriType
 * prefix-matches paths against it, checkUriAccessible confirms a row exists, and the Uri handles
 * use openUriDescriptor and getUriFileSize for all byte access. Every resolver call goes through
 * DownloadManager.getContext().
 */
package download.file;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import app.hybrid.monitor.util.CommonUtils;
import download.service.DownloadManager;
import app.download.ipc.CodecUtils;

public class UriFileUtils {

    /** checkMd5Status results. */
    public static final int MD5_MATCH = 0;
    public static final int MD5_NOT_GIVEN = 1;
    public static final int MD5_FILE_MISSING = 2;
    public static final int MD5_MISMATCH = 3;
    /**
     * The codes follow the order of checks in checkMd5Status: 1 is decided before the file is
     * touched, 2 before it is opened, and 3 and 4 after reading.
     */
    public static final int MD5_READ_FAILED = 4;

    /**
     * Compares the MD5 of file with the expected hex digest: MD5_NOT_GIVEN when there is nothing
     * to compare with, MD5_FILE_MISSING for a missing or empty file, MD5_READ_FAILED when it can't
     * be read, else MD5_MATCH or MD5_MISMATCH (case-insensitive).
     */
    public static int checkMd5Status(DownloadFileHandle file, String md5) {
        // An empty expected digest returns before the file is examined, so even a missing file
        // passes isMd5Valid.
        if (TextUtils.isEmpty(md5)) {
            return MD5_NOT_GIVEN;
        }
        // Relies on the handle's exists() and length(), so a zero-byte Uri item is reported as
        // missing here too.
        if (file == null || !file.exists() || file.length() <= 0) {
            return MD5_FILE_MISSING;
        }
        InputStream in = null;
        try {
            in = file.openInputStream();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            // Streams in 8 KB blocks, so a large download is never held in memory at once.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest.digest()) {
                // Masking with 0xff maps a negative byte into 0..255 before formatting, e.g.
                // (byte) -1 gives "ff" rather than a sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            // The expected value is trimmed and compared without case, so an uppercase digest with
            // surrounding spaces still matches the lowercase output.
            return hex.toString().equalsIgnoreCase(md5.trim()) ? MD5_MATCH : MD5_MISMATCH;
        } catch (Throwable e) {
            // Catches Throwable, so a failed open, a read error or a missing MD5 provider all
            // collapse into code 4.
            return MD5_READ_FAILED;
        } finally {
            CodecUtils.closeQuietly(in);
        }
    }

    /** A file passes the check when its MD5 matches, or when no MD5 was given. */
    public static boolean isMd5Valid(int status) {
        // Example: a task with no MD5 gives status 1 and passes, while 2, 3 or 4 fails.
        return status == MD5_MATCH || status == MD5_NOT_GIVEN;
    }

    /** Text for a checkMd5Status result, for error messages. */
    public static String describeMd5Status(int status) {
        switch (status) {
            case MD5_MATCH:
                return "ttmd5 check code = 0, md5 matched";
            case MD5_NOT_GIVEN:
                return "ttmd5 check code = 1, md5 is empty";
            case MD5_FILE_MISSING:
                return "ttmd5 check code = 2, file not exist or empty";
            case MD5_MISMATCH:
                return "ttmd5 check code = 3, md5 not match";
            case MD5_READ_FAILED:
                return "ttmd5 check code = 4, read file failed";
            default:
                // Unknown codes still produce text containing the number, so the result is never
                // null.
                return "ttmd5 check code = " + status + ", unknown";
        }
    }

    /**
     * An existing target file can stand for the download when its length is the expected total
     * (an unknown total, 0 or less, accepts any non-empty file).
     */
    public static boolean canReuseTarget(DownloadInfo info, DownloadFileHandle target) {
        if (info == null || target == null || !target.exists()) {
            return false;
        }
        long length = target.length();
        // A zero or failed (-1) length never qualifies, even when the expected total is unknown.
        if (length <= 0) {
            return false;
        }
        long total = info.totalBytes;
        // Example: total 1000 with a 1000-byte file gives true and with 999 bytes false; total 0
        // accepts the 999-byte file.
        return total <= 0 || total == length;
    }

    /** Gives the task its final place: savePath and name, where they are not empty. */
    public static void applyFileNames(DownloadInfo info, String savePath, String fileName) {
        if (info == null) {
            return;
        }
        // Empty arguments leave the existing value in place, so a call can update just one of the
        // two.
        if (!TextUtils.isEmpty(savePath)) {
            info.savePath = savePath;
        }
        if (!TextUtils.isEmpty(fileName)) {
            info.name = fileName;
        }
    }

    /**
     * Moves the finished temp file to its target: a rename where possible, else a copy followed by
     * deleting the source. Fails with 1005 when the source is gone, 1037 when the copy fails.
     */
    public static boolean moveFile(DownloadFileHandle from, DownloadFileHandle to) throws BaseException {
        if (from == null || to == null) {
            return false;
        }
        // For a Uri source, exists() is a size check, so an empty source also throws 1005.
        if (!from.exists()) {
            throw new BaseException(1005, "source file not exist: " + from.getPath());
        }
        // A UriFileHandle or ErrorFileHandle source always returns false here and goes to the copy
        // below.
        if (from.renameTo(to)) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = from.openInputStream();
            out = to.openOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (IOException e) {
            // Only IOException is mapped to 1037; the streams are closed in the finally block
            // either way.
            throw new BaseException(1037, e);
        } finally {
            CodecUtils.closeQuietly(in, out);
        }
        // The delete result is ignored; success is judged only by whether the target now exists,
        // which for a Uri target means a non-zero size.
        from.delete2();
        return to.exists();
    }

    /** The directory a save path names, or null for an empty path. */
    public static String resolveSavePath(String savePath) {
        if (TextUtils.isEmpty(savePath)) {
            return null;
        }
        // Drops one trailing slash, e.g. "/sdcard/dl/" becomes "/sdcard/dl" and "a//" becomes
        // "a/"; the root "/" is kept as is.
        return savePath.endsWith("/") && savePath.length() > 1 ? savePath.substring(0, savePath.length() - 1) : savePath;
    }

    /**
     * Deletes what a task left on disk: its temp file and, with deleteTarget, its target file.
     */
    public static void clearFilesWithFlag(DownloadInfo info, boolean deleteTarget) {
        if (info == null) {
            return;
        }
        // The temp file is removed whatever deleteTarget says.
        CodecUtils.deleteFiles(info.getSaveDirectory(), info.getTempFileName());
        if (deleteTarget && !TextUtils.isEmpty(info.savePath) && !TextUtils.isEmpty(info.name)) {
            // Both flags are false: a local target skips the deletability check, and a Uri target,
            // being non-writable, is deleted through the resolver rather than emptied.
            new DownloadFileHandle(info.savePath, info.name, false, false).delete2();
        }
    }

    /** Deletes the temp file and the target file of info in saveDir (its save path when null). */
    public static void deleteDownloadFiles(DownloadInfo info, String saveDir) {
        if (info == null) {
            return;
        }
        CodecUtils.deleteFiles(info.getSaveDirectory(), info.getTempFileName());
        // An empty saveDir falls back to the task's savePath; the two are never combined.
        String dir = TextUtils.isEmpty(saveDir) ? info.savePath : saveDir;
        if (!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(info.name)) {
            new DownloadFileHandle(dir, info.name, false, false).delete2();
        }
    }


    /**
     * 文件类型到多媒体数据库表的映射
     */
    public static SparseArray<MediaStoreTable> mediaTables;

    static {
        // Any failure is swallowed, leaving whatever entries were already put; missing types then
        // read as unknown to getUriType and checkUriAccessible.
        try {
            mediaTables = new SparseArray<>();
            boolean hasApi29 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            // From API 29, keys 2 to 5 cover images, video, audio and downloads on the primary
            // external volume; below it only keys 2 to 4 are registered.
            if (hasApi29) {
                mediaTables.put(2, MediaStoreTable.create(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), MediaStore.MediaColumns._ID));
                mediaTables.put(3, MediaStoreTable.create(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), MediaStore.MediaColumns._ID));
                mediaTables.put(4, MediaStoreTable.create(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), MediaStore.MediaColumns._ID));
                mediaTables.put(5, MediaStoreTable.create(MediaStore.Downloads.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns._ID));
            } else {
                mediaTables.put(2, MediaStoreTable.create(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns._ID));
                mediaTables.put(3, MediaStoreTable.create(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns._ID));
                mediaTables.put(4, MediaStoreTable.create(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns._ID));
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * 检查 Uri 是否可访问,不可访问时抛出异常
     */
    public static void checkUriAccessible(Uri uri, int type) throws Throwable {
        // An unknown type, such as the -1 that getUriType returns for an unrecognised content
        // path, fails here before any query.
        MediaStoreTable table = mediaTables.get(type);
        if (table == null) {
            throw new Throwable(CommonUtils.concatInt("Fail to check Uri, type error :", type));
        }
        String selection = CommonUtils.appendTwoStrings(new StringBuilder(), table.columnName, " = ?");
        // Matches the Uri's last segment against the table's ID column, e.g. .../images/media/12
        // looks for _id = 12.
        String[] selectionArgs = new String[]{uri.getLastPathSegment()};
        Cursor cursor = null;
        try {
            Uri contentUri = table.contentUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 this also matches rows still marked pending, so an item that is
                // still being written is found.
                contentUri = MediaStore.setIncludePending(contentUri);
            }
            cursor = DownloadManager.getContext().getContentResolver().query(contentUri, null, selection, selectionArgs, null);
            // A missing row throws, which DownloadFileHandle turns into an ErrorFileHandle.
            if (cursor == null || !cursor.moveToFirst()) {
                throw new Throwable("Fail to check Uri with cursor.");
            }
        } finally {
            CodecUtils.closeCursor(cursor);
        }
    }

    /**
     * 判断文件是否存在且大小大于0
     */
    public static boolean isNonEmptyFile(DownloadFileHandle file) {
        // file must not be null; exists() runs first, so length() is read only for existing files.
        return file.exists() && file.length() > 0;
    }

    /**
     * 获得 Uri 所指向文件的大小,若失败则返回 -1
     */
    public static long getUriFileSize(Uri uri) {
        ParcelFileDescriptor pfd = null;
        try {
            pfd = openUriDescriptor(uri, "r");
            // The descriptor is used only for its size and is closed in the finally block; any
            // failure, including a null Uri, yields -1.
            return pfd.getStatSize();
        } catch (Throwable throwable) {
            return -1;
        } finally {
            CodecUtils.closeDescriptor(pfd);
        }
    }

    /**
     * 返回一个FileDescriptor,失败将抛出 IOException
     */
    public static ParcelFileDescriptor openUriDescriptor(Uri uri, String mode) throws IOException {
        if (uri == null) {
            throw new IOException("Fail to get ParcelFileDescriptor, uri is null");
        }
        try {
            // mode is passed straight to the resolver; this file uses "r" for reading and "w" for
            // writing.
            ParcelFileDescriptor pfd = DownloadManager.getContext().getContentResolver().openFileDescriptor(uri, mode);
            if (pfd != null) {
                return pfd;
            } else {
                throw new IOException ("Fail to get ParcelFileDescriptor, fileDescriptor is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every Exception in the try is rewrapped, including the null-descriptor IOException
            // above, so callers always see this message with the real cause attached.
            throw new IOException("Fail to get ParcelFileDescriptor", e);
        }
    }

    /**
     * 判断该路径是否是公共存储路径
     * 注意： Sdcard/Android/data/包名 与 obb 路径会当作程序私有路径处理
     */
    public static boolean isPublicStoragePath(String path) {
        // Recognised media Uris count as public storage.
        if (isContentUri(path)) {
            return true;
        }
        if (path.startsWith(Environment.getExternalStorageDirectory().getPath())) {
            File externalCacheDir = DownloadManager.getContext().getExternalCacheDir();
            // The cache dir's parent spans the app's whole private external directory, not just
            // its cache.
            String otherSpecialPath = externalCacheDir != null ? externalCacheDir.getParent() : null;
            if (otherSpecialPath != null && path.startsWith(otherSpecialPath)) {
                return false;
            }
            otherSpecialPath = DownloadManager.getContext().getObbDir().getAbsolutePath();
            // Anything else under the external storage root is public; paths outside it return
            // false.
            return !path.startsWith(otherSpecialPath);
        }
        return false;
    }

    /**
     * 获得 Uri 对应的类型:-1 表示错误,1 表示本地路径,更大的值表示多媒体数据库表
     */
    public static int getUriType(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        if (path.startsWith("content")) {
            for (int i = 0; i < mediaTables.size(); i++) {
                int type = mediaTables.keyAt(i);
                String contentUri = mediaTables.get(type).uriString;
                // From API 29 the table Uris name the external_primary volume, and accepting the
                // plain external name as well lets both forms match; below API 29 the Uris lack
                // that segment, so the replace changes nothing.
                if (path.startsWith(contentUri) || path.startsWith(contentUri.replace("/" + MediaStore.VOLUME_EXTERNAL_PRIMARY + "/", "/" + MediaStore.VOLUME_EXTERNAL + "/"))) {
                    return type;
                }
            }
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * 判断该路径是否是多媒体数据库路径
     * 注意本地路径也会返回 false
     */
    public static boolean isContentUri(String path) {
        // -1 and 1 both give false, so only a recognised media table type returns true.
        return getUriType(path) > 1;
    }

    /**
     * 多媒体数据库表
     */
    public static class MediaStoreTable {

        public Uri contentUri;
        /**
         * Kept as text so getUriType can prefix-match paths without rebuilding the string.
         */
        public String uriString;
        /**
         * The column compared with the Uri's last segment in checkUriAccessible.
         */
        public String columnName;

        /**
         * 根据 Uri 和 name 创建一个 MediaStoreTable
         */
        public static MediaStoreTable create(Uri contentUri, String name) {
            MediaStoreTable table = new MediaStoreTable();
            table.contentUri = contentUri;
            table.uriString = contentUri.toString();
            table.columnName = name;
            return table;
        }
    }

}
