package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import account.api.job.AccountSdkProvider;
import ads.schema.handler.AdsSchemaHandler;
import app.download.PrivateApiManager;
import app.room.crop.ChangeRoomIconPresenter;
import app.room.data.RoomSessionManager;
import app.room.detail.presenter.RoomDetailPresenter;
import backend.BackendStandIn;
import backend.ShadowFileOs;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.room.detail.PreDetailActivity;
import com.bytedance.android.pi.room.detail.RoomDetailActivity;
import com.bytedance.android.pi.room.detail.roomicon.RoomIconCropActivity;

/**
 * Taking a photo for the room icon: the room detail's icon menu asks the camera for a photo, the
 * photo is cropped and uploaded, and the room shows it. The camera app is the device's: the test
 * answers as it does, writing the photo where it was asked to.
 */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {

    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    @After
    public void signOut() {
        for (ActivityController<? extends Activity> page : pages) {
            try {
                page.pause().stop().destroy();
            } catch (NullPointerException endsAtImService) {
                // a room page's session release ends at the room's IM service (not built yet)
            }
        }
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    private <T extends Activity> T open(Class<T> type, Intent next) {
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        pages.add(controller);
        return controller.get();
    }

    @Test
    @Config(shadows = ShadowFileOs.class)
    public void photoIsCroppedAndBecomesTheRoomIcon() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store store = BackendStandIn.get().store;
        Store.Room lounge = store.rooms.values().stream().filter(room -> "Ann's lounge".equals(room.name)).findFirst().get();
        String oldIcon = lounge.avatarUrl;
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(AdsSchemaHandler.openSchema(app, "pilocal://room_detail?roomID=" + lounge.id));
        PreDetailActivity pre = open(PreDetailActivity.class, Shadows.shadowOf(app).getNextStartedActivity());
        BackendStandIn.waitFor(pre::isFinishing);
        RoomDetailActivity detail = open(RoomDetailActivity.class, Shadows.shadowOf(pre).getNextStartedActivity());
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);

        View roomIcon = detail.findViewById(R.id.room_icon);
        BackendStandIn.waitFor(() -> Shadows.shadowOf(roomIcon).getOnClickListener() != null);
        ChangeRoomIconPresenter icons = ((RoomDetailPresenter) Shadows.shadowOf(roomIcon).getOnClickListener()).roomIconHelper;
        ShadowActivity shadow = Shadows.shadowOf(detail);
        // first the camera is closed without a photo: nothing is cropped
        roomIcon.performClick();
        icons.getMenuWindow().getContentView().findViewById(R.id.btn_take_picture).performClick();
        BackendStandIn.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult closed = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, closed.intent.getAction());
        shadow.receiveResult(closed.intent, Activity.RESULT_CANCELED, null);
        for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null; ) {
            assertTrue(String.valueOf(next.intent), next.intent.getComponent() == null
                    || !RoomIconCropActivity.class.getName().equals(next.intent.getComponent().getClassName()));
        }

        roomIcon.performClick();
        View menu = icons.getMenuWindow().getContentView();
        menu.findViewById(R.id.btn_take_picture).performClick();
        BackendStandIn.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // the camera app writes the photo to the uri it was given
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(icons.getPhotoPath())) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        RoomIconCropActivity cropper = open(RoomIconCropActivity.class, crop.intent);
        BackendStandIn.waitFor(() -> ((android.widget.ImageView) cropper.findViewById(R.id.avatar_image)).getDrawable() != null);
        View root = cropper.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        cropper.findViewById(R.id.btn_ok).performClick();
        BackendStandIn.waitFor(() -> !lounge.avatarUrl.equals(oldIcon));

        // the room keeps the image's uri (or its url) that the upload gave
        String uri = lounge.avatarUrl.startsWith("http") ? Uri.parse(lounge.avatarUrl).getQueryParameter("uri") : lounge.avatarUrl;
        byte[] icon = store.images.get(uri);
        Bitmap uploaded = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        // the crop frame's part of the photo
        View frame = cropper.findViewById(R.id.action_image);
        assertEquals(frame.getWidth(), uploaded.getWidth());
        assertEquals(frame.getHeight(), uploaded.getHeight());
        assertTrue(output.toString(), output.toString().startsWith("content://com.bytedance.android.pi.fileprovider/"));
    }
}
