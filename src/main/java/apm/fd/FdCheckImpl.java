package apm.fd;

import android.system.Os;

import com.bytedance.services.apm.api.IFdCheck;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads /proc/self/fd: one entry per open descriptor, the path (or pipe, socket, anon inode)
 * that it links to.
 */
public class FdCheckImpl implements IFdCheck {

    @Override
    public List<String> getFdList() {
        List<String> result = new ArrayList<>();
        File[] fds = new File("/proc/self/fd").listFiles();
        if (fds == null) {
            return result;
        }
        for (File fd : fds) {
            try {
                result.add(Os.readlink(fd.getAbsolutePath()));
            } catch (Throwable e) {
                // The descriptor closed while the list was read.
            }
        }
        return result;
    }
}
