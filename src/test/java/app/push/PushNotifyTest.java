package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import app.launch.AsyncLaunch;
import app.scheme.handler.ProfileSchemeHandler;
import app.slide.preview.ActivityStack;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.main.scheme.SchemeActivity;
import com.bytedance.android.pi.profile.userinfo.UserInfoActivity;
import com.bytedance.push.notification.PassThoughActivity;
import com.google.gson.JsonObject;

/** A push the backend queues for Ann reaches her device, shows a notification, and its tap opens the link's page. */
@RunWith(RobolectricTestRunner.class)
public class PushNotifyTest {

    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void signOut() throws Exception {
        for (ActivityController<?> page : pages) page.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
        // ProfileSchemeHandler takes one profile link a second (wall clock, kept across tests)
        Field last = ProfileSchemeHandler.class.getDeclaredField("lastHandleTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @Test
    public void queuedPushIsShownAndItsTapOpensTheLinksPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(AsyncLaunch.handler.getLooper()).idle();
        Store.User ann = BackendStandIn.signIn("13800138000");
        BackendServer backend = BackendStandIn.get();
        // Ann has the home tabs open
        ActivityStack.createdActivities.clear();
        pages.add(Robolectric.buildActivity(MainActivity.class).setup());
        String link = bobsProfileLink(backend);
        backend.store.queuePush(ann.id, "Party at 8", "Bob is hosting", link);

        ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        BackendStandIn.waitFor(() -> notifications.size() > 0);
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Party at 8", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bob is hosting", shown.extras.getString(Notification.EXTRA_TEXT));
        // it is posted on the push SDK's default channel, which its start made
        assertEquals("push", shown.getChannelId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("push"));
        // the push was handed out once
        assertEquals(null, backend.store.pushQueue.get(ann.id));

        FlagHolder.INSTANCE.setEnabled(false);
        assertEquals(Uri.parse(link), tap(shown).getData());
        // the app's click listener opened it, marking the start as one from a push
        assertTrue(FlagHolder.INSTANCE.getEnabled());
        assertEquals(bob.id, profileOpened().getLongExtra("uid", 0));
    }

    @Test
    public void aTapWithNothingOpenStartsTheMainScreenWhichOpensTheLinksPage() throws Exception {
        Shadows.shadowOf(AsyncLaunch.handler.getLooper()).idle();
        Store.User ann = BackendStandIn.signIn("13800138000");
        BackendServer backend = BackendStandIn.get();
        ActivityStack.createdActivities.clear();
        String link = bobsProfileLink(backend);
        backend.store.queuePush(ann.id, "Party at 8", "Bob is hosting", link);
        ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        BackendStandIn.waitFor(() -> notifications.size() > 0);

        tap(notifications.getAllNotifications().get(0));
        Intent main = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Uri.parse(link), main.getData());
        pages.add(Robolectric.buildActivity(MainActivity.class, main).setup());
        assertEquals(bob.id, profileOpened().getLongExtra("uid", 0));
    }

    private Store.User bob;

    /** A link to Bob's profile, as a share of it carries it (the backend keeps its share key). */
    private String bobsProfileLink(BackendServer backend) {
        bob = backend.store.users.values().stream().filter(u -> "Bob".equals(u.screenName)).findFirst().get();
        JsonObject shared = new JsonObject();
        shared.addProperty("share_uid", bob.id);
        backend.store.shareTokens.put("#bobsprofile#", shared);
        return "snssdk6858://profile?zlink_data=" + Uri.encode("{\"share_key\":\"#bobsprofile#\"}");
    }

    /**
     * Taps the notification as Android does: its page comes up, and once it has finished it goes
     * after the page that it started is created (a page that it starts on its way out comes after).
     * Returns the started link, opened on SchemeActivity.
     */
    private Intent tap(Notification shown) {
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PassThoughActivity.class.getName(), tap.getComponent().getClassName());
        ShadowApplication shadowApp = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        while (shadowApp.getNextStartedActivity() != null) { }
        ActivityController<PassThoughActivity> page = Robolectric.buildActivity(PassThoughActivity.class, tap).create();
        assertTrue(page.get().isFinishing());
        Intent opened = shadowApp.getNextStartedActivity();
        if (opened != null) open(opened);
        page.destroy();
        if (opened == null) open(opened = shadowApp.getNextStartedActivity());
        return opened;
    }

    private void open(Intent link) {
        assertNotNull(link);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SchemeActivity.class.getName(), target.activityInfo.name);
        pages.add(Robolectric.buildActivity(SchemeActivity.class, link).create());
    }

    private static Intent profileOpened() throws InterruptedException {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent[] profile = new Intent[1];
        BackendStandIn.waitFor(() -> {
            Intent next;
            while ((next = app.getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && UserInfoActivity.class.getName().equals(next.getComponent().getClassName())) profile[0] = next;
            }
            return profile[0] != null;
        });
        assertNotNull("the link's profile page opens", profile[0]);
        return profile[0];
    }

    @Test
    public void pushWithPictureIsShownWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(AsyncLaunch.handler.getLooper()).idle();
        Store.User ann = BackendStandIn.signIn("13800138000");
        BackendServer backend = BackendStandIn.get();
        String picture = backend.store.imageUrl(backend.store.addImage(java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4P9MYAARmAczNu+uHAAAAAElFTkSuQmCC")));
        synchronized (backend.store) {
            JsonObject push = backend.store.queuePush(ann.id, "Cleo", "A new lounge photo", "snssdk6858://profile");
            push.addProperty("image_url", picture);
            push.addProperty("image_type", 1);
        }

        ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        BackendStandIn.waitFor(() -> notifications.size() > 0);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Cleo", shown.extras.getString(Notification.EXTRA_TITLE_BIG));
        Bitmap shownPicture = shown.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertNotNull(shownPicture);
        assertEquals(1, shownPicture.getWidth());
    }
}
