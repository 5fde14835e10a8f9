package app.deeplink2;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;

import app.scheme.handler.ProfileSchemeHandler;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import com.bytedance.android.pi.R;
import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.profile.userinfo.UserInfoActivity;

/** A profile link copied to the clipboard opens that profile when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardDeepLinkTest {

    private ActivityController<MainActivity> launcher;

    @After
    public void close() throws Exception {
        if (launcher != null) launcher.pause().stop().destroy();
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
        // ProfileSchemeHandler takes one profile link a second (wall clock, kept across tests):
        // the link handled here would drop a profile link that the next test opens within it
        java.lang.reflect.Field last = ProfileSchemeHandler.class.getDeclaredField("lastHandleTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", ""));
    }

    private ActivityController<MainActivity> launch() {
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        launcher = Robolectric.buildActivity(MainActivity.class, start).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    @Test
    public void aCopiedProfileLinkOpensThatProfileAtStart() throws Exception {
        if (!DeepLinkApi.isInited()) {
            // the first start: the user agrees, the device registers, and its first session starts
            // the deep-link SDK
            BackendStandIn.fresh();
            PrivateApiManager.config.setPrivateApiAccessEnabled(false);
            Shadows.shadowOf(app.launch.AsyncLaunch.handler.getLooper()).idle();
            launch();
            ShadowDialog.getLatestDialog().findViewById(R.id.agree_user_protocol_button).performClick();
            BackendStandIn.waitFor(DeepLinkApi::isInited);
            launcher.pause().stop().destroy();
        }
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store.User bob = BackendStandIn.get().store.users.values().stream()
                .filter(u -> u.id != ann.id).findFirst().get();
        JsonObject shared = new JsonObject();
        shared.addProperty("share_uid", bob.id);
        BackendStandIn.get().store.shareTokens.put("#bobsprofile#", shared);
        // the clipboard holds a chat line (no link, skipped) and the copied link
        ClipData clip = ClipData.newPlainText("", "see you at the party");
        clip.addItem(new ClipData.Item("snssdk6858://profile?zlink_data="
                + Uri.encode("{\"share_key\":\"#bobsprofile#\"}")));
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(clip);

        launch();

        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent[] opened = new Intent[1];
        BackendStandIn.waitFor(() -> {
            Intent next;
            while ((next = app.getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && UserInfoActivity.class.getName().equals(next.getComponent().getClassName())) opened[0] = next;
            }
            return opened[0] != null;
        });
        assertEquals(bob.id, opened[0] == null ? 0 : opened[0].getLongExtra("uid", 0));
    }
}
