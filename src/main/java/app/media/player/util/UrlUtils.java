package app.media.player.util;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Checksum helper of the media info reports.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** CRC32 of the text's UTF-8 bytes as lower-case hex; "" for an empty text. */
    public static String computeCrc(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return Long.toHexString(crc.getValue());
    }
}
