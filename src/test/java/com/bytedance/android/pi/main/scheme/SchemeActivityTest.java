package com.bytedance.android.pi.main.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import account.api.job.AccountSdkProvider;
import app.cache.CommonSpStore;
import app.download.progress.GsonConverter;
import app.slide.preview.ActivityStack;
import com.bytedance.android.pi.friendrelation.model.UserInfo;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.ui.browser.BrowserActivity;

/** A deep link to SchemeActivity opens the page it names, or hands it to a fresh main screen. */
@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    private static final long UID = 4242L;

    @Before
    public void storeSignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the session store is one per process: let it open this test's Application, not an earlier one
        Field session = AccountSdkProvider.class.getDeclaredField("instance");
        session.setAccessible(true);
        session.set(null, null);
        // the profile's disk cache is read once per process (an earlier test's logout empties the
        // profile in memory): let this test's profile be read
        Field profileRead = Class.forName("app.profile.impl.UserInfoManager").getDeclaredField("localCacheLoaded");
        profileRead.setAccessible(true);
        profileRead.set(null, false);
        // the account session as the account SDK keeps it, and the profile the profile module saved
        app.getSharedPreferences("account_sdk_session", Context.MODE_PRIVATE).edit()
                .putLong("user_id", UID)
                .putLong("expire_time", System.currentTimeMillis() + 30L * 24 * 3600 * 1000)
                .commit();
        UserInfo profile = new UserInfo();
        profile.setUid(UID);
        profile.setGender(10);
        CommonSpStore.INSTANCE.putString("profile.user_info", GsonConverter.INSTANCE.toJson(profile));
        // no page of an earlier test is still open
        ActivityStack.createdActivities.clear();
    }

    private static SchemeActivity openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClassName(RuntimeEnvironment.getApplication(), SchemeActivity.class.getName());
        SchemeActivity activity = Robolectric.buildActivity(SchemeActivity.class, view).create().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void webviewLinkOpensTheBrowserWithItsUrlAndTitle() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // the app is open on a page of its own
        Robolectric.buildActivity(BrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BrowserActivity.class).putExtra("url", "https://other.example/home")).setup();
        while (app.getNextStartedActivity() != null) { }

        openLink("pilocal://webview?url=https%3A%2F%2Fother.example%2Fhelp%3Fx%3D1&title=Help");

        Intent started = app.getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://other.example/help?x=1", started.getStringExtra("url"));
        assertEquals("Help", started.getStringExtra("title"));
    }

    @Test
    public void withNothingOpenTheLinkGoesToAFreshMainScreen() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        String link = "snssdk6858://profile?zlink_data=%7B%7D";
        SchemeActivity scheme = openLink(link);

        Intent started = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.parse(link), started.getData());
        assertTrue(scheme.isFinishing());
    }
}
