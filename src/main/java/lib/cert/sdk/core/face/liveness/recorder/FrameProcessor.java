package lib.cert.sdk.core.face.liveness.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes camera frames to H.264 and writes them to an mp4 file. A frame is either RGBA
 * (width * height * 4 bytes, rows bottom-up as glReadPixels gives them) or I420
 * (width * height * 3 / 2 bytes); it is converted to the encoder's YUV layout. feedFrame may be
 * called from several threads; calls are serialised.
 */
public class FrameProcessor {
    private static final String TAG = "FrameProcessor";
    private static final String MIME = "video/avc";
    private static final long TIMEOUT_US = 10000L;

    public final int width;
    public final int height;
    private final MediaCodec codec;
    private final MediaMuxer muxer;
    private final boolean semiPlanar;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private int trackIndex = -1;
    private boolean muxerStarted;
    private volatile boolean running;
    private long firstTimeUs = -1L;
    private byte[] yuv;

    public FrameProcessor(int width, int height, int frameRate, String outputPath) throws IOException {
        // H.264 encoders want even sizes.
        this.width = width & ~1;
        this.height = height & ~1;
        this.codec = MediaCodec.createEncoderByType(MIME);
        int colorFormat = chooseColorFormat(codec.getCodecInfo());
        this.semiPlanar = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        MediaFormat format = MediaFormat.createVideoFormat(MIME, this.width, this.height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(this.width * this.height * 4, 500000));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate > 0 ? frameRate : 15);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        this.muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    private static int chooseColorFormat(MediaCodecInfo info) {
        int[] formats = info.getCapabilitiesForType(MIME).colorFormats;
        for (int f : formats) {
            if (f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                return f;
            }
        }
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    }

    public synchronized void start() {
        codec.start();
        running = true;
    }

    public boolean isRunning() {
        return running;
    }

    /** Encodes one frame of len bytes from data, stamped timeUs (microseconds, monotonic). */
    public synchronized void feedFrame(ByteBuffer data, int len, long timeUs) {
        if (!running) {
            return;
        }
        try {
            byte[] input = toYuv(data, len);
            if (input == null) {
                return;
            }
            if (firstTimeUs < 0) {
                firstTimeUs = timeUs;
            }
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(index);
                buffer.clear();
                buffer.put(input, 0, Math.min(input.length, buffer.remaining()));
                codec.queueInputBuffer(index, 0, input.length, timeUs - firstTimeUs, 0);
            }
            drain(false);
        } catch (Exception e) {
            Log.e(TAG, "encode failed", e);
        }
    }

    /** Ends the stream, writes what is left and closes the file. */
    public synchronized void finish() {
        if (!running) {
            return;
        }
        running = false;
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_US * 10);
            if (index >= 0) {
                long pts = firstTimeUs < 0 ? 0 : System.nanoTime() / 1000L - firstTimeUs;
                codec.queueInputBuffer(index, 0, 0, Math.max(pts, 0), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drain(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "finish failed", e);
        }
        try {
            codec.stop();
        } catch (Exception ignored) {
        }
        codec.release();
        try {
            if (muxerStarted) {
                muxer.stop();
            }
        } catch (Exception e) {
            Log.e(TAG, "muxer stop failed", e);
        }
        muxer.release();
    }

    private void drain(boolean endOfStream) {
        // At the end, wait for the end-of-stream buffer; otherwise take what is ready.
        int idleRounds = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++idleRounds > 100) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (!muxerStarted) {
                    trackIndex = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                }
            } else if (index >= 0) {
                ByteBuffer out = codec.getOutputBuffer(index);
                boolean config = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (!config && bufferInfo.size > 0 && muxerStarted && out != null) {
                    out.position(bufferInfo.offset);
                    out.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, out, bufferInfo);
                }
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private byte[] toYuv(ByteBuffer data, int len) {
        int frameSize = width * height;
        if (yuv == null) {
            yuv = new byte[frameSize * 3 / 2];
        }
        byte[] src = new byte[len];
        data.rewind();
        data.get(src, 0, Math.min(len, data.remaining()));
        if (len >= frameSize * 4) {
            rgbaToYuv(src, len / (height * 4));
        } else if (len >= frameSize * 3 / 2) {
            i420ToTarget(src);
        } else {
            return null;
        }
        return yuv;
    }

    /** BT.601 conversion; rows are read bottom-up, so the picture comes out upright. */
    private void rgbaToYuv(byte[] rgba, int srcWidth) {
        int frameSize = width * height;
        int uIndex = frameSize;
        int vIndex = frameSize + frameSize / 4;
        for (int j = 0; j < height; j++) {
            int srcRow = (height - 1 - j) * srcWidth * 4;
            for (int i = 0; i < width; i++) {
                int p = srcRow + i * 4;
                int r = rgba[p] & 0xff;
                int g = rgba[p + 1] & 0xff;
                int b = rgba[p + 2] & 0xff;
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv[j * width + i] = (byte) clamp(y);
                if ((j & 1) == 0 && (i & 1) == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    if (semiPlanar) {
                        int c = frameSize + (j / 2) * width + i;
                        yuv[c] = (byte) clamp(u);
                        yuv[c + 1] = (byte) clamp(v);
                    } else {
                        yuv[uIndex++] = (byte) clamp(u);
                        yuv[vIndex++] = (byte) clamp(v);
                    }
                }
            }
        }
    }

    private void i420ToTarget(byte[] i420) {
        int frameSize = width * height;
        int quarter = frameSize / 4;
        System.arraycopy(i420, 0, yuv, 0, frameSize);
        if (semiPlanar) {
            for (int k = 0; k < quarter; k++) {
                yuv[frameSize + 2 * k] = i420[frameSize + k];
                yuv[frameSize + 2 * k + 1] = i420[frameSize + quarter + k];
            }
        } else {
            System.arraycopy(i420, frameSize, yuv, frameSize, quarter * 2);
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
