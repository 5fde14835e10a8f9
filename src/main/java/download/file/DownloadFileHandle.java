/*
 * Picks a concrete FileHandle for a path once, in the constructor, and forwards every interface
 * call to it unchanged. If getUriType classes the path as local (type 1), the handle is a
 * LocalFileHandle built from path and name. Any other path is parsed as a Uri, checked against its
 * media table and wrapped in a UriFileHandle. If parsing or the check throws, an ErrorFileHandle
 * holding the throwable's text is used instead, so the constructor itself never fails.
 */
package download.file;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadFileHandle implements FileHandle {

    /**
     * Every constructor branch assigns it, so it is never null after construction.
     */
    public FileHandle delegate;

    public DownloadFileHandle(String path, String name, boolean fake, boolean deletedCheck) {
        // Example: "/sdcard/Download" gives 1; an empty path or an unrecognised content Uri gives
        // -1, which falls to the Uri branch and then fails the table lookup in checkUriAccessible.
        int type =UriFileUtils.getUriType(path);
        // 1 表示本地文件路径
        if (type == 1) {
            delegate = new LocalFileHandle(path, name, fake);
        } else {
            try {
                Uri uri = Uri.parse(path);
                UriFileUtils.checkUriAccessible(uri, type);
                // name is not used on this branch, and deletedCheck becomes the handle's writable
                // flag, which decides how delete2 removes the item.
                delegate = new UriFileHandle(uri, type, deletedCheck);
            } catch (Throwable throwable) {
                delegate = new ErrorFileHandle(throwable.toString());
            }
        }

    }

    @Override
    public FileInputStream openInputStream() throws IOException {
        return delegate.openInputStream();
    }

    @Override
    public String getPath() {
        return delegate.getPath();
    }

    @Override
    public String getErrorMessage() {
        return delegate.getErrorMessage();
    }

    @Override
    public boolean canWrite() {
        return delegate.canWrite();
    }

    @Override
    public File getParentFile() {
        return delegate.getParentFile();
    }

    @Override
    public boolean renameTo(DownloadFileHandle file) {
        return delegate.renameTo(file);
    }

    @Override
    public String getAbsolutePath() {
        return delegate.getAbsolutePath();
    }

    @Override
    public boolean isDirectory() {
        return delegate.isDirectory();
    }

    @Override
    public File getFile() {
        return delegate.getFile();
    }

    @Override
    public boolean exists() {
        return delegate.exists();
    }

    @Override
    public int getFileType() {
        return delegate.getFileType();
    }

    @Override
    public long lastModified() {
        return delegate.lastModified();
    }

    @Override
    public boolean delete2() {
        return delegate.delete2();
    }

    @Override
    public FileOutputStream openOutputStream() throws IOException {
        return delegate.openOutputStream();
    }

    @Override
    public boolean setLastModified(long time) {
        return delegate.setLastModified(time);
    }

    @Override
    public long length() {
        return delegate.length();
    }
}
