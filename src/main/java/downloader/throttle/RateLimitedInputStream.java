/*
 * Limits read(byte[], int, int) to bytesPerPeriod bytes per periodMillis. It caps each read to
 * what is left of the budget, and once the budget is spent it sleeps out the rest of the period.
 * Time gained or lost against the period is balanced through sleepCredit, which is capped at 100
 * ms. Single-byte reads, skip, mark and reset go straight to the delegate without throttling, and
 * a bytesPerPeriod of 0 or less turns throttling off.
 */
package downloader.throttle;

import java.io.IOException;
import java.io.InputStream;

/**
 * 带有速度阀门的输入流, 控制该线程下载流量占比.
 * {@link AdaptiveSpeedInputStream}
 */
public class RateLimitedInputStream extends InputStream {
    public final InputStream delegate;

    /**
     * 每{@link #periodMillis}转输器的单位数据量
     */
    public volatile long bytesPerPeriod;

    /**
     * 速度评定时间单位
     */
    public volatile long periodMillis;

    /**
     * 当前时间单位内的已转输数据量
     */
    public long bytesInPeriod;


    /**
     * 超速后的存储睡眠时间
     */
    public long sleepCredit;

    /**
     * 当前速度评定起点
     */
    public long periodStart;

    public int bufferSize = 40;

    /**
     * Mark位置
     */
    public long markPosition;

    public RateLimitedInputStream(InputStream in) {
        this.delegate = in;
    }

    /**
     * InputStream's default bulk read loops over this class's read(), which calls delegate.read(),
     * so this reads one byte at a time with no throttling.
     */
    public int readDirect(byte[] buf, int off, int len) throws IOException {
        return super.read(buf, off, len);
    }

    @Override
    public int available() throws IOException {
        return delegate.available();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public synchronized void mark(int readlimit) {
        delegate.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return delegate.markSupported();
    }

    @Override
    public int read() throws IOException {
        return delegate.read();
    }

    @Override
    public synchronized void reset() throws IOException {
        delegate.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return delegate.skip(byteCount);
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if (bytesPerPeriod > 0) {
            // The first throttled read starts the first period.
            if (periodStart == 0) {
                periodStart = System.currentTimeMillis();
            }
            long remaining =  bytesPerPeriod - bytesInPeriod;
            // With a budget of 4096, 3000 bytes already read and len 8192, only 1096 bytes are
            // requested; if nothing remains, len is left uncapped.
            if (remaining > 0 && len > remaining) {
                len = (int) remaining;
            }

            int read = delegate.read(buf, off, len);
            if (read != -1) {
                bytesInPeriod += read;
            }

            // Once the budget is met, the period closes here whether or not the read returned -1.
            if (bytesInPeriod >= bytesPerPeriod) {
                long now = System.currentTimeMillis();
                long waste = now - periodStart;
                periodStart = now;

                // This is how early the budget ran out. With period 1000 and 300 ms used, the
                // offset is 700: a credit of 100 means a 600 ms sleep, while a credit of 800 means
                // no sleep and 100 left.
                long wakeOffsetMillis = periodMillis - waste;
                if (wakeOffsetMillis > 0) {
                    // read 存在睡眠抖动, 过快则休眠前存储一次休眠时间, 在读取较慢时可以以存储的休眠时间来抵消这次抖动
                    if (wakeOffsetMillis > sleepCredit) {
                        long sleep = wakeOffsetMillis - sleepCredit; // 超过时间的, 则休眠补足
                        sleepCredit = 0;
                        if (sleep > 0) {
                            // Moving periodStart to the planned wake time means any oversleep
                            // counts against the next period.
                            periodStart += sleep; // Wake up at the specified moment, not now.
                            try {
                                Thread.sleep(sleep);
                            } catch (InterruptedException e) {
                                throw new IOException(e);
                            }
                        }
                    } else {
                        sleepCredit -= wakeOffsetMillis; // 抖动范围内的则存储到 sleepCredit 中
                    }
                } else if (wakeOffsetMillis < 0) {
                    // Overrun periods build credit, capped at 100 ms, so a 1250 ms period adds at
                    // most 100 ms.
                    sleepCredit += -wakeOffsetMillis;
                    if (sleepCredit > 100) {
                        sleepCredit = 100;
                    }
                }
                // The byte count restarts for every new period, including when no sleep was
                // needed.
                bytesInPeriod = 0;
            }
            return read;
        } else {
            return delegate.read(buf, off, len);
        }
    }
}
