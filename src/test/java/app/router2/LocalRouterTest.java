package app.router2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import ads.schema.handler.AdsSchemaHandler;
import app.router.route.Route;
import app.router.route.RouteOpener;
import app.router.route.Router;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.profile.userinfo.UserInfoActivity;

/** The app's own pilocal:// and bratedor:// links, as pages and cards open them, each reaching the handler its route table names. */
@RunWith(RobolectricTestRunner.class)
public class LocalRouterTest {

    @Test
    public void eachLinkReachesItsHandlerAndAProfileLinkNeedsItsUid() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = Shadows.shadowOf(app);

        assertTrue(AdsSchemaHandler.openSchema(app, "pilocal://copy?text=PI-2024"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PI-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(AdsSchemaHandler.openSchema(app, "pilocal://profile?uid=42"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent profile = shadow.getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(42L, profile.getLongExtra("uid", 0));

        // without a uid the profile handler declines, and no other route takes the link
        assertFalse(AdsSchemaHandler.openSchema(app, "pilocal://profile"));
        assertFalse(AdsSchemaHandler.openSchema(app, "pilocal://nowhere?x=1"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void thePageRouterTakesMainBackToTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Route route = Router.buildRoute(app, "bratedor://main", "");
        route.getExtras().putInt("tab", 2);
        RouteOpener.open(null, route.getNavigator(), route);
        Intent main = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals(2, main.getIntExtra("tab", 0));
    }
}
