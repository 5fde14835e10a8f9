/*
 * Holds one time-in-state sample as per-cluster maps from frequency to time. It also keeps the
 * delta against an earlier sample and a merged list into which CpuTimeMonitor adds thread deltas.
 * Each instance's initializer makes sure the static cluster layout in CpuUtils is loaded, so
 * coreCounts lists how many CPUs each cluster covers. sumTimes accepts only lists with one map per
 * cluster, and the three totals cache its results, with 0 meaning not yet computed.
 */
package app.power.monitor.cputime;

import account.api.job.ShareUtilsKt;
import app.cpu.AssistLog;
import app.cpu.CpuUtils;
import app.cpu.FileNameComparator;
import app.cpu.IntListLineParser;
import app.cpu.LongListLineParser;
import app.cpu.PolicyDirFilter;
import app.stat.StatInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProcTimeInStateInfo implements StatInfo {

  public List<LinkedHashMap<Long,Long>> freqTimeMapList = new ArrayList<>();
  public List<LinkedHashMap<Long,Long>> freqDeltaTimeMapList = new ArrayList<>();
  public List<LinkedHashMap<Long,Long>> mergedFreqTimeMapList = new ArrayList<>();
  public long totalDeltaCpuTime;
  public long totalCpuTime;
  public long totalMergeCpuTime;
  public List  <Integer>  coreCounts;

  /**
   * With no earlier sample, the delta is the cumulative maps themselves. An earlier sample with no
   * maps, or with a different cluster count, leaves the delta as it was. Otherwise each
   * frequency's time is reduced by the earlier one (120 now and 100 before gives 20), and
   * frequencies missing from the earlier sample are left out.
   */
  public void calculateDelta(StatInfo currentt) {
    if (currentt == null) {
      freqDeltaTimeMapList.addAll(freqTimeMapList);

    } else {
      ProcTimeInStateInfo current = (ProcTimeInStateInfo)currentt;
      List<LinkedHashMap<Long, Long>> currentFreqTimeList = current.freqTimeMapList;
      if (!currentFreqTimeList.isEmpty()) {
        List<LinkedHashMap<Long, Long>> freqTimeList = this.freqTimeMapList;

        if (freqTimeList.size() != currentFreqTimeList.size()) {
          if (AssistLog.DEBUG) {
          }
        } else {
          // Cleared so that a repeated call replaces the delta instead of appending a second set
          // of maps.
          this.freqDeltaTimeMapList.clear();
          int size = this.freqTimeMapList.size();

          for (int i = 0;  i != size ; i++) {
            LinkedHashMap<Long, Long> freqTimes = this.freqTimeMapList.get(i);
            LinkedHashMap<Long, Long> currentFreqTimes = currentFreqTimeList.get(i);

            LinkedHashMap<Long, Long> newInfo = new LinkedHashMap<>();

            for (Map.Entry<Long, Long> entry : freqTimes.entrySet()) {
              Long freq = entry.getKey();
              Long time = entry.getValue();

              Long currentTime = currentFreqTimes.get(freq);

              if (currentTime != null) {
                newInfo.put(freq,  time - currentTime);
              } else {
                String tipMsg = "calculate freqTimeDetla freq not found " + freq;
                if (AssistLog.DEBUG) {

                }
              }
            }

            freqDeltaTimeMapList.add(newInfo);

          }

        }
      }
    }

  }


  {
    // The layout is loaded only while the static fields are null; later instances, from any
    // caller, reuse what the first one stored.
    List<Integer> clist = CpuUtils.cpuList;
    if (clist == null) {
      List<CpuUtils.CpuClusterInfo> clusters = CpuUtils.clusters;

      if (clusters == null) {
        CpuUtils.clusters = new  ArrayList<>();
        // Sorting gives a fixed cluster order, which the index-by-index pairing in calculateDelta,
        // sumTimes and the thread merge depends on.
        File[] policies = new File("/sys/devices/system/cpu/cpufreq").listFiles(new PolicyDirFilter());

        // If the directory can't be listed, clusters stays empty, cpuList becomes empty and
        // sumTimes returns 0 for any non-empty list.
        if (policies != null) {
          Arrays.sort(policies, new FileNameComparator());

          for (File f : policies) {
            CpuUtils.CpuClusterInfo info = new CpuUtils.CpuClusterInfo(f.getName());

            List<Long> freqList = new ArrayList<Long>();
            List<Integer> affectedCpuList = new ArrayList<Integer>();

            ShareUtilsKt.readFileLines(f.getAbsolutePath() + "/scaling_available_frequencies", new LongListLineParser(freqList));
            ShareUtilsKt.readFileLines(f.getAbsolutePath() + "/affected_cpus", new IntListLineParser(affectedCpuList));

            info.freqList = freqList;
            info.affectedCpuList = affectedCpuList;

            CpuUtils.clusters.add(info);
          }


        }
        clusters = CpuUtils.clusters;
      }

      CpuUtils.cpuList = new ArrayList<>();
      for (CpuUtils.CpuClusterInfo c : clusters) {
        // One count per cluster: the number of CPUs listed in that policy's affected_cpus.
        CpuUtils.cpuList.add(c.affectedCpuList.size());
      }

      clist = CpuUtils.cpuList;

    }
    coreCounts = clist;

  }

  { this.totalCpuTime = 0;
    // 0 marks each total as not yet summed; callers recompute while it stays 0.
    this.totalDeltaCpuTime = 0;
    this.totalMergeCpuTime = 0;
  }

  /**
   * Adds every time in every map, but returns 0 for a null or empty list and for one whose map
   * count differs from coreCounts. With two clusters, [{300:4}, {600:6}] gives 10, while a
   * three-map list gives 0.
   */
  public final long sumTimes(List<LinkedHashMap<Long,Long>> target) {
    long total = 0;

    if (target!= null && !target.isEmpty()) {
      int size = target.size();
      if(size == coreCounts.size()) {
        for (int i = 0;  i != size ; i++) {
          LinkedHashMap<Long, Long> list = target.get(i);

          for (Map.Entry<Long, Long> entry : list.entrySet()) {
            Long time = entry.getValue();

            total = total + time;
          }
        }

      }
    }


    return total;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("ProcTimeInStateInfo{");

    sb.append("freqTimeMapList=");
    sb.append(freqTimeMapList);

    sb.append(", ");

    sb.append("freqDeltaTimeMapList=");
    sb.append(freqDeltaTimeMapList);

    sb.append(", ");

    sb.append("totalCpuTime=");
    // Printing fills the cached totals as a side effect, and computeCoreTimePercents then reuses
    // totalMergeCpuTime.
    if (totalCpuTime == 0L) {
      totalCpuTime = sumTimes(freqTimeMapList);
    }
    sb.append(totalCpuTime);

    sb.append(", ");

    sb.append("totalDeltaCpuTime=");
    if (totalDeltaCpuTime == 0L) {
      totalDeltaCpuTime = sumTimes(freqDeltaTimeMapList);
    }
    sb.append(totalDeltaCpuTime);

    sb.append(", ");

    sb.append("totalMergeCpuTime=");
    if (totalMergeCpuTime == 0L) {
      totalMergeCpuTime = sumTimes(mergedFreqTimeMapList);
    }
    sb.append(totalMergeCpuTime);

    sb.append("}");

    return sb.toString();
  }
}
