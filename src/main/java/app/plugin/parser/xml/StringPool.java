package app.plugin.parser.xml;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.net.probe.PluginInstallUtils;

/**
 * The string pool chunk of a binary XML file: the strings the document refers to by index, stored
 * as UTF-16 or, when the pool's UTF-8 flag is set, as UTF-8.
 */
public class StringPool {
    public static final int CHUNK_TYPE = 0x001C0001;
    public static final int UTF8_FLAG = 0x00000100;

    public int[] stringOffsets;
    public byte[] strings;
    public int[] styleOffsets;
    public int[] styles;
    public boolean utf8;

    /** Reads the chunk at the reader's position; it must be a string pool. */
    public static StringPool read(ChunkReader reader) throws IOException {
        PluginInstallUtils.checkChunkType(reader, CHUNK_TYPE);
        int chunkSize = reader.readInt();
        int stringCount = reader.readInt();
        int styleOffsetCount = reader.readInt();
        int flags = reader.readInt();
        int stringsOffset = reader.readInt();
        int stylesOffset = reader.readInt();

        StringPool pool = new StringPool();
        pool.utf8 = (flags & UTF8_FLAG) != 0;
        pool.stringOffsets = reader.readIntArray(stringCount);
        if (styleOffsetCount != 0) {
            pool.styleOffsets = reader.readIntArray(styleOffsetCount);
        }
        int size = (stylesOffset == 0 ? chunkSize : stylesOffset) - stringsOffset;
        if ((size % 4) != 0) {
            throw new IOException("String data size is not multiple of 4 (" + size + ").");
        }
        pool.strings = reader.readByteArray(size);
        if (stylesOffset != 0) {
            int stylesSize = chunkSize - stylesOffset;
            if ((stylesSize % 4) != 0) {
                throw new IOException("Style data size is not multiple of 4 (" + stylesSize + ").");
            }
            pool.styles = reader.readIntArray(stylesSize / 4);
        }
        return pool;
    }

    public int getCount() {
        return stringOffsets != null ? stringOffsets.length : 0;
    }

    /** The string at index, or null for an index outside the pool. */
    public String getString(int index) {
        if (index < 0 || stringOffsets == null || index >= stringOffsets.length) {
            return null;
        }
        int offset = stringOffsets[index];
        if (utf8) {
            // The UTF-16 length comes first, then the UTF-8 byte length; each takes one byte, or
            // two when the high bit of the first is set.
            offset += (strings[offset] & 0x80) != 0 ? 2 : 1;
            int length = strings[offset] & 0xFF;
            if ((length & 0x80) != 0) {
                length = ((length & 0x7F) << 8) | (strings[offset + 1] & 0xFF);
                offset += 2;
            } else {
                offset += 1;
            }
            return new String(strings, offset, length, StandardCharsets.UTF_8);
        }
        int length = getShort(strings, offset);
        if ((length & 0x8000) != 0) {
            length = ((length & 0x7FFF) << 16) | getShort(strings, offset + 2);
            offset += 4;
        } else {
            offset += 2;
        }
        return new String(strings, offset, length * 2, StandardCharsets.UTF_16LE);
    }

    public static int getShort(byte[] array, int offset) {
        return ((array[offset + 1] & 0xFF) << 8) | (array[offset] & 0xFF);
    }
}
