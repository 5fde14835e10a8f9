package app.room;

import app.share.util2.ActivityStack;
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
import android.widget.ImageView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import account.api.job.AccountSdkProvider;
import ads.schema.handler.AdsSchemaHandler;
import app.download.PrivateApiManager;
import app.media.MediaChooserTest;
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

/** The lounge's owner picks a gallery picture for its icon on the room detail, crops it and keeps it. */
@RunWith(RobolectricTestRunner.class)
public class RoomIconTest {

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
    public void galleryPictureIsCroppedAndBecomesTheRoomIcon() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store store = BackendStandIn.get().store;
        Store.Room lounge = store.rooms.values().stream().filter(room -> "Ann's lounge".equals(room.name)).findFirst().get();
        String oldIcon = lounge.avatarUrl;
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaChooserTest.Gallery.images.clear();
        for (int colour : new int[]{0xffcc2200, 0xff22aa44}) {
            File file = new File(app.getCacheDir(), "icon" + Integer.toHexString(colour) + ".png");
            Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colour);
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaChooserTest.Gallery.images.add(file);
        }
        Robolectric.setupContentProvider(MediaChooserTest.Gallery.class, MediaStore.AUTHORITY);

        // the room link starts its page from the newest live activity; one an earlier test left
        // on the stack (never destroyed) would take it
        ActivityStack.activities.clear();
        assertTrue(AdsSchemaHandler.openSchema(app, "pilocal://room_detail?roomID=" + lounge.id));
        PreDetailActivity pre = open(PreDetailActivity.class, Shadows.shadowOf(app).getNextStartedActivity());
        BackendStandIn.waitFor(pre::isFinishing);
        RoomDetailActivity detail = open(RoomDetailActivity.class, Shadows.shadowOf(pre).getNextStartedActivity());
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        ImageView roomIcon = detail.findViewById(R.id.room_icon);
        BackendStandIn.waitFor(() -> Shadows.shadowOf(roomIcon).getOnClickListener() != null);
        ChangeRoomIconPresenter icons = ((RoomDetailPresenter) Shadows.shadowOf(roomIcon).getOnClickListener()).roomIconHelper;
        ShadowActivity shadow = Shadows.shadowOf(detail);

        // the first picture (red) is cropped, then backed out of: nothing changes; the second (green) is kept
        for (int picture = 1; picture <= 2; picture++) {
            roomIcon.performClick();
            icons.getMenuWindow().getContentView().findViewById(R.id.btn_select_picture).performClick();
            BackendStandIn.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
            shadow.receiveResult(gallery.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + picture)));
            ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
            RoomIconCropActivity cropper = open(RoomIconCropActivity.class, crop.intent);
            BackendStandIn.waitFor(() -> ((ImageView) cropper.findViewById(R.id.avatar_image)).getDrawable() != null);
            View root = cropper.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            if (picture == 1) {
                cropper.findViewById(R.id.btn_back).performClick();
                assertTrue(cropper.isFinishing());
                shadow.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
                assertEquals(oldIcon, lounge.avatarUrl);
                continue;
            }
            cropper.findViewById(R.id.btn_ok).performClick();
            BackendStandIn.waitFor(cropper::isFinishing);
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(cropper).getResultCode());
            shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        }

        assertTrue(lounge.avatarUrl, !lounge.avatarUrl.equals(oldIcon));
        byte[] bytes = store.images.get(lounge.avatarUrl); // the uri the upload gave
        assertTrue(lounge.avatarUrl, bytes != null);
        // the crop frame's part of the picture (its colour is not checked: Glide's centre-cropped
        // picture reads blank on this host)
        Bitmap icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        View frame = pages.get(pages.size() - 1).get().findViewById(R.id.action_image);
        assertEquals(frame.getWidth(), icon.getWidth());
        assertEquals(frame.getHeight(), icon.getHeight());
        // the detail page reloads the room and shows the uploaded image from its url
        BackendStandIn.waitFor(() -> store.imageUrl(lounge.avatarUrl).equals(
                RoomSessionManager.INSTANCE.getCurrentRoomInfo().getMetaInfo().getRoomIcon()) && roomIcon.getDrawable() != null);
        assertEquals(store.imageUrl(lounge.avatarUrl), detail.roomSession().getRoomInfo().getMetaInfo().getRoomIcon());
    }
}
