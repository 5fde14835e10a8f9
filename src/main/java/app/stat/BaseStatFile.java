/*
 * Base for stat-file readers. read creates a File from the path on first use, calls parse, and
 * caches the returned StatInfo in lastInfo. The default parse returns null, so subclasses supply
 * the real parsing.
 */
package app.stat;

import app.cpu.AssistLog;

import java.io.File;

public abstract class BaseStatFile {

    public String path;
    public File file;
    public StatInfo lastInfo;

    public BaseStatFile(String path) {
        this.path = path;
    }

    public StatInfo parse(File file) {
        return null;
    }

    public StatInfo read() {
        // A null path returns null and leaves lastInfo untouched.
        if (path == null) {
            if (AssistLog.DEBUG) {

            }
            return null;
        }
        // The File is created once and reused on later reads, so changing path afterwards has no
        // effect.
        if (file == null) {
            file = new File(path);
        }

        lastInfo = parse(file);

        return lastInfo;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BaseStatFile{");
        sb.append("mPath='").append(path).append('\'');
        sb.append(", mFile=").append(file);
        sb.append(", mLastInfo=").append(lastInfo);
        sb.append('}');
        return sb.toString();
    }

}
