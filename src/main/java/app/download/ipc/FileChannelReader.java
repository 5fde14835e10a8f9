/*
 * Reads a file through its FileChannel in chunks, copying through one reused heap buffer into the
 * caller's array. It seeks and reports the size through the same channel.
 */
package app.download.ipc;

import app.io.StreamReader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileChannelReader implements StreamReader {
  public final FileChannel channel;
  public final ByteBuffer buffer;
  public final FileInputStream stream;

  public FileChannelReader(FileInputStream stream) throws FileNotFoundException {
    this.stream = stream;
    this.channel = stream.getChannel();
    // Because the buffer has a fixed capacity, no single read returns more than 8192 bytes,
    // whatever length is requested.
    this.buffer = ByteBuffer.allocate(8192);
  }

  /**
   * Moves the channel position to offset, so the next read starts there.
   */
  @Override public void seek(long offset, long length) throws IOException {
    channel.position(offset);
  }

  @Override public void close() throws IOException {
    CodecUtils.closeQuietly(channel, stream);
  }

  @Override public long length() throws IOException {
    return this.channel.size();
  }

  @Override public int read(byte[] buff, int offset, int length) throws IOException {
    ((Buffer) buffer).limit(Math.min(length, buffer.capacity()));
    int bytes = this.channel.read(buffer);
    // A result of -1 means end of file and is returned as is. Otherwise flip exposes exactly the
    // bytes just read, and clear readies the buffer for the next call.
    if (bytes != -1) {
      ((Buffer) buffer).flip();
      buffer.get(buff, offset, bytes);
      ((Buffer) buffer).clear();
    }

    return bytes;
  }
}
