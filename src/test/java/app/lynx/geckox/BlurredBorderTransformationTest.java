package app.lynx.geckox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bytedance.lynx.tasm.ui.imageloader.UIFilterImage;
import com.bytedance.lynx.tasm.ui.imageloader.UIFilterImage$a;
import com.zenlafen.tasm.behavior.LynxContext;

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
}
