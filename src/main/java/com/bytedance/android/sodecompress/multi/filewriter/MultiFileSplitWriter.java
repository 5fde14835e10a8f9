/*
 * Turns a list of output files, given by cumulative end offsets, and the decompression end points
 * into a chain of BoundedFileWriters, one for each piece where a file is cut by those points. Each
 * piece is recorded with its absolute [start, end) range. write picks the piece that contains a
 * chunk's offset, and the chain carries any overflow into the following pieces, even across files.
 * release closes every writer with one shared countdown listener, which creates a marker file once
 * all flushes report completion.
 */
package com.bytedance.android.sodecompress.multi.filewriter;

import android.os.Handler;

import com.bytedance.android.sodecompress.model.Metadata;
import com.bytedance.android.sodecompress.model.Pair;
import com.bytedance.android.sodecompress.model.Trouple;
import com.bytedance.android.sodecompress.multi.OnFlushDiskCompleteListener;
import com.bytedance.android.sodecompress.multi.WriteObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 按解压分段点和输出文件边界，将数据拆分写入多个文件
 */

public class MultiFileSplitWriter {

    /**
     * Absolute [start, end) of each piece together with its writer, in offset order.
     */
    private List<Trouple<Long,Long,BoundedFileWriter>> splitWriters;
    public File flushSpecialDir;
    public MultiFileSplitWriter(Metadata metadata, List<Pair<Long, File>> specialFiles, Handler mHandler,File flushSpecialDir) {
        splitWriters = new ArrayList<>();
        this.flushSpecialDir = flushSpecialDir;
        generateSplitWriter(metadata,specialFiles,mHandler);
    }

    /**
     * Example: files ending at 100 (A) and 250 (B) with split points 60, 180, 250 give A[0,60),
     * A[60,100) at file offset 60, B[100,180) at file offset 0 and B[180,250) at file offset 80.
     */
    private void generateSplitWriter(Metadata metadata, List<Pair<Long, File>> outFiles, Handler mHandler) {
        long start = 0;
        long end;
        long fileLength;

        int decmpEndIndex = 0;

        BoundedFileWriter prevWriter = null;
        List<Long> splitPoints = metadata.decompressEndPoint;
        for (Pair<Long, File> endAndFile : outFiles) {
            end = endAndFile.getFirst();
            fileLength = end - start;
            long relativeStart = 0;
            while (start < end){
                long writeEnd;
                // A split point strictly inside the file ends the piece and is consumed; otherwise
                // the piece runs to the file's end and the point is kept for the next file.
                if(end > splitPoints.get(decmpEndIndex)){
                    writeEnd = splitPoints.get(decmpEndIndex);
                    decmpEndIndex++;
                } else {
                    writeEnd = end;
                }

                BoundedFileWriter writer = new BoundedFileWriter(endAndFile.getSecond(), relativeStart, writeEnd - start, fileLength,mHandler);
                if(prevWriter != null){
                    prevWriter.setNext(writer);
                }
                splitWriters.add(new Trouple<>(start,writeEnd,writer));
                relativeStart += writeEnd - start;
                // Once every split point is consumed, no further piece is cut from this file.
                if(decmpEndIndex >= splitPoints.size()){
                    prevWriter = writer;
                    start = writeEnd;
                    break;
                }
                prevWriter = writer;
                start = writeEnd;
            }
        }
    }

    /**
     * Every writer is closed even if an earlier one fails, and only the first IOException is
     * rethrown afterwards.
     */
    public void release() throws IOException {
        FlushDiskCompleteHandler handler = new FlushDiskCompleteHandler(splitWriters.size());
        IOException firstError = null;
        for(int i = 0;i < splitWriters.size();i++){
            try {
                splitWriters.get(i).getThird().close(handler);
            } catch (IOException e) {
                if (firstError == null) {
                    firstError = e;
                }
            }
        }
        if (firstError != null) {
            throw firstError;
        }
    }

    public class FlushDiskCompleteHandler implements OnFlushDiskCompleteListener{

        /**
         * Number of writers still to report; the marker is created after as many callbacks as
         * there were writers.
         */
        private int flushCount;
        public FlushDiskCompleteHandler(int flushCount) {
            this.flushCount = flushCount;
        }

        private void doOnAllFlushToDisk(){
            // 在flushSpecialDir下生成标记文件
            File file = new File(flushSpecialDir, "flush.txt");
            // A failure to create the marker is printed, not thrown.
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFlushDiskComplete() {
            if(--flushCount == 0){
                /**
                 * 所有Writer flushToDisk完成后的操作
                 */
                doOnAllFlushToDisk();
            }
        }
    }

    public void write(byte[] bytes,int off,int length,long offset) throws IOException {
        for(int i = 0;i < splitWriters.size();i++){
            Trouple<Long,Long,BoundedFileWriter> trouple = splitWriters.get(i);
            long start = trouple.getFirst();
            long end = trouple.getSecond();

            // Only the first piece whose range contains the chunk's absolute offset gets the whole
            // chunk; an offset outside every range writes nothing.
            if (offset >= start && offset < end){
                trouple.getThird().write(bytes,off,length);
                break;
            }
        }
    }

    public void write(WriteObject wbObject) throws IOException {
        write(wbObject.b,wbObject.off,wbObject.length,wbObject.position);
    }
}
