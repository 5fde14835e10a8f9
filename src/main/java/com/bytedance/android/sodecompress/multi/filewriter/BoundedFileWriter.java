/*
 * Writes one bounded segment of a destination file and passes bytes beyond the segment's end to
 * the next writer in a chain, so one write call can span consecutive segments; seeking and
 * flushing come from SeekableFileWrite.
 */
package com.bytedance.android.sodecompress.multi.filewriter;

import android.os.Handler;

import com.bytedance.android.sodecompress.multi.OnFlushDiskCompleteListener;

import java.io.File;
import java.io.IOException;

public class BoundedFileWriter extends SeekableFileWrite {

    /**
     * Segment length in bytes: the constructor's endPoint is used as a length here, not an
     * absolute offset.
     */
    private long mTotalLength;
    private long mCurrent;

    private Handler mCallbackHandler;

    public BoundedFileWriter(File dest, long startPoint, long endPoint, long fileLength,Handler callbackHandler) {
        super(dest, startPoint, fileLength,endPoint,callbackHandler);
        this.mTotalLength = endPoint;
        this.mCallbackHandler = callbackHandler;
    }

    @Override
    public void close(OnFlushDiskCompleteListener listener) throws IOException {
        super.close(listener);
    }

    private BoundedFileWriter next;
    public void setNext(BoundedFileWriter next){
        this.next = next;
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        // Example: segment length 100, 90 already written, 25 incoming gives 100-90-25 < 0, so 10
        // bytes are written here and 15 go to next starting at offset+10.
        if (mTotalLength - mCurrent - length >= 0) {
            mCurrent += length;
            super.write(bytes, offset, length);
        } else {
            // 超出本段长度时，剩余部分交给下一个writer
            int currentWriteLength = (int) (mTotalLength - mCurrent);
            mCurrent += currentWriteLength;
            super.write(bytes, offset, currentWriteLength);

            // Without a next writer the overflow is not written anywhere.
            if (next != null) {
                next.write(bytes, offset + currentWriteLength, length - currentWriteLength);
            }
        }

    }
}
