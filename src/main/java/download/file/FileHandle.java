package download.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implemented by local, media Uri and error handles, and DownloadFileHandle chooses among them.
 * getFileType returns 1 for local files, the media table key (2 to 5) for Uris and -1 for the
 * error handle.
 */
public interface FileHandle {
    /**
     * 检查该文件类型
     */
    int getFileType();
    /**
     * 获得文件输入流
     */
    FileInputStream openInputStream() throws IOException;

    /**
     * 获取文件路径
     */
    String getPath();

    /**
     * 获取目标所在文件夹
     */
    File getParentFile();

    /**
     * 获取文件绝对路径
     */
    String getAbsolutePath();

    /**
     * 判断该路径是否是一个文件夹
     */
    boolean isDirectory();

    /**
     * 获取对应的 File 对象
     */
    File getFile();

    /**
     * 判断文件是否存在
     */
    boolean exists();

    /**
     * The time that the file was last modified
     */
    long lastModified();

    /**
     * Deletes the file or directory
     */
    boolean delete2();

    /**
     * Opens an FileOutputStream to write into the file
     */
    FileOutputStream openOutputStream() throws IOException;

    /**
     * Sets the last-modified time of the file system entry named by this abstract pathname.
     */
    boolean setLastModified(long time);

    /**
     * Returns the length of the file
     */
    long length();

    /**
     * Renames the file denoted by this abstract pathname.
     */
    boolean renameTo(DownloadFileHandle file);

    /**
     * 判断该文件是否能够被调用者写入
     * 注意,对于 Uri 类型文件而言,它的 canWrite() 返回值永远是 true
     */
    boolean canWrite();

    /**
     * 获取错误信息
     *
     * @return 返回错误信息
     */
    String getErrorMessage();

}
