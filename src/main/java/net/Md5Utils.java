/*
 * Computes MD5 digests of a file, a string or a byte array and returns them as text from
 * CommonUtils.toHexString. Every method returns null instead of throwing when hashing fails, and
 * the string and byte versions also return null for empty input.
 */
package net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import app.hybrid.monitor.util.CommonUtils;

public final class Md5Utils {

    public static String md5OfFile(File file) {
        String md5 = null;
        FileInputStream fis = null;
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            if (null == localMessageDigest) {
                return md5;
            }

            int bufferSize = 8 * 1024;
            fis = new FileInputStream(file);
            byte[] buf = new byte[bufferSize];
            int numRead;
            // Reads in 8 KiB chunks until read returns -1 at end of file; for an empty file the
            // loop never runs and the digest of no bytes is returned.
            while ((numRead = fis.read(buf, 0, bufferSize)) > 0) {
                localMessageDigest.update(buf, 0, numRead);
            }
            md5 = CommonUtils.toHexString(localMessageDigest.digest());
        } catch (Exception localException) {
        } finally {
            // The stream is closed whether or not hashing succeeded, and a close error is only
            // printed.
            if (null != fis)
                try {
                    fis.close();
                } catch (IOException localIOException2) {
                    localIOException2.printStackTrace();
                }
        }

        // Any failure, such as a missing file, leaves md5 null here.
        return md5;
    }


    public static String md5OfString(String content) {
        String md5 = null;
        try {
            if (content == null || content.length() == 0) {
                return md5;
            }
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // Encodes as UTF-8, so the same text hashes the same whatever the platform's default
            // charset.
            mdInst.update(content.getBytes("UTF-8"));
            md5 = CommonUtils.toHexString(mdInst.digest());
        } catch (Exception localException) {
        }

        return md5;
    }

    public static String md5OfBytes(byte[] bites) {
        String md5 = null;
        try {
            if (null == bites || bites.length == 0) {
                return md5;
            }
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(bites);
            md5 = CommonUtils.toHexString(mdInst.digest());
        } catch (Exception localException) {
        }

        return md5;
    }

}
