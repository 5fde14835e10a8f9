package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import account.api.job.AccountSdkProvider;
import app.share.panel2.SharePanelDialog;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.profile.userinfo.UserInfoActivity;

/**
 * Sharing someone's profile puts a share key (kouling) that the backend encrypted into the link;
 * the link opened in the app is decrypted back to that profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTokenTest {

    private final java.util.List<ActivityController<?>> pages = new java.util.ArrayList<>();

    @After
    public void signOut() throws Exception {
        for (ActivityController<?> page : pages) page.pause().stop().destroy();
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
        // ProfileSchemeHandler takes one profile link a second (wall clock, kept across tests):
        // the link handled here would drop a profile link that the next test opens within it
        java.lang.reflect.Field last = app.scheme.handler.ProfileSchemeHandler.class.getDeclaredField("lastHandleTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @Test
    public void aSharedProfileLinkOpensThatProfile() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store.User bob = BackendStandIn.get().store.users.values().stream()
                .filter(u -> u.id != ann.id).findFirst().get();
        SharePanelTest.install("com.ss.android.ugc.aweme");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("uid", bob.id);
        ActivityController<UserInfoActivity> profilePage = Robolectric.buildActivity(UserInfoActivity.class, open).setup();
        pages.add(profilePage);
        UserInfoActivity profile = profilePage.get();
        BackendStandIn.waitFor(() -> profile.findViewById(R.id.nickname) != null
                && ((TextView) profile.findViewById(R.id.nickname)).getText().length() > 0);
        profile.findViewById(R.id.btn_share).performClick();
        BackendStandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SharePanelDialog
                && ShadowDialog.getLatestDialog().isShowing());
        SharePanelTest.channels("Douyin friends");
        String text = Shadows.shadowOf(profile).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        String link = text.substring(text.indexOf("https://"));
        String key = Uri.parse(link).getQueryParameter("share_key");
        assertNotNull(link, key);

        Intent tapped = new Intent(Intent.ACTION_VIEW,
                Uri.parse("snssdk6858://profile?zlink_data=" + Uri.encode("{\"share_key\":\"" + key + "\"}")))
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        pages.add(Robolectric.buildActivity(MainActivity.class, tapped).setup());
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
        assertEquals(bob.id, opened[0].getLongExtra("uid", 0));
    }
}
