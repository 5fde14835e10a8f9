package download.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ErrorFileHandle implements FileHandle {

    public String message = "";

    public ErrorFileHandle(String message) {
        this.message = message;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }

    @Override
    public FileInputStream openInputStream() throws IOException {
        // Returns null instead of throwing; checkMd5Status and moveFile call exists() first, which
        // is false here, so they stop before ever opening this stream.
        return null;
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public boolean canWrite() {
        return false;
    }

    @Override
    public File getParentFile() {
        return null;
    }

    @Override
    public boolean renameTo(DownloadFileHandle file) {
        return false;
    }

    @Override
    public String getAbsolutePath() {
        return "";
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public File getFile() {
        return null;
    }

    @Override
    public boolean exists() {
        return false;
    }

    @Override
    public int getFileType() {
        // -1 is the same code getUriType uses for errors, which keeps it apart from 1 for local
        // files and the media table keys.
        return -1;
    }

    @Override
    public long lastModified() {
        return 0;
    }

    @Override
    public boolean delete2() {
        return false;
    }

    @Override
    public FileOutputStream openOutputStream() throws IOException {
        return null;
    }

    @Override
    public boolean setLastModified(long time) {
        return false;
    }

    @Override
    public long length() {
        return 0;
    }
}
