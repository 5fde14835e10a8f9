package app.sdk.base.media.image.format;

/**
 * The leading bytes ("magic numbers") that identify the common image file formats.
 */
public final class ImageSignatures {

    public enum ImageFormat {
        UNKNOWN,
        GIF,
        JPG,
        PNG
    }

    /** "GIF87a" */
    public static final byte[] GIF87A = {'G', 'I', 'F', '8', '7', 'a'};

    /** "GIF89a" */
    public static final byte[] GIF89A = {'G', 'I', 'F', '8', '9', 'a'};

    /** JPEG start-of-image marker FF D8 FF. */
    public static final byte[] JPEG_SIGNATURE = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF};

    /** PNG: 89 'P' 'N' 'G' CR LF SUB LF. */
    public static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    private ImageSignatures() {
    }

    /**
     * True when header starts with every byte of signature.
     */
    public static boolean matches(byte[] header, byte[] signature) {
        if (header == null || signature == null || header.length < signature.length) {
            return false;
        }
        for (int i = 0; i < signature.length; i++) {
            if (header[i] != signature[i]) {
                return false;
            }
        }
        return true;
    }
}
