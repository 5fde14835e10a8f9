package lib.image.common.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

public interface BitmapDecoder {
    Bitmap decode(InputStream inputStream, Rect r, BitmapFactory.Options opt);
}
