package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.bytedance.mediachooser.MediaChooserActivity;
import com.bytedance.mediachooser.common.ImageChooserConfig;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.mediachooser.config.ChooserConfig;
import app.mediachooser.image.MediaChooserFragment;
import ui.imageloader.ImageCallback;
import ui.imageloader.fresco.FrescoImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** Picking images from the gallery: the chooser lists the device's images and returns the picked ones. */
@RunWith(RobolectricTestRunner.class)
public class MediaChooserTest {

    /** The device's media store: its first two images in the album "Trip", the rest in "Pets". */
    public static class Gallery extends ContentProvider {
        public static final List<File> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                return cursor;
            }
            for (int i = 0; i < images.size(); i++) {
                if (args != null && !args[0].equals(String.valueOf(i < 2 ? 7 : 8))) continue;
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        case MediaStore.MediaColumns._ID: row[c] = i + 1; break;
                        case MediaStore.MediaColumns.DATA: row[c] = images.get(i).getAbsolutePath(); break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[c] = "image/png"; break;
                        case MediaStore.MediaColumns.SIZE: row[c] = images.get(i).length(); break;
                        case MediaStore.MediaColumns.WIDTH: row[c] = 40; break;
                        case MediaStore.MediaColumns.HEIGHT: row[c] = 30; break;
                        case MediaStore.MediaColumns.DATE_ADDED: row[c] = 1000 - i; break;
                        case MediaStore.Images.ImageColumns.BUCKET_ID: row[c] = i < 2 ? 7 : 8; break;
                        case MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME: row[c] = i < 2 ? "Trip" : "Pets"; break;
                        default: row[c] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            int id = Integer.parseInt(uri.getLastPathSegment());
            return ParcelFileDescriptor.open(images.get(id - 1), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Lets the chooser's background loads finish and their results reach the page. */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** With the Fresco loader (as device.takePhoto sets it), the album list opens and an image of "Pets" is picked. */
    @Test
    public void picksAnImageFromTheGallery() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ChooserConfig.imageLoader = new FrescoImageLoader();
        Gallery.images.clear();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Gallery.images.add(file);
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ImageChooserConfig config = new ImageChooserConfig();
        config.showGif = true;
        config.maxImageCount = 9;
        config.maxSelectCount = 9;
        config.minImageCount = 1;
        config.minSelectCount = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaChooserActivity.class)
                .putExtra("media_chooser_config", config);
        MediaChooserActivity activity = Robolectric.buildActivity(MediaChooserActivity.class, intent).setup().get();
        MediaChooserFragment chooser = activity.mediaFragment;
        settle(() -> chooser.mediaItems.size() == 3);
        assertEquals(3, chooser.mediaItems.size());

        chooser.titleBar.albumClickLayout.performClick();
        ListView albums = chooser.albumList;
        albums.measure(1080, 1920);
        albums.layout(0, 0, 1080, 1920);
        assertEquals("Pets", ((TextView) albums.getChildAt(2).findViewById(R.id.album_name)).getText().toString());
        albums.performItemClick(albums.getChildAt(2), 2, 2);
        settle(() -> chooser.mediaItems.size() == 1);
        assertEquals(1, chooser.mediaItems.size());

        GridView grid = chooser.gridView;
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        android.view.View check = null;
        for (int i = 0; check == null && i < grid.getChildCount(); i++) {
            check = grid.getChildAt(i).findViewById(R.id.image_checkbox);
        }
        check.performClick();
        chooser.completeButton.performClick();
        ShadowActivity shadow = shadowOf(activity);
        settle(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(1, shadow.getResultIntent().getStringArrayListExtra("extra_images").size());
    }

    /** The camera tile shoots into a new file that the app's FileProvider shares with the camera app. */
    @Test
    public void takesAPhotoThroughTheAppsFileProvider() throws Exception {
        Gallery.images.clear();
        // the FileProvider keeps its roots for the process: an earlier test's external storage folder
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        ImageChooserConfig config = new ImageChooserConfig();
        config.showCamera = true;
        config.maxImageCount = 9;
        config.maxSelectCount = 9;
        config.minImageCount = 1;
        config.minSelectCount = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaChooserActivity.class)
                .putExtra("media_chooser_config", config);
        MediaChooserActivity activity = Robolectric.buildActivity(MediaChooserActivity.class, intent).setup().get();
        MediaChooserFragment chooser = activity.mediaFragment;
        chooser.imageAdapter.headers.get(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent shot = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.bytedance.android.pi.fileprovider", output.getAuthority());
        assertTrue(chooser.photoUri.getPath().contains("/news_article/IMG"));
    }

    /** A load that Fresco fails is reported to the loader's caller as a failure. */
    @Test
    public void reportsAnImageThatFailsToLoad() {
        Throwable[] reported = new Throwable[1];
        Throwable error = new FileNotFoundException("missing.png");
        new FrescoImageLoader.ImageSetListener(new ImageCallback() {
            @Override public void onSuccess(Drawable image) {}
            @Override public void onFailure(Throwable e) { reported[0] = e; }
        }).onFailure("missing", error);
        assertEquals(error, reported[0]);
    }

    /** Started without extras, the chooser opens with its local image page. */
    @Test
    public void opensWithoutExtras() {
        Gallery.images.clear();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaChooserActivity.class);
        MediaChooserActivity activity = Robolectric.buildActivity(MediaChooserActivity.class, intent).setup().get();
        assertNotNull(activity.mediaFragment);
    }
}
