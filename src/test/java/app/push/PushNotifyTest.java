package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import app.launch.AsyncLaunch;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.main.scheme.SchemeActivity;
import com.bytedance.push.notification.PassThoughActivity;
import com.google.gson.JsonObject;

/** A push the backend queues for Ann reaches her device, shows a notification, and its tap opens the link. */
@RunWith(RobolectricTestRunner.class)
public class PushNotifyTest {

    @After
    public void signOut() {
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void queuedPushIsShownAndItsTapOpensTheLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(AsyncLaunch.handler.getLooper()).idle();
        Store.User ann = BackendStandIn.signIn("13800138000");
        BackendServer backend = BackendStandIn.get();
        String link = "snssdk6858://profile?uid=" + ann.id;
        backend.store.queuePush(ann.id, "Cleo", "Cleo wants to join your lounge", link);

        ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        BackendStandIn.waitFor(() -> notifications.size() > 0);
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Cleo", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Cleo wants to join your lounge", shown.extras.getString(Notification.EXTRA_TEXT));
        // it is posted on the push SDK's default channel, which its start made
        assertEquals("push", shown.getChannelId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("push"));
        // the push was handed out once
        assertEquals(null, backend.store.pushQueue.get(ann.id));

        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PassThoughActivity.class.getName(), tap.getComponent().getClassName());
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        while (shadowApp.getNextStartedActivity() != null) { }
        Robolectric.buildActivity(PassThoughActivity.class, tap).create();
        Intent opened = shadowApp.getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Uri.parse(link), opened.getData());
        ResolveInfo target = app.getPackageManager().resolveActivity(opened, 0);
        assertEquals(SchemeActivity.class.getName(), target.activityInfo.name);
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
