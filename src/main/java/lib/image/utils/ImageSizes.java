package lib.image.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageSizes {
    private static final int HEADER_LIMIT = 64 * 1024;

    /**
     * Reads a HEIF image's width and height from its 'ispe' (image spatial extents) property in
     * the file's first 64 KB; null when there is none.
     */
    public static int[] readSize(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while (bos.size() < HEADER_LIMIT && (n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        byte[] b = bos.toByteArray();
        for (int i = 0; i + 16 <= b.length; i++) {
            if (b[i] == 'i' && b[i + 1] == 's' && b[i + 2] == 'p' && b[i + 3] == 'e') {
                // box type, then 4 bytes of version and flags, then width and height
                return new int[]{readInt(b, i + 8), readInt(b, i + 12)};
            }
        }
        return null;
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }
}
