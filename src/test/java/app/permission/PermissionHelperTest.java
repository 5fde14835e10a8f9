package app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.bytedance.android.pi.permission.PiPermissionActivityProxy;

import kotlin.Unit;

/** A screen asks for a permission through PermissionHelper; the proxy page hands back the answer. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private final String[][] answer = new String[3][];

    private PiPermissionActivityProxy ask(Activity screen, String scene) {
        PermissionHelper.INSTANCE.requestPermissions(screen, scene, new String[] {Manifest.permission.CAMERA},
                granted -> { answer[0] = granted; return Unit.INSTANCE; },
                denied -> { answer[1] = denied; return Unit.INSTANCE; },
                permanentlyDenied -> { answer[2] = permanentlyDenied; return Unit.INSTANCE; });
        Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(PiPermissionActivityProxy.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PiPermissionActivityProxy.class, started).setup().get();
    }

    @Test
    public void grantReachesOnGrantedAndRefusalReachesOnDenied() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};

        PiPermissionActivityProxy proxy = ask(screen, "avatar");
        int code = proxy.getIntent().getIntExtra("request_code", -1);
        proxy.onRequestPermissionsResult(code, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(camera, answer[0]);
        assertNull(answer[1]);

        answer[0] = null;
        // a refusal that the system would still ask about again goes to onDenied, not to the
        // rationale callback of permanently denied permissions
        Shadows.shadowOf(screen.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        proxy = ask(screen, "avatar");
        code = proxy.getIntent().getIntExtra("request_code", -1);
        proxy.onRequestPermissionsResult(code, camera, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(answer[0]);
        assertArrayEquals(camera, answer[1]);
        assertNull(answer[2]);
    }

    @Test
    public void refusalTheSystemWontAskAgainReachesTheRationaleCallback() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};
        Shadows.shadowOf(screen.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);

        PiPermissionActivityProxy proxy = ask(screen, "avatar");
        int code = proxy.getIntent().getIntExtra("request_code", -1);
        proxy.onRequestPermissionsResult(code, camera, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(answer[0]);
        assertNull(answer[1]);
        assertArrayEquals(camera, answer[2]);
    }

    @Test
    public void cancelledRequestReachesOnDeniedNotOnGranted() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PiPermissionActivityProxy proxy = ask(screen, "avatar");
        int code = proxy.getIntent().getIntExtra("request_code", -1);
        // the system cancelled the prompt: both arrays come back empty
        proxy.onRequestPermissionsResult(code, new String[0], new int[0]);
        assertNull(answer[0]);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, answer[1]);
    }
}
