package download.file;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.IOException;

import app.hybrid.monitor.util.CommonUtils;
import download.service.DownloadManager;
import app.download.ipc.CodecUtils;

public class UriFileUtils {

    /**
     * 文件类型到多媒体数据库表的映射
     */
    public static SparseArray<MediaStoreTable> mediaTables;

    static {
        // Keys 2 to 5 are the type codes that getUriType returns; 1 is kept for local paths and -1
        // for errors. Only API 29 and above add key 5. If this block fails, the map may be partly
        // filled or empty.
        try {
            mediaTables = new SparseArray<>();
            boolean hasApi29 = Build.VERSION.SDK_INT >= 29;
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
        // A type with no table, such as -1 or 1, is rejected, so only media Uris can pass.
        MediaStoreTable table = mediaTables.get(type);
        if (table == null) {
            throw new Throwable(CommonUtils.concatInt("Fail to check Uri, type error :", type));
        }
        // Matches the row whose _ID equals the last path segment; for example, a Uri ending in /42
        // queries _ID = 42.
        String selection = CommonUtils.appendTwoStrings(new StringBuilder(), table.columnName, " = ?");
        String[] selectionArgs = new String[]{uri.getLastPathSegment()};
        Cursor cursor = null;
        try {
            Uri contentUri = table.contentUri;
            // On API 29 and above, pending rows are included, so an item still being written
            // counts as accessible.
            if (Build.VERSION.SDK_INT >= 29) {
                contentUri = MediaStore.setIncludePending(contentUri);
            }
            cursor = DownloadManager.getContext().getContentResolver().query(contentUri, null, selection, selectionArgs, null);
            // A null cursor and an empty result both count as not reachable.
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
        return file.exists() && file.length() > 0;
    }

    /**
     * 获得 Uri 所指向文件的大小,若失败则返回 -1
     */
    public static long getUriFileSize(Uri uri) {
        ParcelFileDescriptor pfd = null;
        try {
            // Any failure, including a null Uri, gives -1. getStatSize can also return -1 when the
            // size is unknown.
            pfd = openUriDescriptor(uri, "r");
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
            // The null-descriptor IOException thrown here is caught below and wrapped again, so
            // callers see one IOException with the cause kept.
            ParcelFileDescriptor pfd = DownloadManager.getContext().getContentResolver().openFileDescriptor(uri, mode);
            if (pfd != null) {
                return pfd;
            } else {
                throw new IOException ("Fail to get ParcelFileDescriptor, fileDescriptor is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("Fail to get ParcelFileDescriptor", e);
        }
    }

    /**
     * 判断该路径是否是公共存储路径
     * 注意： Sdcard/Android/data/包名 与 obb 路径会当作程序私有路径处理
     */
    public static boolean isPublicStoragePath(String path) {
        // Any media Uri counts as public.
        if (isContentUri(path)) {
            return true;
        }
        // Under external storage, the app's own directory (the parent of its external cache dir)
        // and its obb dir count as private, and the rest is public. Paths outside external storage
        // return false.
        if (path.startsWith(Environment.getExternalStorageDirectory().getPath())) {
            String otherSpecialPath = DownloadManager.getContext().getExternalCacheDir().getParent();
            if (otherSpecialPath != null && path.startsWith(otherSpecialPath)) {
                return false;
            }
            otherSpecialPath = DownloadManager.getContext().getObbDir().getAbsolutePath();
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
        // Matching is by string prefix against each table's Uri, in key order. A content Uri that
        // matches no table gives -1, and any other non-empty path is treated as local (1).
        if (path.startsWith("content")) {
            for (int i = 0; i < mediaTables.size(); i++) {
                int type = mediaTables.keyAt(i);
                String contentUri = mediaTables.get(type).uriString;
                if (path.startsWith(contentUri)) {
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
        // Only media types (2 and above) count, so local paths (1) and errors (-1) return false.
        return getUriType(path) > 1;
    }

    /**
     * 多媒体数据库表
     */
    public static class MediaStoreTable {

        public Uri contentUri;
        public String uriString;
        public String columnName;

        /**
         * 根据 Uri 和 name 创建一个 MediaStoreTable
         */
        public static MediaStoreTable create(Uri contentUri, String name) {
            MediaStoreTable table = new MediaStoreTable();
            table.contentUri = contentUri;
            // uriString is stored so that getUriType can compare prefixes without converting the
            // Uri on every call.
            table.uriString = contentUri.toString();
            table.columnName = name;
            return table;
        }
    }

}
