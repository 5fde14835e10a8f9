/*
 * Prunes the crash cache directory, but only in the main process. It keeps the five
 * highest-sorting folders under the cache root. Then, inside any folder holding more than ten
 * entries, it deletes subdirectories whose names lack a category_date@ pattern, keeps at most ten
 * subdirectories per category and deletes plain files over five megabytes. A throwable in that
 * second pass ends it for the remaining folders.
 */
package npth.crash.store;

import npth.crash.core.AppEnvironment;
import npth.crash.core.paths.LibPaths;
import io.storage.CrashDirs;
import npth.crash.core.util.CrashUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CrashFileCleaner implements Runnable {
  @Override
  public void run() {
    if (!CrashUtils.isMainProcess(AppEnvironment.context)) {
      return;
    }
    File cacheDir = new File(CrashDirs.getDirectory(AppEnvironment.context), LibPaths.cacheDirName);
    String[] ctxFolders = cacheDir.list();
    if (ctxFolders != null) {
      // Names are sorted in ascending order, so the loop deletes the lowest names; with 8 folders,
      // indices 0 to 2 go and the last 5 stay.
      if (ctxFolders.length > 5) {
        Arrays.sort(ctxFolders);
        for (int i = 0; i < ctxFolders.length - 5; i++) {
          CrashUtils.deleteFile(new File(cacheDir, ctxFolders[i]));
        }
      }
      // Listed again because the first pass may have deleted folders.
      ctxFolders = cacheDir.list();
      if (ctxFolders != null) {
        try {
          for (int i = 0; i < ctxFolders.length; i++) {
            File ctxFolder = new File(cacheDir, ctxFolders[i]);
            String[] files = ctxFolder.list();
            // Folders with ten or fewer entries are left untouched.
            if (files == null || files.length <= 10) {
              continue;
            }

            // Descending order makes the per-category count meet the highest names first, so
            // within one category the latest dates are kept.
            Arrays.sort(files, new ReverseStringComparator());

            HashMap<String, Integer> disRepReasonCount = new HashMap<>();
            for (int j = 0; j < files.length; j++) {
              File file = new File(ctxFolder, files[j]);
              if (file.isDirectory()) {
                //文件夹命名为：分类_时间@分类编号
                String r = "";
                try {
                  // Group 1 is greedy and takes everything before the last underscore followed by
                  // a NNNN-NN-NN date and @, so cat_NNNN-NN-NN@n yields cat.
                  Pattern pattern = Pattern.compile("([\\s\\S]*)_\\d{4}-\\d{2}-\\d{2}@[\\s\\S]*");
                  Matcher m = pattern.matcher(files[j]);
                  if (m.find()) {
                    r = m.group(1);
                  } else {
                    AppEnvironment.configManager.isDebugMode();
                  }
                } catch (Throwable e) {
                  AppEnvironment.configManager.isDebugMode();
                }
                if (r == "") {//不符合分类规定
                  file.getAbsolutePath();
                  AppEnvironment.configManager.isDebugMode();
                  CrashUtils.deleteFile(file);
                } else {
                  if (disRepReasonCount.containsKey(r)) {
                    // The first ten folders of a category, in descending order, are counted and
                    // kept; the eleventh and later ones are deleted.
                    if (disRepReasonCount.get(r) >= 10) {
                      file.getAbsolutePath();
                      AppEnvironment.configManager.isDebugMode();
                      CrashUtils.deleteFile(file);
                      continue;
                    }
                    disRepReasonCount.put(r, disRepReasonCount.get(r) + 1);
                  } else {
                    disRepReasonCount.put(r, 1);
                  }
                }
              } else {
                // 删除超过 5MB 的文件
                if (file.length() > 5242880L) {
                  file.getAbsolutePath();
                  AppEnvironment.configManager.isDebugMode();
                  CrashUtils.deleteFile(file);
                }
              }
            }
          }
        } catch (Throwable e) {
          AppEnvironment.configManager.isDebugMode();
        }
      }
    }
  }
}
