/*
 * Keeps one crash directory per process and pairs each crash header file (.ctx2) with its log data
 * file (.allData), both named start-end plus suffix. saveCrash uses the latest .ctx2 record as
 * currentRecord and compares its header with the new one. It then starts a record from app start,
 * carries the previous start time over, or writes nothing, and finally prunes old files.
 * loadDataAt maps a session start time back to an .allData file.
 */
package npth.crash.store;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.crash.entity.Header;

import app.util.CommonUtils;
import app.crash.sdk.AppEnvironment;
import apm.log.ExceptionLogger;
import app.crash.sdk.model.CrashInfoBuilder;
import crash.constants.LibPaths;
import io.storage.JsonFileWriter;
import utils.ProcessInfo;
import io.storage.CrashDirs;
import app.crash.processor.CrashConfig;
import app.crash.sdk.util.CrashUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保存和恢复崩溃数据
 */

public class CrashRecordStore {
  /**
   * Parses the start and end times from a name such as 100-200.ctx2 split on '-' and '.'; a name
   * without two numeric parts throws here.
   */
  public static class CrashRecord {
    public final File file;
    public final long startTime;
    public long endTime;
    public JSONObject header;
    public long selectedTime;

    public CrashRecord(File file) {
      this.file = file;
      String[] split = file.getName().split("-|\\.");
      this.startTime = Long.parseLong(split[0]);
      this.endTime = Long.parseLong(split[1]);
    }

    /**
     * Reads the file as JSON once and caches it; unreadable or malformed content yields an empty
     * object, never null.
     */
    public JSONObject getHeader() {
      if (header == null) {
        try {
          header = new JSONObject(CrashUtils.readFile(file));
        } catch (Throwable e) {
        }
        if (header == null) {
          header = new JSONObject();
        }
      }
      return header;
    }
  }

  public final File dir;
  public final File didFile;
  public final File deviceUuidFile;
  public final Context context;

  public CrashRecord currentRecord;

  public static CrashRecordStore instance;

  public File[] cachedCtxFiles;

  public static CrashRecordStore getInstance() {
    if (instance == null) {
      instance = new CrashRecordStore(AppEnvironment.context);
    }
    return instance;
  }

  public CrashRecordStore(Context context) {
    String rootName = CrashDirs.dirName;
    // The name is the prefix plus main for the main process, otherwise the process name with ':'
    // replaced by '@', so each process writes separately.
    File fileRoot = new File(CrashDirs.getCrashDir(context),
        LibPaths.dirPrefix + (ProcessInfo.isMainProcess(context) ?
            "main" : ProcessInfo.getProcessName(context)).replaceAll(":", "@"));

    // Creates the directory when it is missing, or when a non-directory at that path is deleted
    // successfully; dirCreated records this.
    if (!fileRoot.exists() || !fileRoot.isDirectory() && fileRoot.delete()) {
      fileRoot.mkdirs();
      CrashConfig.dirCreated = true;
    }

    File root = fileRoot;
    dir = root;
    didFile = new File(dir.getParent(), "did");
    deviceUuidFile = new File(dir.getParent(), "device_uuid");
    this.context = context;
  }

  public int fileIndex = -1;

