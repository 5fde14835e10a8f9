package app.lynx.geckox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bytedance.lynx.tasm.ui.imageloader.UIFilterImage;
import com.bytedance.lynx.tasm.ui.imageloader.UIFilterImage$a;
import com.zenlafen.tasm.behavior.LynxContext;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The filter-image transformation draws into a new bitmap and leaves Glide's source bitmap usable. */
@RunWith(RobolectricTestRunner.class)
public class BlurredBorderTransformationTest {
    @Test
    public void leavesSourceBitmapToGlide() {
        UIFilterImage image = new UIFilterImage(new LynxContext(RuntimeEnvironment.getApplication()));
        image.OooOooO = 8;
        image.OooOooo = 6;
        Bitmap source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);

        Bitmap result = new BlurredBorderTransformation(new UIFilterImage$a(image))
                .transform(new BitmapPoolAdapter(), source, 300, 300);

        assertEquals(8, result.getWidth());
        assertFalse(source.isRecycled());
    }

    @Test
    public void blurredImageHasItsOwnCacheKey() throws Exception {
        UIFilterImage sharp = new UIFilterImage(new LynxContext(RuntimeEnvironment.getApplication()));
        UIFilterImage blurred = new UIFilterImage(new LynxContext(RuntimeEnvironment.getApplication()));
        blurred.o00000o0 = 5;
        BlurredBorderTransformation plain = new BlurredBorderTransformation(new UIFilterImage$a(sharp));
        BlurredBorderTransformation blur = new BlurredBorderTransformation(new UIFilterImage$a(blurred));
        MessageDigest plainKey = MessageDigest.getInstance("SHA-256");
        MessageDigest blurKey = MessageDigest.getInstance("SHA-256");
        plain.updateDiskCacheKey(plainKey);
        blur.updateDiskCacheKey(blurKey);

        assertFalse(Arrays.equals(plainKey.digest(), blurKey.digest()));
        assertNotEquals(plain, blur);
        assertEquals(plain, new BlurredBorderTransformation(new UIFilterImage$a(sharp)));
    }
}
