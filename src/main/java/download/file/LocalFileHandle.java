/*
 * A FileHandle over a plain java.io.File built from a directory and an optional name, where nearly
 * every method is a direct call on that File. It adds two rules of its own. Reading requires a
 * regular file. A handle built with check may refuse to delete, and it still reports success while
 * leaving the file in place.
 */
package download.file;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.download.ipc.CodecUtils;

public class LocalFileHandle implements FileHandle {

    /**
     * Stays true unless the constructor's check replaces it with CodecUtils.isDeletable(path).
     */
    public boolean deletable = true;
    public File file;

    /**
     * LocalFileHandle 构造函数
     * @param path 输入 path 可能是文件夹路径(不带后缀),也可能是文件路径(带后缀)
     * @param name 文件名
     * @param check 是否需要在删除文件前先检验目标路径可删除
     */
    public LocalFileHandle(String path, String name, boolean check) {
        // With a name, path is the parent directory, e.g. ("/sdcard/dl", "a.apk") gives
        // /sdcard/dl/a.apk; without one, path is the file itself.
        if (!TextUtils.isEmpty(name)) {
            file = new File(path, name);
        } else {
            file = new File(path);
        }

        if (check) {
            // 判断该路径是否能够删除
            deletable = CodecUtils.isDeletable(path);
        }
    }

    @Override
    public int getFileType() {
        // Matches the 1 that getUriType returns for non-content paths.
        return 1;
    }

    @Override
    public FileInputStream openInputStream() throws IOException {
        if (!file.isFile()) {  // 不支持读取一个文件夹下的所有文件
            throw new IOException(file.getAbsolutePath() + " Fail to obtain InputStream, file type error");
        }
        return new FileInputStream(file);
    }

    @Override
    public String getPath() {
        return file.getPath();
    }

    @Override
    public boolean canWrite() {
        return file.canWrite();
    }

    @Override
    public File getParentFile() {
        return file.getParentFile();
    }

    @Override
    public boolean renameTo(DownloadFileHandle file) {
        // Renames onto the target's own File, so what the target's delegate returns from getFile
        // decides the destination.
        return this.file.renameTo(file.getFile());
    }

    @Override
    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public long lastModified() {
        return file.lastModified();
    }

    @Override
    public boolean delete2() {
        if (!deletable) {
            // An undeletable path returns true without touching the disk, so a true result does
            // not prove the file was removed.
            return true;
        }
        return file.delete();
    }

    @Override
    public FileOutputStream openOutputStream() throws IOException {
        // FileOutputStream creates the file or truncates an existing one; it fails if the parent
        // directory does not exist.
        return new FileOutputStream(file);
    }

    @Override
    public boolean setLastModified(long time) {
        return file.setLastModified(time);
    }

    @Override
    public long length() {
        return file.length();
    }

    @Override
    public String getErrorMessage() {
        return "";
    }

}
