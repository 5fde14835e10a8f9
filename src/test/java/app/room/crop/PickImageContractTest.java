package app.room.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Picking a room icon from the gallery: the screen launches the contract and reads its answer. */
@RunWith(RobolectricTestRunner.class)
public class PickImageContractTest {

    private final List<Uri> picked = new ArrayList<>();

    private ShadowActivity.IntentForResult launchPicker(ComponentActivity activity) {
        ActivityResultLauncher<Void> launcher =
                activity.registerForActivityResult(new PickImageContract(), picked::add);
        launcher.launch(null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void picksAnImageFromTheGallery() {
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class);
        ComponentActivity activity = controller.get();
        ShadowActivity.IntentForResult started = launchPicker(activity);
        controller.setup();

        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());

        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(1, picked.size());
        assertEquals(image, picked.get(0));
    }

    @Test
    public void cancellingThePickerGivesNoImage() {
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class);
        ComponentActivity activity = controller.get();
        ShadowActivity.IntentForResult started = launchPicker(activity);
        controller.setup();

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(1, picked.size());
        assertNull(picked.get(0));
    }
}
