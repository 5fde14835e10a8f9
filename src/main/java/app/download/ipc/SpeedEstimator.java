package app.download.ipc;

public class SpeedEstimator {
  public SpeedSample head;
  public int poolSize;
  public SpeedSample freeList;

  /**
   * Gives bytes per millisecond from the chosen sample up to nowTime. For example, head 5000
   * bytes, sample 1000 bytes at 2000 ms and now 4000 ms give 4000 / 2000 = 2. Returns -1 when no
   * samples exist or the newest sample is not newer than targetTime.
   */
  public long calculateSpeed(long targetTime, long nowTime) {
    synchronized (this) {
      SpeedSample head = this.head;
      if (head == null) {
        return -1L;
      } else {
        SpeedSample sample = head;
        SpeedSample prev = null;

        // Walk back from the newest sample to the first one not newer than targetTime
        SpeedSample speedSample;
        // If every sample is newer than targetTime, the oldest one is used.
        for (; sample != null && sample.timeMillis > targetTime; sample = speedSample) {
          speedSample = sample.next;
          prev = sample;
        }

        // Take whichever of the two neighbours lies closer to targetTime
        if (sample != null && prev != null && sample != prev && targetTime - sample.timeMillis < prev.timeMillis - targetTime) {
          speedSample = sample;
        } else {
          speedSample = prev;
        }

        if (speedSample == null) {
          return -1L;
        } else {
          long bytes = head.bytes - speedSample.bytes;
          nowTime = nowTime - speedSample.timeMillis;
          // Returns -1 when the elapsed time is zero or negative.
          return bytes >= 0L && nowTime > 0L ? bytes / nowTime : -1L;
        }
      }
    }
  }

  /** Drops every sample (a new run starts counting from scratch); the free list is kept. */
  public void reset() {
    synchronized (this) {
      this.head = null;
      this.poolSize = 0;
    }
  }

  /**
   * Samples must not go backwards in bytes or time, and such samples are rejected with false.
   */
  public boolean addSample(long bytes, long timeMillis) {
    synchronized (this) {
      SpeedSample head = this.head;
      if (head != null) {
        if (bytes < head.bytes) {
          return false;
        }

        if (timeMillis < head.timeMillis) {
          return false;
        }

        // Within a second of the previous sample the newest one is overwritten
        SpeedSample next = head.next;
        if (next != null && timeMillis - next.timeMillis < 1000L) {
          head.bytes = bytes;
          head.timeMillis = timeMillis;
          return true;
        }
      }

      // Once ten samples exist, the oldest one is reused
      SpeedSample sample;
      // The list runs newest to oldest through next, and freeList points at the oldest sample at
      // the tail.
      if (poolSize >= 10 && this.freeList != null) {
        sample = this.freeList;
        this.freeList = this.freeList.previous;
        sample.previous = null;
        if (this.freeList != null) {
          this.freeList.next = null;
        }
      } else {
        sample = new SpeedSample();
        this.poolSize++;
      }

      sample.bytes = bytes;
      sample.timeMillis = timeMillis;
      if (head != null) {
        sample.next = head;
        head.previous = sample;
      } else {
        // The first sample is both the head and the tail.
        this.freeList = sample;
      }

      this.head = sample;
      return true;
    }
  }

  public static class SpeedSample {
    public SpeedSample previous;
    public SpeedSample next;
    public long bytes;
    public long timeMillis;
  }
}
