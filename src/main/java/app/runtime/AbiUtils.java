package app.runtime;

import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import app.reflect.FileDigest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The CPU ABI the host process runs with, and how a plugin apk's native libraries match it.
 */
public class AbiUtils {
    private static final String LIB_PREFIX = "lib/";

    /** The ABI of the host process: the first 64-bit ABI in a 64-bit process, else the first 32-bit one. */
    public static String getHostAbi() {
        String[] abis = Process.is64Bit() ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS;
        if (abis != null && abis.length > 0) {
            return abis[0];
        }
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** The ABI plugin classes are given as their primary one: the host's. */
    public static String getPrimaryCpuAbi() {
        return getHostAbi();
    }

    /** The ABI whose native libraries plugins load in this process. */
    public static String getMatchedAbi() {
        return getHostAbi();
    }

    /**
     * Whether the apk can run in the host process: it has no native libraries, or has them for
     * the host ABI. An unreadable apk is not supported.
     */
    public static boolean isAbiSupported(File apk) {
        if (apk == null || !apk.isFile()) {
            return false;
        }
        String hostDir = LIB_PREFIX + getHostAbi() + "/";
        boolean hasLibs = false;
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(LIB_PREFIX) && name.endsWith(".so")) {
                    if (name.startsWith(hostDir)) {
                        return true;
                    }
                    hasLibs = true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return !hasLibs;
    }

    /**
     * Extracts the apk's native libraries for the host ABI (lib/ABI/*.so) into targetDir; returns
     * whether every one was written. An apk without such libraries copies nothing and succeeds.
     */
    public static boolean copySo(String sourceApk, String targetDir, String packageName) {
        if (TextUtils.isEmpty(sourceApk) || TextUtils.isEmpty(targetDir)) {
            return false;
        }
        File dir = new File(targetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        String hostDir = LIB_PREFIX + getHostAbi() + "/";
        try (ZipFile zip = new ZipFile(sourceApk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || !name.startsWith(hostDir) || !name.endsWith(".so")) {
                    continue;
                }
                String fileName = name.substring(hostDir.length());
                if (fileName.contains("/") || fileName.contains("..")) {
                    continue;
                }
                File target = new File(dir, fileName);
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The MD5 of the file's content in hex. */
    public static String getFileMd5(File file) {
        return FileDigest.computeMd5(file);
    }
}