  public final File[] listCtxFiles(File dir) {
    // The first listing is cached for the life of this object, so later calls ignore the dir
    // argument and files added afterwards.
    if (cachedCtxFiles != null) {
      return cachedCtxFiles;
    }
    File[] files = dir.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        return name.contains(".ctx") &&
            Pattern.compile("^\\d{1,13}-\\d{1,13}.*").matcher(name).matches();
      }
    });
    if (files == null) {
      files = new File[0];
    }
    cachedCtxFiles = files;
    return cachedCtxFiles;
  }

  public final ArrayList<CrashRecord> listRecords(File dir,
                                                  final String suffix) {
    File[] files = dir.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        // Only names starting with two runs of up to 13 digits joined by '-' pass, so CrashRecord
        // can parse them; an empty suffix accepts every such name.
        return name.endsWith(suffix) && Pattern.compile("^\\d{1,13}-\\d{1,13}.*").matcher(name).matches();
      }
    });
    ArrayList<CrashRecord> records = new ArrayList<>();

    if (files == null) {
      return records;
    }
    AppEnvironment.runtime.isDebugMode();
    CrashRecord lastRecord = null;
    for (File file : files) {
      try {
        CrashRecord record = new CrashRecord(file);
        records.add(record);
        // As a side effect, listing .ctx2 while no record is current picks the greatest end time;
        // on ties the later-listed file wins.
        if (currentRecord == null && ".ctx2".equals(suffix)) {
          if (lastRecord == null || record.endTime >= lastRecord.endTime) {
            lastRecord = record;
          }
        }
      } catch (Throwable e) {
        // Unparsable names are logged and skipped instead of failing the listing.
        ExceptionLogger.Holder.instance.d("NPTH_CATCH", String.valueOf(e));
      }
    }
    if (currentRecord == null && lastRecord != null) {
      currentRecord = lastRecord;
    }
    // Ascending end-time order is what findRecord and the pruning in saveCrash rely on.
    Collections.sort(records, new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        CrashRecord a = (CrashRecord) o1;
        CrashRecord b = (CrashRecord) o2;
        return Long.compare(a.endTime, b.endTime);
      }
    });
    return records;
  }

  /**
   * Returns the last record ending before sessionTime, or the first record when none does; with
   * end times 100, 200, 300, a sessionTime of 250 gives 200, 50 gives 100 and 400 gives 300.
   * Returns null only when there are no records.
   */
  public final CrashRecord findRecord(File dir, long sessionTime, String suffix) {
    List<CrashRecord> records = listRecords(dir, suffix);
    CrashRecord selectedRecord = null;
    for (CrashRecord record : records) {
      if (sessionTime > record.endTime) {
        selectedRecord = record;
        selectedRecord.selectedTime = record.endTime;
      } else {
        if (selectedRecord == null) {
          selectedRecord = record;
          selectedRecord.selectedTime = record.endTime;
        }
        break;
      }
    }
    return selectedRecord;
  }

  public void saveCrash(Map<String, Object> map, JSONArray logData) {
    if (map == null) {
      return;
    }
    // Common parameters go into the caller's map itself before the header is built.
    map.putAll(CrashUtils.getCommonParams());
    JSONObject header = Header.createBaseHeader(context).mergeHeaderParams(map);
    if (Header.isInvalidHeader(header)) {
      return;
    }
    CrashInfoBuilder crashJsonBuilder = new CrashInfoBuilder();
    crashJsonBuilder.setHeader(header);
    crashJsonBuilder.setDeviceId(AppEnvironment.getDeviceInfo().getDeviceId());
    crashJsonBuilder.setTagMap(AppEnvironment.tags.getTagMap());
    CrashUtils.putJson(crashJsonBuilder.json, "miniapp_id", AppEnvironment.miniAppId);
    CrashUtils.putJson(crashJsonBuilder.json, "miniapp_version", AppEnvironment.miniAppVersion);
    long lastCrashStartTime = AppEnvironment.appStartTime;

    long lastCrashCtxEndTime = System.currentTimeMillis();

    if (currentRecord == null) {
      listRecords(dir, ".ctx2");
    }

    CrashRecord prevRecord = this.currentRecord;
    // With no previous record, a new one spans app start to now and the pruning below is skipped.
    if (prevRecord == null) {
      createRecord(lastCrashStartTime, lastCrashCtxEndTime, crashJsonBuilder.json, logData);
      return;
    } else {
      JSONObject _h = prevRecord.getHeader();
      int operate;
      // operate 2 starts a record from app start, 0 writes nothing, and 1 keeps the previous start
      // time; update_version_code is compared as text, so a key missing from both headers counts
      // as equal.
      if (Header.isInvalidHeader(_h)) {
        operate = 2;
      } else if (Header.isInvalidHeader(crashJsonBuilder.json)) {
        operate = 0;
      } else if (!String.valueOf(crashJsonBuilder.json.opt("update_version_code"))
          .equals(String.valueOf(_h.opt("update_version_code")))) {
        //版本升级
        operate = 2;
      } else {
        // aid 无效或数据被忽略时沿用上次的开始时间
        boolean invalidAid;
        if (Header.hasParamsErr(_h)) {
          invalidAid = true;
        } else {
          String aid = _h.optString("aid");
          if (TextUtils.isEmpty(aid)) {
            invalidAid = true;
          } else {
            try {
              // Text such as abc throws and counts as invalid, as do 0 and negative values.
              invalidAid = Integer.parseInt(aid) <= 0;
            } catch (Throwable e) {
              invalidAid = true;
            }
          }
        }
        operate = invalidAid ? 1 : 2;
      }

      switch (operate) {
        case 0:
          //不做处理
          break;
        case 1:
          // The old .ctx2 file is deleted once its start time has been carried into the new pair.
          createRecord(prevRecord.startTime, lastCrashCtxEndTime, crashJsonBuilder.json, logData);
          CrashDirs.deleteFile(prevRecord.file.getAbsolutePath());
          break;
        case 2:
          createRecord(lastCrashStartTime, lastCrashCtxEndTime, crashJsonBuilder.json, logData);
          break;
        case 3:
          prevRecord.endTime = lastCrashCtxEndTime;
          File newFile = new File(prevRecord.file.getParent(),
              CommonUtils.appendLongString(new StringBuilder().append(prevRecord.startTime).append("-"),
                  prevRecord.endTime, ".ctx2"));
          prevRecord.file.renameTo(newFile);
          break;
      }
    }
    File crashDir = dir;
    try {
      // An empty suffix lists .ctx2 and .allData together; above 16 files the oldest by end time
      // are deleted until 8 remain, so 20 files lose 12.
      ArrayList<CrashRecord> records = listRecords(crashDir, "");
      if (records.size() > 16) {
        for (int i = 0; i < records.size() - 8; i++) {
          records.get(i).file.delete();
        }
      }
    } catch (Throwable e) {
      ExceptionLogger.Holder.instance.d("NPTH_CATCH", String.valueOf(e));
    }
  }

  /**
   * Prefers the first .allData record whose range contains the time, bounds included, then falls
   * back to findRecord; null when nothing is found or the content is not a JSON array.
   */
  public JSONArray loadDataAt(long sessionStartTimeMs) {
    CrashRecord dataRecord = null;
    List<CrashRecord> records = listRecords(dir, ".allData");
    for (CrashRecord record : records) {
      if (sessionStartTimeMs >= record.startTime &&
          sessionStartTimeMs <= record.endTime) {
        dataRecord = record;
        break;
      }
    }
    if (dataRecord == null) {
      dataRecord = findRecord(dir, sessionStartTimeMs, ".allData");
    }
    JSONArray jsonArray = null;
    if (dataRecord != null) {
      try {
        jsonArray = new JSONArray(CrashUtils.readFile(dataRecord.file));
      } catch (Throwable e) {
      }
    }
    return jsonArray;
  }

  /**
   * currentRecord moves to the new .ctx2 only when both writes finish without throwing; otherwise
   * the failure is just logged.
   */
  public final void createRecord(long startTime, long lastCrashCtxUpdateTime,
                                 JSONObject header, JSONArray logData) {
    File newCtx = new File(dir, startTime + "-" + lastCrashCtxUpdateTime + ".ctx2");
    File logFile = new File(dir, startTime + "-" + lastCrashCtxUpdateTime + ".allData");

    try {
      JsonFileWriter.writeJson(header, newCtx);
      CrashUtils.writeFile(logFile, logData, false);
      currentRecord = new CrashRecord(newCtx);
    } catch (Throwable e) {
      ExceptionLogger.Holder.instance.d("NPTH_CATCH", String.valueOf(e));
    }
  }

}
