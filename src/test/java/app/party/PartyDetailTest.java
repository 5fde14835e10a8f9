package app.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.provider.CalendarContract;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import account.api.job.AccountSdkProvider;
import app.bridge.webview.WebJsBridge;
import app.download.PrivateApiManager;
import app.idle.BaseBrowserFragment;
import app.party.dialog.ConfirmDialog;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.browser.BrowserActivity;

/** The party detail page's bridge calls: unbook, cancel and bind reach the backend; a booking lands in the system calendar. */
@RunWith(RobolectricTestRunner.class)
public class PartyDetailTest {

    private ActivityController<BrowserActivity> page;
    private int calls;

    @After
    public void signOut() {
        if (page != null) page.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    private WebView openDetail(long partyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", "https://m.party.example/detail?activity_id=" + partyId);
        page = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        return ((BaseBrowserFragment) page.get().getSupportFragmentManager()
                .findFragmentById(R.id.web_view_container)).getWebView();
    }

    /** What the page's JS does: window.nativeapp.call(message); returns the answer's params. */
    private JSONObject call(WebView view, String func, JSONObject params) throws Exception {
        String id = "cb_" + (++calls);
        WebJsBridge bridge = (WebJsBridge) Shadows.shadowOf(view).getJavascriptInterface(WebJsBridge.NAME);
        bridge.call(new JSONObject().put("func", func).put("params", params)
                .put("__callback_id", id).put("__msg_type", "call").toString());
        String key = "\"__callback_id\":\"" + id + "\"";
        BackendStandIn.waitFor(() -> String.valueOf(Shadows.shadowOf(view).getLastEvaluatedJavascript()).contains(key));
        String script = Shadows.shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(script, script.contains(key));
        String message = script.substring(script.indexOf("_handleMessageFromApp(") + 22, script.indexOf(")}"));
        return new JSONObject(message).getJSONObject("__params");
    }

    private static Store.Party party(BackendServer backend, long owner, String name, long... bookers) {
        Store.Party party = new Store.Party();
        party.id = backend.store.newId();
        party.owner = owner;
        party.name = name;
        party.startTime = System.currentTimeMillis() / 1000 + 2 * 86400 + backend.store.parties.size() * 3600;
        party.endTime = party.startTime + 3600;
        party.bookings.add(owner);
        for (long booker : bookers) party.bookings.add(booker);
        backend.store.parties.put(party.id, party);
        return party;
    }

    /** The device's calendar provider: keeps the rows inserted per table; its calendar list starts empty. */
    public static class CalendarProvider extends ContentProvider {
        final Map<String, List<ContentValues>> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            for (String table : new String[]{"calendars", "events", "reminders"}) rows.put(table, new ArrayList<>());
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor calendars = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            for (int id = 1; id <= rows.get("calendars").size(); id++) calendars.addRow(new Object[]{id});
            return calendars;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> table = rows.get(uri.getLastPathSegment());
            table.add(values);
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), table.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void unbookCancelAndBindReachTheBackend() throws Exception {
        BackendServer backend = BackendStandIn.get();
        Store.User ann = BackendStandIn.signIn("13800138000");
        long bob = backend.store.userByMobile("13900139000").id;
        Store.Party quiz = party(backend, bob, "Quiz evening", ann.id);
        Store.Party mine = party(backend, ann.id, "Board games");
        Store.Party late = party(backend, ann.id, "Late show");
        Store.Room lounge = backend.store.rooms.values().stream().filter(r -> r.ownerId == ann.id).findFirst().get();
        WebView view = openDetail(quiz.id);

        assertEquals(1, call(view, "business.unbookParty", new JSONObject().put("activity_id", String.valueOf(quiz.id))).getInt("code"));
        assertFalse(quiz.bookings.contains(ann.id));

        assertEquals(1, call(view, "business.cancelParty", new JSONObject().put("activity_id", String.valueOf(mine.id))).getInt("code"));
        assertTrue(mine.cancelled);
        // Bob's party is not Ann's to cancel: the page hears the refusal
        JSONObject refused = call(view, "business.cancelParty", new JSONObject().put("activity_id", String.valueOf(quiz.id)));
        assertEquals(0, refused.getInt("code"));
        assertFalse(quiz.cancelled);

        JSONObject bound = call(view, "business.bindParty", new JSONObject()
                .put("activity_id", String.valueOf(late.id)).put("room_id", String.valueOf(lounge.id)));
        assertEquals(1, bound.getInt("code"));
        assertEquals(late.id, lounge.activityId);
    }

    @Test
    public void bindingAPartyThatIsGoneIsAnswered() throws Exception {
        BackendServer backend = BackendStandIn.get();
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store.Room lounge = backend.store.rooms.values().stream().filter(r -> r.ownerId == ann.id).findFirst().get();
        long gone = backend.store.newId();
        WebView view = openDetail(gone);
        // the backend refuses without a conflict: the page hears the refusal instead of waiting
        assertEquals(0, call(view, "business.bindParty", new JSONObject()
                .put("activity_id", String.valueOf(gone)).put("room_id", String.valueOf(lounge.id))).getInt("code"));
    }

    @Test
    public void bindingOverAnotherPartyOfTheRoomAsksFirst() throws Exception {
        BackendServer backend = BackendStandIn.get();
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store.Party bound = party(backend, ann.id, "Board games");
        Store.Party same = party(backend, ann.id, "Card games");
        same.startTime = bound.startTime;
        same.endTime = bound.endTime;
        Store.Room lounge = backend.store.rooms.values().stream().filter(r -> r.ownerId == ann.id).findFirst().get();
        lounge.activities.add(bound.id);
        lounge.activityId = bound.id;
        WebView view = openDetail(same.id);
        JSONObject bind = new JSONObject().put("activity_id", String.valueOf(same.id)).put("room_id", String.valueOf(lounge.id));
        Context app = RuntimeEnvironment.getApplication();

        // the times overlap: the page asks; "think again" leaves the room as it was
        assertEquals(0, answerAfterTap(view, bind, R.id.negativeTextView, app.getString(R.string.think_again)).getInt("code"));
        assertEquals(bound.id, lounge.activityId);
        // "continue" binds it all the same
        assertEquals(1, answerAfterTap(view, bind, R.id.positiveTextView, app.getString(R.string.continue_bind)).getInt("code"));
        assertEquals(same.id, lounge.activityId);
    }

    /** Calls business.bindParty, taps the button of the conflict dialog that shows label, and returns the page's answer. */
    private JSONObject answerAfterTap(WebView view, JSONObject bind, int button, String label) throws Exception {
        String id = "cb_" + (++calls);
        ((WebJsBridge) Shadows.shadowOf(view).getJavascriptInterface(WebJsBridge.NAME)).call(new JSONObject()
                .put("func", "business.bindParty").put("params", bind).put("__callback_id", id).put("__msg_type", "call").toString());
        Dialog[] asked = new Dialog[1];
        BackendStandIn.waitFor(() -> (asked[0] = ShadowDialog.getLatestDialog()) instanceof ConfirmDialog && asked[0].isShowing());
        TextView tap = asked[0].findViewById(button);
        assertEquals(label, tap.getText().toString());
        tap.performClick();
        String key = "\"__callback_id\":\"" + id + "\"";
        BackendStandIn.waitFor(() -> String.valueOf(Shadows.shadowOf(view).getLastEvaluatedJavascript()).contains(key));
        asked[0].dismiss();
        String script = Shadows.shadowOf(view).getLastEvaluatedJavascript();
        return new JSONObject(script.substring(script.indexOf("_handleMessageFromApp(") + 22, script.indexOf(")}"))).getJSONObject("__params");
    }

    @Test
    public void bookedPartiesGoToTheSystemCalendar() throws Exception {
        BackendServer backend = BackendStandIn.get();
        Store.User ann = BackendStandIn.signIn("13800138000");
        long bob = backend.store.userByMobile("13900139000").id;
        Store.Party quiz = party(backend, bob, "Quiz evening");
        Store.Party picnic = party(backend, bob, "Picnic");
        Store.Party gone = party(backend, bob, "Called off");
        gone.cancelled = true;
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProvider calendar = Robolectric.buildContentProvider(CalendarProvider.class).create(CalendarContract.AUTHORITY).get();
        WebView view = openDetail(quiz.id);

        for (Store.Party p : new Store.Party[]{quiz, picnic}) {
            assertEquals(1, call(view, "business.bookParty", new JSONObject().put("activity_id", String.valueOf(p.id))).getInt("code"));
        }
        // a cancelled party can't be booked: no event for it
        assertEquals(0, call(view, "business.bookParty", new JSONObject().put("activity_id", String.valueOf(gone.id))).getInt("code"));
        List<ContentValues> events = calendar.rows.get("events");
        BackendStandIn.waitFor(() -> events.size() >= 2);
        assertEquals(2, events.size());
        // one calendar made for the app, one reminder an event
        assertEquals(1, calendar.rows.get("calendars").size());
        assertEquals(2, calendar.rows.get("reminders").size());
        for (int i = 0; i < 2; i++) {
            Store.Party p = i == 0 ? quiz : picnic;
            ContentValues event = events.stream().filter(e -> p.name.equals(e.getAsString(CalendarContract.Events.TITLE))).findFirst().get();
            assertEquals(p.startTime * 1000, (long) event.getAsLong(CalendarContract.Events.DTSTART));
            assertEquals(p.endTime * 1000, (long) event.getAsLong(CalendarContract.Events.DTEND));
            assertTrue(event.getAsString(CalendarContract.Events.DESCRIPTION).contains("activity_id=" + p.id));
        }
    }
}
