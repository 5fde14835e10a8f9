/*
 * Reads segment download options from a JSON object, applies defaults and bounds, and stores the
 * computed thread count in threadCount.
 */
package download.segment;

import org.json.JSONObject;

public class SegmentConfig {


    public final JSONObject json;
    public int threadCount;

    public SegmentConfig(JSONObject json) {
        this.json = json;
    }

    public long getReadTimeout() {
        // Missing values and values below 4000 both come back as -1.
        long readTimeout = this.json.optInt("read_timeout", -1);
        if (readTimeout >= 4000) {
            return readTimeout;
        } else {
            return -1;
        }
    }

    public long getSegmentMinBytes() {
        // The default of 512 gives 524288 bytes; a setting of 32 gives 32768, which is raised to
        // the 65536 floor.
        long minBytes = this.json.optInt("segment_min_kb", 512) * 1024L/*bytes per kb*/;
        if (minBytes < 65536) {
            minBytes = 65536;
        }

        return minBytes;
    }

    public final int getUrlBalance() {
        return this.json.optInt("url_balance", 2);
    }

    public void calculateThreadCount(int urlSize) {
        int threads = this.json.optInt("thread_count", 4);
        if (threads > 16) {
            threads = 16;
        }

        int count;
        // With thread_count 8 and 3 URLs, a url_balance of 1 gives 3 threads, while the default
        // balance of 2 keeps 8. Zero or fewer threads means one per URL, or 1 when the balance is
        // not positive.
        if (threads <= 0) {
            if (this.getUrlBalance() > 0) {
                count = urlSize;
            } else {
                count = 1;
            }
        } else if (this.getUrlBalance() == 1) {
            count = Math.min(threads, urlSize);
        } else {
            count = threads;
        }

        this.threadCount = count;
    }
}
