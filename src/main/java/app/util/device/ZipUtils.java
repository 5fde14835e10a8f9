/*
 * Builds zip archives from files and folders, copies streams and files to disk, deletes folder
 * trees and finds files inside the app's storage folders. zipFolder and zipFiles open the archive
 * and hand each path to a recursive helper, addToZip or addEntry, which walk folders and write one
 * entry per file but name entries differently. extractFile opens a file and lets saveStream copy
 * it, and saveStream closes the stream it is given. getPackageFile maps a location key to an app
 * folder and uses resolveInside to keep only results whose canonical path lies within that folder.
 */
package app.util.device;

import android.content.Context;
import android.text.TextUtils;

import cloud.monitor.CloudMessageManager;
import j.g.monitor.ApmConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip 操作工具类
 */
public class ZipUtils {
    /**
     * 递归压缩文件或文件夹
     *
     * @param zipOutputSteam  目标 zip 输出流
     * @param fileOrDirectory 待压缩的文件或文件夹
     * @param parentName      条目名称
     * @throws Exception 错误。
     */
    public static void addToZip(ZipOutputStream zipOutputSteam, File fileOrDirectory, String parentName)
            throws Exception {
        // Names use "/" separators; for a folder holding a.txt and sub/b.txt, a call with
        // parentName "" writes a.txt, sub/ and sub/b.txt, so the root gets no entry while an empty
        // subfolder still keeps its "sub/" entry.
        if (!fileOrDirectory.isDirectory()) {
            // 压缩文件
            zipOutputSteam.putNextEntry(new ZipEntry(parentName));
            FileInputStream input = null;
            try {
                input = new FileInputStream(fileOrDirectory);
                int temp = 0;
                while ((temp = input.read()) != -1) {
                    zipOutputSteam.write(temp);
                }
            } finally {
                // The input is closed even when writing fails, and a close error is swallowed so
                // it cannot replace the original exception.
                if (input != null) {
                    try {
                        input.close();
                    } catch (Throwable t) {
                        // Suppressed
                    }
                }
            }
        } else {
            File[] entries = fileOrDirectory.listFiles();
            // 压缩目录
            if (parentName.length() != 0) {
                zipOutputSteam.putNextEntry(new ZipEntry(parentName + "/"));
            }
            // The slash is appended only to a nonempty name, so top-level children get bare names
            // with no leading "/".
            parentName = parentName.length() == 0 ? "" : parentName + "/";
            for (int i = 0; i < entries.length; i++) {
                addToZip(zipOutputSteam, entries[i], parentName + entries[i].getName());
            }
        }
    }

    /**
     * Unlike addToZip, folders get no entry of their own, so empty folders are dropped, and the
     * folder's own name joins the prefix: a folder logs with path "" gives logs/a.txt, joined with
     * File.separator.
     */
    public static void addEntry(File file, ZipOutputStream out, String path) {
        // 判断是文件还是文件夹
        if (file.isDirectory()) {
            String nextPath = path + file.getName() + File.separator;
            // 获取此文件夹的所有文件
            if (file.exists()) {
                File files[] = file.listFiles();
                // 遍历文件夹里面所有文件
                for (int i = 0; i < files.length; i++) {
                    addEntry(files[i], out, nextPath);
                }
            }
        } else { // 当不是文件夹的时候，就是一个文件
            if (ApmConfig.isDebugEnabled()) {
                file.getName();
            }
            // A file that does not exist is skipped without error; read or write failures are
            // rethrown unchecked.
            if (file.exists()) {
                InputStream inputStream = null;
                BufferedInputStream input = null;
                try {
                    inputStream = new FileInputStream(file);
                    input = new BufferedInputStream(inputStream);
                    ZipEntry entry = new ZipEntry(path + file.getName());
                    out.putNextEntry(entry);

                    int count;
                    byte data[] = new byte[8192];
                    // Only count bytes are written each time, so a short final read adds no
                    // leftover bytes from the buffer.
                    while ((count = input.read(data, 0, 8192)) != -1) {
                        out.write(data, 0, count);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (Throwable t) {
                            // Suppressed
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable t) {
                            // Suppressed
                        }
                    }
                }
            }
        }
    }

