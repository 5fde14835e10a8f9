/*
 * A FileHandle over a MediaStore content Uri. Reads, writes and sizes go through ContentResolver
 * file descriptors. The constructor looks up the item's DATA column once to get a filesystem File
 * for the parent, directory and timestamp queries; when that column is empty, those queries return
 * null, empty, false or 0. Existence is judged by descriptor size, so an empty item counts as
 * missing. renameTo always fails, which sends moveFile to its copy path.
 */
package download.file;

import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import download.service.DownloadManager;
import app.download.ipc.CodecUtils;

public class UriFileHandle implements FileHandle {

    /**
     * Chooses delete2's strategy: false deletes the row through the resolver, true only opens the
     * item for writing.
     */
    public boolean writable;
    public Uri uri;
    /**
     * When built by DownloadFileHandle, this is a mediaTables key whose table checkUriAccessible
     * has already found.
     */
    public int fileType;
    /**
     * 由 {@link #getPath()} 获得的 File 对象
     */
    public File file;

    public UriFileHandle(Uri uri, int type,boolean writable) {
        this.uri = uri;
        this.fileType = type;
        this.writable = writable;
        // Runs a resolver query during construction, so DownloadManager.getContext() must already
        // be available; file stays null when no row is found or the column is empty.
        String path = getPath();
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
        }
    }

    @Override
    public int getFileType() {
        return fileType;
    }

    @Override
    public FileInputStream openInputStream() throws IOException {
        if (uri == null) {
            throw new IOException("Fail to obtain InputStream, uri is null");
        }
        ParcelFileDescriptor pfd = UriFileUtils.openUriDescriptor(uri, "r");
        // Closing the returned stream also closes the descriptor.
        return new ParcelFileDescriptor.AutoCloseInputStream(pfd);
    }

    @Override
    public String getPath() {
        Uri documentUri = uri;
        SparseArray<UriFileUtils.MediaStoreTable> tables = UriFileUtils.mediaTables;
        String[] column = new String[]{MediaStore.Files.FileColumns.DATA};
        Cursor cursor = null;
        try {
            // Requests only the DATA column and reads it from the first row; any further rows are
            // ignored.
            cursor = DownloadManager.getContext().getContentResolver().query(documentUri, column, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column[0]);
                return cursor.getString(index);
            } else {
                return null;
            }
        } finally {
            // Runs after the return value is computed, so the cursor is closed on every path,
            // including a thrown query.
            CodecUtils.closeCursor(cursor);
        }
    }

    @Override
    public File getParentFile() {
        if (file != null) {
            return file.getParentFile();
        } else {
            return null;
        }
    }

    @Override
    public String getAbsolutePath() {
        if (file != null) {
            return file.getAbsolutePath();
        } else {
            return "";
        }
    }

    @Override
    public boolean isDirectory() {
        if (file != null) {
            return file.isDirectory();
        } else {
            return false;
        }
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public boolean exists() {
        // getUriFileSize returns -1 on failure, so both an unreadable item and a zero-byte one
        // count as absent; e.g. a freshly inserted empty entry gives 0 and false.
        return UriFileUtils.getUriFileSize(uri) > 0;
    }

    @Override
    public long lastModified() {
        // Returns 0 when the DATA path is unknown or no longer on disk.
        if (file != null && file.exists()) {
            return file.lastModified();
        } else {
            return 0;
        }
    }

    @Override
    public boolean delete2() {
        FileOutputStream fos;
        // 不可写时通过 ContentResolver 删除;否则以 "w" 模式打开,将内容清空
        try {
            // The resolver branch returns whether the resolver deleted the item. In the writable branch, true
            // means the item was opened for writing, not removed.
            if(!writable){
                Uri documentUri = uri;
                SparseArray<UriFileUtils.MediaStoreTable> tables = UriFileUtils.mediaTables;
                // True only when the resolver reports at least one row deleted.
                return DownloadManager.getContext().getContentResolver().delete(documentUri, null, null) > 0;
            }
            fos = openOutputStream();
            try {
                fos.write(new byte[]{});
                fos.close();
                return true;
            } catch (Throwable throwable) {
                return false;
            }
        } catch (Throwable throwable) {
            return false;
        }
    }

    @Override
    public FileOutputStream openOutputStream() throws IOException {
        if (uri == null) {
            throw new IOException("Fail to obtain OutputStream, uri is null");
        }
        ParcelFileDescriptor pfd = UriFileUtils.openUriDescriptor(uri, "w");
        // Closing the stream closes the descriptor; openUriDescriptor turns any resolver failure
        // into an IOException.
        return new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
    }

    @Override
    public boolean setLastModified(long time) {
        if (file != null && file.exists()) {
            return file.setLastModified(time);
        }
        return false;
    }

    @Override
    public long length() {
        // Returns -1 when the descriptor cannot be opened, so a negative value is not a size.
        return UriFileUtils.getUriFileSize(uri);
    }

    @Override
    public String getErrorMessage() {
        return "";
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public boolean renameTo(DownloadFileHandle file) {
        // Always false, so UriFileUtils.moveFile copies the bytes and then calls delete2 on the
        // source.
        return false;
    }
}
