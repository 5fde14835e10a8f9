package app.auth.common;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of the images taken during certification, keyed by group id.
 */
public class ImageCache {
    public static final Map<String, Entry> images = new ConcurrentHashMap<>();

    /**
     * One cached picture; tempBitmap holds the decoded image until it is encoded and sent.
     */
    public static class Entry {
        public Bitmap tempBitmap;

        public Entry(Bitmap tempBitmap) {
            this.tempBitmap = tempBitmap;
        }
    }
}
