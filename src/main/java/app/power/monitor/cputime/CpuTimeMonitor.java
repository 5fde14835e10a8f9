/*
 * Builds per-cluster frequency time by taking a sample from pool and one sample from a per-thread
 * pool for each thread id. Each thread's delta since its previous sample is added up.
 * mergeThreadTimes stores the result in latestInfo, and computeCoreTimePercents later turns
 * latestInfo's merged maps into percentages. Merging runs only once ensureStarted has set started.
 * The listener must be a PowerMonitor because it is cast to one.
 */
package app.power.monitor.cputime;

import android.content.Context;

import app.cpu.AssistLog;
import app.cpu.LynxMiscUtils;
import app.cpu.model.SnapshotSource;
import app.power.monitor.MonitorBase;
import app.power.monitor.PowerMonitor;
import app.stat.CpuFreqStatFile;
import app.stat.ProcStatFile;
import app.stat.StatInfo;
import app.stat.TimeStatPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CpuTimeMonitor extends MonitorBase {
  /**
   * Previous sample per thread id, the baseline for that thread's next delta; an entry is dropped
   * when its pool read returns null.
   */
  public Map<Long, ProcTimeInStateInfo> infoByTid = new HashMap<>();

  public CpuFreqStatFile tracker = new CpuFreqStatFile();
  public CpuTime cpuTime = new CpuTime();
  public ProcStatFile counter = new ProcStatFile();
  public ThreadTimeSet threadTimes = new ThreadTimeSet();
  public TimeStatPool pool = new TimeStatPool();
  /**
   * Most recent sample from pool; its mergedFreqTimeMapList collects the thread deltas that
   * computeCoreTimePercents reads.
   */
  public ProcTimeInStateInfo latestInfo =  new ProcTimeInStateInfo();
  /**
   * One TimeStatPool per thread id, created the first time the thread is listed and kept until a
   * read returns null.
   */
  public Map<Long, TimeStatPool> pools = new HashMap<>();
  public Map<Long, Object> tidCache = new HashMap<>();
  public Map<Long, Object> tidLookup = new HashMap<>();

  public boolean started;

  public CpuTimeMonitor(Context context,SnapshotSource l) {
    super(context, l);
  }
  /**
   * Splits each cluster's merged map, in insertion order, into four buckets. Per cluster it
   * returns each bucket's time, then the cluster's whole time, as truncated percentages of the
   * time merged over all clusters. Returns null when nothing is merged or that total is not
   * positive.
   */
  public List<List<Integer>> computeCoreTimePercents() {

    ProcTimeInStateInfo info = latestInfo;
    List<LinkedHashMap<Long, Long>> mergedFreqTimeMapList = info.mergedFreqTimeMapList;

    // The total is cached with 0 meaning not computed. sumTimes also yields 0 when the cluster
    // count differs from coreCounts, which leads to the null return below.
    if (info.totalMergeCpuTime == 0L) {
      info.totalMergeCpuTime = info.sumTimes(mergedFreqTimeMapList);
    }
    long total = info.totalMergeCpuTime;

    if (mergedFreqTimeMapList == null || total <= 0L) {
      return null;
    }

    List<List<Integer>> allCores = new ArrayList<>();

    for (LinkedHashMap<Long, Long> freqTimeMap : mergedFreqTimeMapList) {
      List<Integer> coreBuckets = new ArrayList<>();

      int size = freqTimeMap.size();
      // E.g. 8 entries give bucketSize 2: entries 1–2, 3–4 and 5–6 form the first three buckets
      // and 7–8 the last. With every time 50 and a total of 1000 the list is [10, 10, 10, 10, 40].
      // With fewer than 4 entries bucketSize is 0, so the first bucket closes empty as 0.
      int bucketSize = size / 4;

      int bucketIndex = 0;
      int countInBucket = 0;
      long bucketSum = 0L; // 当前桶累加时间
      long totalTime = 0L; // 用于计总时间

      for (Map.Entry<Long, Long> entry : freqTimeMap.entrySet()) {
        Long freq = entry.getKey();
        Long time = entry.getValue();

        if (freq != null && time != null) {
          totalTime += time;

          // A bucket closes only when the entry after its last one arrives, so that entry starts
          // the next bucket with a count of 1.
          if (bucketIndex < 3) {
            if (countInBucket < bucketSize) {
              bucketSum += time;
              countInBucket++;
            } else {
              // 把当前桶百分比存入
              double percent = (double) bucketSum / (double) total * 100.0D;
              coreBuckets.add((int) percent);

              // 新开一个桶
              bucketIndex++;
              countInBucket = 1;
              bucketSum = time;
            }
          } else if (bucketIndex == 3) {
            // 最后一个桶
            bucketSum += time;
          }
        }
      }

      // 收尾，把最后一个桶算进去
      double lastBucketPercent = (double) bucketSum / (double) total * 100.0D;
      // The last open bucket is never closed inside the loop, so it is added here; it holds every
      // entry past the third bucket.
      coreBuckets.add((int) lastBucketPercent);

      // 加总百分比
      double totalPercent = (double) totalTime / (double) total * 100.0D;
      // Entries with a null key or value count toward neither a bucket nor this cluster total.
      coreBuckets.add((int) totalPercent);

      allCores.add(coreBuckets);
    }

    return allCores;
  }

  /**
   * Does nothing until started is set. It takes a fresh sample from pool, computes its delta
   * against the old latestInfo and makes it the new latestInfo. Then, for each listed thread, it
   * reads that thread's pool, records its delta in infoByTid and adds it into
   * latestInfo.mergedFreqTimeMapList.
   */
  public void mergeThreadTimes() {
    if (started) {
      SnapshotSource l = listener;
      PowerMonitor monitor = (PowerMonitor)l  ;
      Objects.requireNonNull(monitor.defaults);
      Objects.requireNonNull(monitor.defaults);

      StatInfo stat = pool.read();
      ((ProcTimeInStateInfo)stat).calculateDelta(this.latestInfo);

      latestInfo = (ProcTimeInStateInfo)stat;

      ArrayList<Long> tids = LynxMiscUtils.listThreadIds();

      List<Long> toRemove = new ArrayList<>();
      for (long tid : tids) {
        TimeStatPool pool = pools.get(tid);
        // The thread id is narrowed to int for the pool constructor.
        if (pool == null) {
          pool = new TimeStatPool((int)tid);
          pools.put(tid, pool);
        }

        ProcTimeInStateInfo stat2 = (ProcTimeInStateInfo) pool.read();

        if (stat2 == null) {
          // Removal waits until after the loop; a thread listed again later starts over with a new
          // pool and no baseline.
          toRemove.add(tid);
          if (AssistLog.DEBUG) {
          }
        } else {
          // On a thread's first sample infoByTid has no entry, so the delta is that thread's whole
          // cumulative time.
          stat2.calculateDelta(infoByTid.get(tid));
          infoByTid.put(tid, stat2);

          Objects.requireNonNull(((PowerMonitor) listener).defaults);
          List<LinkedHashMap<Long, Long>> freqTimeList = stat2.freqTimeMapList;
          ProcTimeInStateInfo currentT = latestInfo;
          Objects.requireNonNull(currentT);

          // 判断 freqDeltaTimeMapList 是否非空
          if (!stat2.freqDeltaTimeMapList.isEmpty()) {
            // The delta maps are used when calculateDelta filled any; otherwise the cumulative
            // maps are used.
            freqTimeList = stat2.freqDeltaTimeMapList;
          }

          // 判断 latestInfo 的 mergedFreqTimeMapList 是否为空
          if (currentT.mergedFreqTimeMapList.isEmpty()) {
            // 直接赋值
            currentT.mergedFreqTimeMapList.addAll(freqTimeList);
            if (AssistLog.DEBUG) {
            }
          } else {
            // 合并 freqTimeList 和 mergedFreqTimeMapList
            if (currentT.mergedFreqTimeMapList.size() != freqTimeList.size()) {
              if (AssistLog.DEBUG) {
              }
            } else {
              // Clusters are paired by index, and a thread with a different cluster count is
              // skipped. The first thread's maps are adopted as they are, and this branch builds
              // new maps, so that thread's own maps are never modified.
              int size = currentT.mergedFreqTimeMapList.size();
              List<LinkedHashMap<Long, Long>> newList = new ArrayList<>();
              for (int i = 0; i != size; i++) {
                LinkedHashMap<Long, Long> mergedFreqTimes = currentT.mergedFreqTimeMapList.get(i);
                LinkedHashMap<Long, Long> freqTimes = freqTimeList.get(i);
                LinkedHashMap<Long, Long> newInfo = new LinkedHashMap<>();

                for (Map.Entry<Long, Long> entry : mergedFreqTimes.entrySet()) {
                  Long freq = entry.getKey();
                  Long time = entry.getValue();

                  // Only frequencies already in the merged map are kept: merged {300:10, 600:5}
                  // plus thread {300:2} gives {300:12}, dropping 600.
                  Long addedTime = freqTimes.get(freq);

                  if (addedTime != null) {
                    newInfo.put(freq,  time + addedTime);
                  } else {
                    String tipMsg = "merge freqTimeDetla freq not found " + freq;
                    if (AssistLog.DEBUG) {

                    }
                  }
                }
                newList.add(newInfo);
              }

              // The merged list is replaced, not edited in place, so maps shared with a thread's
              // sample keep their values.
              currentT.mergedFreqTimeMapList = newList;
            }
          }
          String msg = "current tid " +tid+ " stat : " + stat2;
          msg = AssistLog.DEBUG ? msg : null;

          // Caches the thread's delta total; 0 means not yet summed.
          if (stat2.totalDeltaCpuTime == 0L) {
            stat2.totalDeltaCpuTime = stat2.sumTimes(stat2.freqDeltaTimeMapList);
          }

        }

      }

      for (Long tid : toRemove) {
        pools.remove(tid);

        infoByTid.remove(tid);
      }
    }
  }

  /**
   * started is set first because mergeThreadTimes returns at once while it is false; later calls
   * skip, so only the first call merges.
   */
  public void ensureStarted() {

    if (!started) {
      started = true;
      mergeThreadTimes();
    }
  }

}
