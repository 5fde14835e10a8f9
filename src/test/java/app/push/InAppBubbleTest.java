package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import java.time.Duration;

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
import app.intent.hook.PushState;
import app.push.banner.ui.PushDialog;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;

/** While the app is open, the bubbles the backend holds for the user pop up; a tap opens the bubble's link, and each show and tap is reported back. */
@RunWith(RobolectricTestRunner.class)
public class InAppBubbleTest {

    private ActivityController<MainActivity> main;

    @After
    public void signOut() {
        if (main != null) main.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    /** The pop-up showing after the next 30 s refresh, other than the one before, or null. */
    private static Dialog nextPopup(Dialog before) throws InterruptedException {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        BackendStandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PushDialog && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown instanceof PushDialog && shown != before ? shown : null;
    }

    private static String title(Dialog popup) {
        return ((TextView) popup.findViewById(R.id.push_dialog_title)).getText().toString();
    }

    /** Opening another page keeps the 30 s refresh: the page that goes behind it does not cancel it. */
    @Test
    public void refreshGoesOnWhenAnotherPageOpens() {
        BackendStandIn.get();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        ActivityController<android.app.Activity> other = Robolectric.buildActivity(android.app.Activity.class).setup();
        main.pause().stop();
        assertTrue(PushState.INSTANCE.getMainHandler().hasCallbacks(PushState.INSTANCE.getLocalRefreshRunnable()));

        // once no page is left in front, the refresh stops
        other.pause().stop().destroy();
        assertFalse(PushState.INSTANCE.getMainHandler().hasCallbacks(PushState.INSTANCE.getLocalRefreshRunnable()));
        main.destroy();
        main = null;
    }

    @Test
    public void startedPartyPopsUpAndItsTapOpensIt() throws Exception {
        BackendServer backend = BackendStandIn.get();
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store.User bob = backend.store.userByMobile("13900139000");
        long band = backend.store.rooms.values().stream().filter(r -> r.ownerId == bob.id).findFirst().get().id;
        // two parties in Bob's room that Ann booked have started
        Store.Party songs = backend.store.parties.values().stream()
                .filter(p -> p.name.equals("Summer Songs together")).findFirst().get();
        songs.roomId = band;
        Store.Party jam = new Store.Party();
        jam.id = backend.store.newId();
        jam.owner = bob.id;
        jam.name = "Jam session";
        jam.startTime = songs.startTime + 60;
        jam.endTime = jam.startTime + 3600;
        jam.roomId = band;
        jam.bookings.add(bob.id);
        jam.bookings.add(ann.id);
        backend.store.parties.put(jam.id, jam);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());

        Dialog first = nextPopup(null);
        assertNotNull(first);
        assertEquals("Summer Songs together has started", title(first));
        String id = "activity_" + songs.id;
        while (app.getNextStartedActivity() != null) { }
        first.findViewById(R.id.push_dialog_confirm_container).performClick();
        Intent opened = app.getNextStartedActivity();
        assertNotNull(opened);
        assertTrue(String.valueOf(opened), String.valueOf(opened.getStringExtra("url")).contains("activity_id=" + songs.id));
        BackendStandIn.waitFor(() -> backend.store.bubbleReports.contains(id + ":2"));
        assertTrue(backend.store.bubbleReports.toString(), backend.store.bubbleReports.contains(id + ":1"));
        assertTrue(backend.store.bubbleReports.toString(), backend.store.bubbleReports.contains(id + ":2"));

        // the next refresh brings the other party; "I know" closes it and is reported too, opening nothing
        Dialog second = nextPopup(first);
        assertNotNull(second);
        assertEquals("Jam session has started", title(second));
        second.findViewById(R.id.push_dialog_cancel_btn).performClick();
        BackendStandIn.waitFor(() -> backend.store.bubbleReports.contains("activity_" + jam.id + ":2"));
        assertTrue(backend.store.bubbleReports.toString(), backend.store.bubbleReports.contains("activity_" + jam.id + ":2"));
        assertTrue(!second.isShowing() && app.getNextStartedActivity() == null);
    }
}
