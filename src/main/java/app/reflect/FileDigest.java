/*
 * Computes a file's MD5 digest by streaming it through a DigestInputStream in 256 KB chunks, then
 * renders the digest bytes as uppercase hex, two characters per byte, returning null when the file
 * is null or reading fails.
 */
package app.reflect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件摘要，令文件生成md5摘要
 */
public final class FileDigest {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 根据输入的文件，得到一个文件的md5摘要（大写十六进制），失败时返回 null
     */
    public static String computeMd5(File file) {
        byte[] digest = null;
        if (file != null) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                MessageDigest md = MessageDigest.getInstance("MD5");
                DigestInputStream dis = new DigestInputStream(fis, md);
                byte[] buffer = new byte[256 * 1024];
                // Each read updates the digest as a side effect; the loop stops at end of stream,
                // when read returns -1.
                while (dis.read(buffer) > 0) {
                    //loop
                }
                digest = dis.getMessageDigest().digest();
            } catch (NoSuchAlgorithmException | IOException e) {
                // On failure digest stays null, so the method returns null.
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        String result = null;
        if (digest != null && digest.length > 0) {
            char[] str = new char[digest.length * 2];
            int k = 0;
            for (int i = 0; i < digest.length; i++) {
                byte byte0 = digest[i];
                // The byte is sign-extended to int before shifting, so the mask keeps only the
                // high nibble; for example, byte 0xA7 yields 'A' then '7'.
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            result = new String(str);
        }
        return result;
    }
}
