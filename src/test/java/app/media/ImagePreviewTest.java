package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.bytedance.mediachooser.image.ImagePreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The image preview pages through the chosen images and hands the selection back. */
@RunWith(RobolectricTestRunner.class)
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
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(" (1)", ((TextView) activity.findViewById(R.id.show_select_count)).getText().toString());
        activity.findViewById(R.id.finish_wrapper_ll).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(selected, shadow.getResultIntent().getStringArrayListExtra("extra_images"));
    }
}
