package app.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import app.slide.preview.ActivityStack;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.main.scheme.SchemeActivity;
import com.bytedance.android.pi.ui.browser.BrowserActivity;

/** The "book" button of a shared party link books the party for the signed-in user, then opens its page. */
@RunWith(RobolectricTestRunner.class)
public class PartyBookTest {

    private ActivityController<MainActivity> main;

    @After
    public void signOut() {
        if (main != null) main.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void bookButtonLinkBooksTheParty() throws Exception {
        BackendServer backend = BackendStandIn.get();
        Store.User ann = BackendStandIn.signIn("13800138000");
        // a party of Bob's that Ann has not booked
        Store.Party party = new Store.Party();
        party.id = backend.store.newId();
        party.owner = backend.store.userByMobile("13900139000").id;
        party.name = "Quiz evening";
        party.startTime = System.currentTimeMillis() / 1000 + 2 * 86400;
        party.endTime = party.startTime + 3600;
        party.bookings.add(party.owner);
        backend.store.parties.put(party.id, party);
        String page = "https://m.party.example/detail?activity_id=" + party.id;
        String link = "pilocal://webview?url=" + Uri.encode(page)
                + "&zlink_data=" + Uri.encode("{\"click_source\":\"book_activity_button\"}");
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // no page of an earlier test is still open
        ActivityStack.createdActivities.clear();
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClassName(RuntimeEnvironment.getApplication(), SchemeActivity.class.getName())).create();
        Intent home = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        Store.Party booked = party;
        BackendStandIn.waitFor(() -> booked.bookings.contains(ann.id));
        assertTrue(party.bookings.contains(ann.id));
        // the detail page opens once the booking has answered
        Intent[] detail = new Intent[1];
        BackendStandIn.waitFor(() -> {
            for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
                if (BrowserActivity.class.getName().equals(next.getComponent().getClassName())) detail[0] = next;
            }
            return detail[0] != null;
        });
        assertTrue(String.valueOf(detail[0]), detail[0] != null && detail[0].getStringExtra("url").startsWith(page));
    }
}
