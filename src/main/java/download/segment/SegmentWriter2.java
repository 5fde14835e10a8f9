/*
 * Writes the downloaded chunks of one Segment2 to the task's temp file and advances the segment's
 * write position after each write. The constructor places the file at the segment's read offset
 * before any put.
 */
package download.segment;

import app.download.ipc.CodecUtils;
import app.download.task.FileWriter2;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import download.setting.DownloadSetting;

import java.io.IOException;

public class SegmentWriter2 implements SegmentSink {

    public final Segment2 segment;
    public final FileWriter2 fileStream;
    public final SegmentSink listener;

    public SegmentWriter2(DownloadInfo info, LoadCompleteCallback callback, Segment2 segment) throws BaseException {
        this.segment = segment;
        FileWriter2 fw = CodecUtils.createFileWriter(info, info.getSaveDirectory(), info.getTempFileName(), DownloadSetting.getByTaskId(info.getId()).getInt("flush_buffer_size_byte", -1));
        // The file position is the segment read offset minus this value, floored at 0; a read
        // offset of 5000 with a value of 1000 seeks to 4000.
        long off = info.OooooOO();
        if (off < 0) {
            off = 0;
        }

        try {
            fw.file.seek(segment.getReadOffset() - off);
        } catch (IOException e) {
            try {
                fw.outputStream.close();
            } catch (Exception ignored) {
            }
            try {
                fw.file.close();
            } catch (Exception ignored) {
            }
            throw new BaseException(1054, e);
        }
        this.fileStream = fw;
        this.listener = new ChainWriter(callback, this);
    }

    @Override
    public void put(Segment chunk) throws IOException {
        // chunk.offset serves as the count of valid bytes. The position advances only after the
        // write returns, so a failing write leaves it unchanged.
        this.fileStream.outputStream.write(chunk.data, 0, chunk.offset);
        long length = chunk.offset;
        this.segment.currentOffset.addAndGet(length);
    }
}
