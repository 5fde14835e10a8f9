package app.auth.upload;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import app.dialog.EventReporter;
import app.util.device.AppUtils;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ImageEncoder {

    public int mode;
    public byte[] data;
    public String path;
    public String content;
    public String key;
    public int size;
    public boolean enabled;
    public int count;
    public String token;
    public int retries;
    public byte[] buffer;
    /** The best frame of the last liveness run (RGBA) and its size. */
    public byte[] bestFrame;
    public int frameWidth;
    public int frameHeight;
    /** The encrypted best frame the liveness engine produced, with its lengths. */
    public byte[] encryptData;
    public int encryptLength;
    public int encryptKeyLength;
    /** The engine's SDK data and log of the last liveness run, sent with the result. */
    public String sdkData;
    public String logData;
    public int msPerChar = 500;

    public static class InstanceHolder {
        public static ImageEncoder instance = new ImageEncoder();
    }

    /** The same single instance, under the name the liveness detectors use. */
    public static class Holder {
        public static final ImageEncoder INSTANCE = InstanceHolder.instance;
    }

    private ImageEncoder() {
    }

    // content为空时默认15000，否则按字符数乘以msPerChar
    public int computeTimeout() {
        // For example, content "abc" gives 3 * 500 = 1500.
        return TextUtils.isEmpty(this.content) ? 15000 : this.content.length() * this.msPerChar;
    }

    /**
     * image must hold raw ARGB_8888 pixels, 4 bytes each, so 2x2 needs 16 bytes. Returns "" on any
     * failure.
     */
    public String encodeBitmap(byte[] image, int w, int h, int q) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Buffer buffer = ByteBuffer.wrap(image);
            bitmap.copyPixelsFromBuffer(buffer);
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, bao);
            // Flag 0 is Base64.DEFAULT, which adds line breaks to the output.
            String base64 = Base64.encodeToString(bao.toByteArray(),0);
            bitmap.recycle();
            return base64;
        } catch (Exception e) {
            int errCode = AppUtils.getErrorCode(e);
            EventReporter.reportError(e,errCode);
            e.printStackTrace();
            return "";
        }
    }
}