    /**
     * Each path is checked and added in order with an empty base, so a folder keeps its own name
     * at the top of its entries; a missing path ends the run with an unchecked exception, and
     * entries already written stay in the closed archive.
     */
    public static void zipFiles(String zipFileName, String... files) {
        File zipFile = new File(zipFileName);
        FileOutputStream outputStream = null;
        CheckedOutputStream cos = null;
        ZipOutputStream zipOutputStream = null;
        try {
            outputStream = new FileOutputStream(zipFile);
            cos = new CheckedOutputStream(outputStream, new CRC32());
            zipOutputStream = new ZipOutputStream(cos);
            String basedir = "";
            for (String fileName : files) {
                File f = new File(fileName);
                if (!f.exists()) {
                    throw new RuntimeException(fileName + "不存在！");
                }
                addEntry(f, zipOutputStream, basedir);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // The zip stream is closed first so its closing records pass through the checksum
            // stream into the file; the two later closes find streams already closed.
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.close();
                } catch (Throwable t) {
                    // Suppressed
                }
            }
            if (cos != null) {
                try {
                    cos.close();
                } catch (Throwable t) {
                    // Suppressed
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable t) {
                    // Suppressed
                }
            }
        }
    }

    /**
     * 将文件复制到指定目录
     *
     * @param zipPath  源文件路径
     * @param destPath 目标文件夹路径
     * @param fileName 目标文件名称
     * @return 是否成功
     */
    public static boolean extractFile(String zipPath, String destPath, String fileName) {
        // The source file is copied byte for byte, not unpacked; an empty argument or a failure to
        // open or copy gives false, and an open failure prints its stack trace.
        if (!TextUtils.isEmpty(zipPath) && !TextUtils.isEmpty(destPath) && !TextUtils.isEmpty(fileName)) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(zipPath);
                return saveStream(inputStream, destPath, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取 cloudMessage 通用目录
     */
    public static File getCloudMessageDir(Context context) {
        // Uses the app's external files folder named cloudMessage, and falls back to the same name
        // under internal files when that call returns null.
        String childDirName = "cloudMessage";
        File destDir = context.getExternalFilesDir(childDirName);
        if (destDir == null) {
            destDir = new File(context.getFilesDir(), childDirName);
        }
        if (!destDir.exists()) {
            destDir.mkdir();
        }
        return destDir;
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param dirPath 要删除的根目录
     * @return 路径不存在或不是文件夹时返回 true，否则返回是否全部删除成功
     */
    public static boolean deleteRecursively(String dirPath) {
        // Returns true for a missing path or a plain file without deleting anything.
        File file = new File(dirPath);
        boolean res = true;
        if (file.exists() && file.isDirectory()) {
            // Because of the short-circuit, after one delete fails later children are not
            // attempted and the folder itself is kept, so false can mean a partly deleted tree.
            for (File mFile : file.listFiles()) {
                if (mFile.isDirectory()) {
                    res = res && deleteRecursively(mFile.getAbsolutePath());
                } else {
                    res = res && mFile.delete();
                }
            }
            res = res && file.delete();
        }
        return res;
    }

    /**
     * 根据存储位置拼接指定子文件
     *
     * @param location 存储位置。
     * @param fileName 子文件路径。
     * @return 最终文件路径，未知位置或路径超出存储位置时返回 null。
     */
    public static File getPackageFile(String location, String fileName) {
        // Throws NullPointerException when getInstance() returns null, before appContext is read.
        Objects.requireNonNull(CloudMessageManager.getInstance());
        Context context = CloudMessageManager.appContext;
        File file;
        // Each key picks one app folder, e.g. "sd_package" uses the parent of the external files
        // folder; any other key gives null.
        switch (location) {
            case "sd_package_file":
                file = resolveInside(context.getExternalFilesDir(null), fileName);
                break;
            case "sd_package_cache":
                file = resolveInside(context.getExternalCacheDir(), fileName);
                break;
            case "data_package_cache":
                file = resolveInside(context.getCacheDir(), fileName);
                break;
            case "sd_package":
                file = resolveInside(context.getExternalFilesDir(null).getParentFile(), fileName);
                break;
            case "data_package":
                file = resolveInside(context.getFilesDir().getParentFile(), fileName);
                break;
            case "data_package_file":
                file = resolveInside(context.getFilesDir(), fileName);
                break;
            default:
                file = null;
                break;
        }
        return file;
    }

    /**
     * Both paths are made canonical, resolving "..", before comparing: with base /data/app/files,
     * "logs/a.txt" passes, while "../x" becomes /data/app/x and gives null, as does any
     * IOException.
     */
    private static File resolveInside(File baseDir, String fileName) {
        File file = new File(baseDir, fileName);
        try {
            // With a null base the file is just the relative name, so it is checked against the
            // canonical form of an empty path, the current working folder.
            String basePath = (baseDir != null ? baseDir : new File("")).getCanonicalPath();
            String targetPath = file.getCanonicalPath();
            // The separator is added before the prefix test so a sibling like /data/app/files2
            // does not count as inside /data/app/files.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (targetPath.equals(basePath) || targetPath.startsWith(prefix)) {
                return file;
            }
        } catch (IOException e) {
            // fall through
        }
        return null;
    }

    /**
     * 保存流的内容
     *
     * @param inputStream 输入流
     * @param savePath    保存的文件夹路径
     * @param fileName    保存的文件名称
     * @return 是否成功
     */
    public static boolean saveStream(InputStream inputStream, String savePath, String fileName) {
        FileOutputStream outputStream = null;
        try {
            File dir = new File(savePath);
            // Missing folders are created first; if that fails nothing is written and false is
            // returned.
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            File file = new File(dir, fileName);
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            // Closing inside the try means a close failure also returns false; the closes in
            // finally then have no further effect.
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    // do nothing
                }
            }
            // The caller's stream is closed on every path, including the early false return, so it
            // cannot be reused after this call.
            try {
                inputStream.close();
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * 对 srcFolder 目录进行压缩至文件 destFilePath
     *
     * @param srcFolderPath 待压缩的文件夹。
     * @param destFilePath  压缩后存放路径。
     * @throws Exception 错误。
     */
    public static void zipFolder(String srcFolderPath, String destFilePath) throws Exception {
        // 提供了一个数据项压缩成一个ZIP归档输出流
        ZipOutputStream out = null;

        // Passing "" puts the folder's contents at the archive root without the folder name,
        // unlike zipFiles; errors reach the caller after the stream is closed.
        try {
            File folder = new File(srcFolderPath);

            // 文件夹压缩
            out = new ZipOutputStream(new FileOutputStream(destFilePath));
            addToZip(out, folder, "");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable t) {
                    // Suppressed
                }
            }
        }
    }
}
