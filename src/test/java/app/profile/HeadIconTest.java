package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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

import account.api.job.AccountSdkProvider;
import app.cache.CommonSpStore;
import app.download.PrivateApiManager;
import app.profile.setup.headicon.CreateHeadIconFragment;
import app.profile.setup.headicon.HeadIconUtils;
import app.media.MediaChooserTest;
import backend.BackendStandIn;
import backend.ShadowFileOs;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.profile.edit.UserInfoEditActivity;
import com.bytedance.android.pi.profile.setup.headicon.CreateHeadIconActivity;
import com.bytedance.android.pi.profile.setup.headicon.HeadIconBgCropActivity;
import gallery.picker.ImagePickerDialog;

/**
 * The head icon page: the editor's avatar opens it; a gesture and a background picked there are
 * uploaded and set as the user's head icon and background.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadIconTest {

    private ActivityController<?> editor;
    private ActivityController<?> page;

    @After
    public void signOut() {
        if (page != null) page.pause().stop().destroy();
        if (editor != null) editor.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    /**
     * The gesture pictures that the Unity scene draws into the head icon folder (the Unity player
     * here is a stand-in that draws nothing), one colour each.
     */
    static void unityDrewGestures() throws Exception {
        File dir = HeadIconUtils.INSTANCE.getHeadIconDir();
        for (String id : HeadIconUtils.INSTANCE.getGestureIds()) {
            Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xff000000 | (Integer.parseInt(id) * 0x203040));
            try (FileOutputStream out = new FileOutputStream(new File(dir, id + ".png"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Opens the head icon page from the profile editor's avatar, as the user does. */
    CreateHeadIconFragment openFromEditor() throws Exception {
        ActivityController<UserInfoEditActivity> edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup();
        editor = edit;
        edit.get().findViewById(R.id.avatar_image).performClick();
        Intent next = Shadows.shadowOf(edit.get()).getNextStartedActivity();
        assertEquals(CreateHeadIconActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<CreateHeadIconActivity> icon = Robolectric.buildActivity(CreateHeadIconActivity.class, next).setup();
        page = icon;
        Fragment setup = icon.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        BackendStandIn.waitFor(() -> setup.getChildFragmentManager().getFragments().size() > 0
                && setup.getChildFragmentManager().getFragments().get(0).getView() != null);
        CreateHeadIconFragment fragment = (CreateHeadIconFragment) setup.getChildFragmentManager().getFragments().get(0);
        // the default gesture is shown first; a tap before that would be overwritten by it
        ViewGroup gestures = fragment.getView().findViewById(R.id.gestures);
        BackendStandIn.waitFor(() -> {
            for (int i = 0; i < gestures.getChildCount(); i++) if (gestures.getChildAt(i).isSelected()) return true;
            return false;
        });
        return fragment;
    }

    static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static Bitmap image(Store store, String url) {
        byte[] bytes = store.images.get(Uri.parse(url).getQueryParameter("uri"));
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The same colour, give or take what a 16-bit bitmap keeps of it. */
    static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), near(expected, actual));
    }

    static boolean near(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) > 8) return false;
        }
        return true;
    }

    @Test
    @Config(shadows = ShadowFileOs.class)
    public void pickedGestureAndColourBecomeTheHeadIcon() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store store = BackendStandIn.get().store;
        String oldAvatar = ann.avatarUrl;
        unityDrewGestures();
        CreateHeadIconFragment fragment = openFromEditor();
        View root = fragment.getView();
        layOut(root);

        ViewGroup gestures = root.findViewById(R.id.gestures);
        gestures.getChildAt(1).performClick();
        gestures.getChildAt(2).performClick();
        android.widget.ImageView shown = ((com.bytedance.android.pi.profile.util.WeirdImageView) root.findViewById(R.id.head_icon)).getImage();
        // the head icon is drawn from the view, so gesture 2's picture must have loaded into it
        BackendStandIn.waitFor(() -> gestures.getChildAt(2).isSelected()
                && shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && near(0x406080, ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(1, 1)));
        assertTrue(gestures.getChildAt(2).isSelected());
        assertTrue(!gestures.getChildAt(1).isSelected());

        root.findViewById(R.id.tab_background).performClick();
        RecyclerView colours = root.findViewById(R.id.background_list);
        layOut(root);
        colours.findViewHolderForAdapterPosition(4).itemView.performClick();
        colours.findViewHolderForAdapterPosition(3).itemView.performClick();

        root.findViewById(R.id.btn_ok).performClick();
        BackendStandIn.waitFor(() -> !ann.bgUrl.isEmpty() && !ann.avatarUrl.equals(oldAvatar));
        assertTrue(fragment.requireActivity().isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(fragment.requireActivity()).getResultCode());

        View headIcon = root.findViewById(R.id.head_icon);
        Bitmap icon = image(store, ann.avatarUrl);
        assertEquals(headIcon.getWidth(), icon.getWidth());
        assertNear(0x406080, icon.getPixel(10, 10)); // gesture 2's picture
        assertNear(HeadIconUtils.INSTANCE.getColors().get(3), image(store, ann.bgUrl).getPixel(5, 5));
        // the picked gesture is kept for the next visit, and the profile holds the new background
        assertEquals("2", CommonSpStore.INSTANCE.getString("profile.gesture_id" + ann.id, ""));
        BackendStandIn.waitFor(() -> ann.bgUrl.equals(app.profile.impl.ProfileApiImpl.INSTANCE.getCurrentUserInfo().getHeadIconBg()));
        assertEquals(ann.bgUrl, app.profile.impl.ProfileApiImpl.INSTANCE.getCurrentUserInfo().getHeadIconBg());
    }

    /** A background picture saved on an earlier visit stays when a later visit changes only the gesture. */
    @Test
    @Config(shadows = ShadowFileOs.class)
    public void savedBackgroundPictureStaysWhenOnlyTheGestureChanges() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store store = BackendStandIn.get().store;
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff22aa44);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // the page saved a cropped picture before: the profile holds it, and the colour kept for it is 0
        ann.bgUrl = store.imageUrl(store.addImage(bytes.toByteArray()));
        CommonSpStore.INSTANCE.putInt("profile.bg_color" + ann.id, 0);
        app.profile.impl.ProfileApiImpl.INSTANCE.reloadUserInfo();
        BackendStandIn.waitFor(() -> ann.bgUrl.equals(app.profile.impl.ProfileApiImpl.INSTANCE.getCurrentUserInfo().getHeadIconBg()));
        String savedBg = ann.bgUrl;
        String oldAvatar = ann.avatarUrl;
        unityDrewGestures();
        CreateHeadIconFragment fragment = openFromEditor();
        View root = fragment.getView();
        layOut(root);

        ViewGroup gestures = root.findViewById(R.id.gestures);
        gestures.getChildAt(2).performClick();
        BackendStandIn.waitFor(() -> gestures.getChildAt(2).isSelected());
        root.findViewById(R.id.btn_ok).performClick();
        BackendStandIn.waitFor(() -> !ann.avatarUrl.equals(oldAvatar));
        assertEquals(savedBg, ann.bgUrl);
    }

    /** A picture from the gallery, cropped under the head icon, becomes the background; a crop left with back changes nothing. */
    @Test
    @Config(shadows = ShadowFileOs.class)
    public void croppedGalleryPictureBecomesTheBackground() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store store = BackendStandIn.get().store;
        unityDrewGestures();
        MediaChooserTest.Gallery.images.clear();
        for (int colour : new int[]{0xffcc2200, 0xff22aa44}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), Integer.toHexString(colour) + ".png");
            Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colour);
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaChooserTest.Gallery.images.add(file);
        }
        Robolectric.setupContentProvider(MediaChooserTest.Gallery.class, MediaStore.AUTHORITY);
        CreateHeadIconFragment fragment = openFromEditor();
        View root = fragment.getView();
        layOut(root);
        root.findViewById(R.id.tab_background).performClick();
        layOut(root);
        RecyclerView colours = root.findViewById(R.id.background_list);

        for (int attempt = 0; attempt < 2; attempt++) {
            colours.findViewHolderForAdapterPosition(0).itemView.performClick(); // the customize item
            BackendStandIn.waitFor(() -> fragment.getChildFragmentManager().getFragments().size() == 1);
            ImagePickerDialog picker = (ImagePickerDialog) fragment.getChildFragmentManager().getFragments().get(0);
            RecyclerView grid = picker.getBinding().listView;
            BackendStandIn.waitFor(() -> grid.getAdapter().getItemCount() == 2);
            layOut(grid);
            grid.findViewHolderForAdapterPosition(1).itemView.performClick(); // the green picture

            ShadowActivity.IntentForResult crop = Shadows.shadowOf(fragment.requireActivity()).getNextStartedActivityForResult();
            assertEquals(HeadIconBgCropActivity.class.getName(), crop.intent.getComponent().getClassName());
            ActivityController<HeadIconBgCropActivity> cropPage = Robolectric.buildActivity(HeadIconBgCropActivity.class, crop.intent).setup();
            HeadIconBgCropActivity cropper = cropPage.get();
            if (attempt == 0) {
                cropper.findViewById(R.id.btn_back).performClick();
                assertTrue(cropper.isFinishing());
                Shadows.shadowOf(fragment.requireActivity()).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
                cropPage.pause().stop().destroy();
                assertEquals(null, fragment.presenter.getPendingBgUri());
                continue;
            }
            android.widget.ImageView bg = cropper.findViewById(R.id.bg);
            BackendStandIn.waitFor(() -> bg.getDrawable() != null);
            layOut(cropper.getWindow().getDecorView());
            cropper.findViewById(R.id.btn_ok).performClick();
            BackendStandIn.waitFor(cropper::isFinishing);
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(cropper).getResultCode());
            Shadows.shadowOf(fragment.requireActivity()).receiveResult(crop.intent, Activity.RESULT_OK, Shadows.shadowOf(cropper).getResultIntent());
            cropPage.pause().stop().destroy();
        }
        root.findViewById(R.id.btn_ok).performClick();
        BackendStandIn.waitFor(() -> !ann.bgUrl.isEmpty());
        assertNear(0xff22aa44, image(store, ann.bgUrl).getPixel(5, 5));
        BackendStandIn.waitFor(() -> ann.bgUrl.equals(app.profile.impl.ProfileApiImpl.INSTANCE.getCurrentUserInfo().getHeadIconBg()));
        assertEquals(ann.bgUrl, app.profile.impl.ProfileApiImpl.INSTANCE.getCurrentUserInfo().getHeadIconBg());
    }
}
