package backend;

import android.system.Os;
import android.system.OsConstants;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Seeks and reads a file descriptor as the device does (Robolectric leaves these native calls
 * empty): the uploader reads the app's images through them.
 */
@Implements(Os.class)
public class ShadowFileOs {

    @Implementation
    protected static long lseek(FileDescriptor fd, long offset, int whence) throws IOException {
        FileChannel channel = new FileInputStream(fd).getChannel();
        long base = whence == OsConstants.SEEK_END ? channel.size() : whence == OsConstants.SEEK_CUR ? channel.position() : 0;
        channel.position(base + offset);
        return channel.position();
    }

    @Implementation
    protected static int read(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount) throws IOException {
        int n = new FileInputStream(fd).getChannel().read(ByteBuffer.wrap(bytes, byteOffset, byteCount));
        return Math.max(n, 0);
    }
}
