/*
 * Holds per-cluster maps from frequency to time and sums them lazily into the total that toString
 * prints next to deltaTime.
 */
package app.power.monitor.cputime;

import app.stat.StatInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CpuTime implements StatInfo {
  public List<LinkedHashMap<Long,Long>> freqTimeList = new ArrayList<>();
  public long totalTime = 0L;
  public long deltaTime = 0L;
  public long lastTime = 0L;


  /**
   * Sums every time in every map once and caches the result; 0 means not yet summed, so an empty
   * or all-zero list is re-summed on each call. E.g. maps {300:4, 600:6} and {900:5} give 15.
   */
  public long getTotalTime() {

    if (this.totalTime == 0L && !freqTimeList.isEmpty()) {
      for (LinkedHashMap<Long, Long> freqTimeMap : freqTimeList) {
        for (Map.Entry<Long, Long> entry : freqTimeMap.entrySet()) {
          Long time = entry.getValue();

          this.totalTime = time + this.totalTime;
        }
      }
    }

    return totalTime;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("cputime:{");

    sb.append("deltaTime:");
    sb.append(deltaTime);

    sb.append(" ");

    sb.append("totaltime:");
    sb.append(getTotalTime());

    sb.append("}");

    return sb.toString();
  }
}
