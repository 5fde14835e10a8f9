/*
 * Copies one native library out of the installed APK into the app's private files directory, and
 * keeps its version in a ".ver" file beside it. The first run fills the shared CrashUtils.versions
 * map from the stored .ver files. A library is extracted again when its recorded version differs
 * from libVersion or when its file is missing. Extraction tries the base APK first and then each
 * split APK, and the new version is recorded only after a copy succeeds.
 */
package app.nativelib;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.crash.core.AppEnvironment;
import app.crash.core.ExceptionReporter;
import app.crash.core.consts.LibPaths;
import app.crash.core.extract.ApkLibExtractor;
import app.crash.core.util.CrashUtils;

import java.io.File;
import java.util.HashMap;

public final class NativeLibExtractTask implements Runnable {
    public final String libName;
    public final String libVersion;

    public NativeLibExtractTask(String libName, String libVersion) {
        this.libName = libName;
        this.libVersion = libVersion;
    }

    @Override
    public void run() {
        // load the stored .ver files once and drop leftovers that are neither .ver nor .so
        if (CrashUtils.versions == null) {
            CrashUtils.versions = new HashMap<>();
            File libDir = new File(AppEnvironment.context.getFilesDir(), LibPaths.libDir);
            String[] fileNames = libDir.list();
            if (fileNames != null) {
                for (String fileName : fileNames) {
                    if (fileName.endsWith(".ver")) {
                        // Strips the four-character ".ver" suffix, so "libfoo.ver" is stored under
                        // the key "libfoo".
                        String name = fileName.substring(0, fileName.length() - 4);
                        try {
                            CrashUtils.versions.put(name, CrashUtils.readFile(libDir.getAbsolutePath() + "/" + fileName));
                        } catch (Throwable e) {
                            ExceptionReporter.instance.reportException("NPTH_CATCH", e);
                        }
                    } else if (!fileName.endsWith(".so")) {
                        CrashUtils.deleteFile(new File(libDir, fileName));
                    }
                }
            }
        }
        // A library with no recorded version gets null from the map, and equals on null is false,
        // so it is extracted.
        boolean needExtract = !this.libVersion.equals((String) CrashUtils.versions.get(this.libName))
                || !new File(CrashUtils.getLibPath(this.libName)).exists();

        if (needExtract) {
            File targetLib = new File(CrashUtils.getLibPath(this.libName));
            // The parent directory is created before copying, and any old copy is deleted first so
            // that a failed extraction leaves no stale library behind.
            targetLib.getParentFile().mkdirs();
            if (targetLib.exists()) {
                targetLib.delete();
            }

            AppEnvironment.settings.isDebugMode();

            // 尝试把用户导入的so从apk中解压出来后将其保存在
            // 私有data目录
            String lastError = extractAPKLib(AppEnvironment.context, this.libName, targetLib);

            if (lastError == null) {
                CrashUtils.versions.put(targetLib.getName(), this.libVersion);
                try {
                    // Errors while writing the .ver file are ignored, but the in-memory map
                    // already holds the new version for the rest of this process.
                    CrashUtils.writeVersion(new File(AppEnvironment.context.getFilesDir() + LibPaths.libDir + this.libName + ".ver"),
                            this.libVersion, false);
                } catch (Throwable e) {
                }
            }
        }
    }

    // returns null on success, otherwise the last extraction error
    private String extractAPKLib(Context context, String soKey, File targetSO) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String lastError = ApkLibExtractor.extract(appInfo.sourceDir, soKey, targetSO);
        // 遍历 apk 所有 spilt 解压
        if (lastError != null) {
            // This is null when the app has no split APKs, and in that case the base APK's error
            // is returned.
            String[] splitSourceDirs = appInfo.splitSourceDirs;
            if (splitSourceDirs != null) {
                for (String splitSourceDir : splitSourceDirs) {
                    // Each failed split replaces lastError, so the returned message comes from the
                    // last split that was tried.
                    lastError = ApkLibExtractor.extract(splitSourceDir, soKey, targetSO);
                    if (lastError == null) {
                        return null;
                    }
                }
            }
        } else {
            return null;
        }

        return lastError;
    }
}
