package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import androidx.fragment.app.FragmentManager;

import com.bytedance.android.pi.R;
import com.bytedance.mediachooser.model.VideoAttachment;
import com.bytedance.mediachooser.video.VideoPreviewActivity;
import com.ss.android.bytedcert.activities.VideoUploadActivity;

import j.t.a.k.video.VideoRecordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The video preview shows a picked video and hands it back when it is added. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest {

    @Test
    public void addingThePreviewedVideoReturnsIt() {
        VideoAttachment video = new VideoAttachment();
        video.setVideoPath("/sdcard/DCIM/clip.mp4");
        video.setDuration(5000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra("video_attachment", (android.os.Parcelable) video)
                .putExtra("video_preview_mode", 0);
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.complete_btn).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("/sdcard/DCIM/clip.mp4", shadow.getResultIntent().getStringArrayListExtra("extra_images").get(0));
    }

    @Test
    public void aParcelledVideoKeepsItsAlbumFlagPathsTypeAndSize() {
        VideoAttachment video = new VideoAttachment();
        video.setNeedToSaveAlbum(true);
        video.setSeparateAudioPath("/sdcard/clip.aac");
        video.setSeparateVideoPath("/sdcard/clip.h264");
        video.mimeType = "video/mp4";
        video.size = 4096L;
        android.os.Parcel parcel = android.os.Parcel.obtain();
        video.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        VideoAttachment copy = VideoAttachment.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertTrue(copy.needToSaveAlbum());
        assertEquals("/sdcard/clip.aac", copy.getSeparateAudioPath());
        assertEquals("/sdcard/clip.h264", copy.getSeparateVideoPath());
        assertEquals("video/mp4", copy.mimeType);
        assertEquals(4096L, copy.size);
    }

    @Test
    public void theRecordingPageShownAgainAfterBeingHiddenRestartsItsRecorder() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        VideoUploadActivity activity = Robolectric.buildActivity(VideoUploadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fragments = activity.getSupportFragmentManager();
        VideoRecordFragment record = (VideoRecordFragment) fragments.findFragmentByTag("video_fragment_tag");

        fragments.beginTransaction().hide(record).commitNow();
        assertFalse(record.recordInitialized);
        fragments.beginTransaction().show(record).commitNow();
        assertTrue(record.recordInitialized);
    }

    @Test
    public void anInterruptedAutomaticRetakeRestartsOnceWhenTheUserChoosesToRetake() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ActivityController<VideoUploadActivity> page = Robolectric.buildActivity(VideoUploadActivity.class).setup();
        VideoUploadActivity activity = page.get();
        activity.trackEvent("fragment_record", 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        int takes = activity.videoRetryCount;

        page.pause().stop().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.loadingDialog.listener.onConfirm();
        assertEquals(takes + 1, activity.videoRetryCount);
    }
}
