package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.TextView;

import app.mediachooser.config.ChooserConfig;
import app.mediachooser.config.ImageLoaderType;
import com.bytedance.android.pi.R;
import com.bytedance.mediachooser.image.ImagePreviewActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The image preview shows the chosen image, pages through the images and hands the selection back.
 * Fresco's decoder draws into bitmaps from its pool, which only Robolectric's native graphics honour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePreviewTest {

    private static String image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void previewShowsTheSelectionAndReturnsItOnFinish() throws Exception {
        // As device.takePhoto sets up the chooser: Fresco loads the previewed images.
        ChooserConfig.loaderType = ImageLoaderType.FRESCO;
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ArrayList<String> images = new ArrayList<>();
        images.add(image("a.png"));
        images.add(image("b.png"));
        ArrayList<String> selected = new ArrayList<>();
        selected.add(images.get(1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putStringArrayListExtra("images_list", images)
                .putStringArrayListExtra("selected_images", selected)
                .putExtra("extra_index", 1);
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        Drawable shown = null;
        for (int i = 0; i < 40 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = activity.previewFragment.getAdapter().currentHolder.imageView.getDrawable();
            Thread.sleep(50);
        }
        assertEquals(40, shown.getIntrinsicWidth());
        assertEquals(30, shown.getIntrinsicHeight());

        assertEquals(" (1)", ((TextView) activity.findViewById(R.id.show_select_count)).getText().toString());
        activity.findViewById(R.id.finish_wrapper_ll).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(selected, shadow.getResultIntent().getStringArrayListExtra("extra_images"));
    }
}
