package app.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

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

import account.api.job.AccountSdkProvider;
import app.core.locator.PluginManager;
import app.download.PrivateApiManager;
import app.party.api.PartyApi;
import app.party.create.PartyCreateFragment;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.main.tabs.HomeTabLayout;
import com.bytedance.android.pi.party.PartyCreateSecondActivity;

/** Publishing a party from the create page puts it in the backend, owned and booked by its maker, and in her calendar. */
@RunWith(RobolectricTestRunner.class)
public class PartyPublishTest {

    private ActivityController<PartyCreateSecondActivity> controller;
    private ActivityController<MainActivity> main;
    private Store.Party made;

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
        // the other tests of this run see the seeded parties only
        if (made != null) BackendStandIn.get().store.parties.remove(made.id);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void publishedPartyIsInTheBackend() throws Exception {
        BackendServer backend = BackendStandIn.get();
        Store.User ann = BackendStandIn.signIn("13800138000");
        Application app = RuntimeEnvironment.getApplication();
        PluginManager.getApi(PartyApi.class).startRoomPage(app, null, null, 1, "Picnic on the pier", null, null, null);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(PartyCreateSecondActivity.class, started).setup();

        // the create button of the form (the page's own frame has the same id)
        controller.get().getSupportFragmentManager().findFragmentByTag(PartyCreateFragment.class.getName())
                .requireView().findViewById(R.id.fl_party_create).performClick();
        BackendStandIn.waitFor(() -> {
            for (Store.Party p : backend.store.parties.values()) if ("Picnic on the pier".equals(p.name)) made = p;
            return made != null;
        });
        assertNotNull(made);
        assertEquals(ann.id, made.owner);
        assertTrue(made.bookings.contains(ann.id));
        assertTrue(made.endTime > made.startTime);

        // and Ann's calendar lists it
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        BackendStandIn.waitFor(() -> main.get().findViewById(R.id.tab_layout) != null);
        ((HomeTabLayout) main.get().findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        List<String> names = new ArrayList<>();
        BackendStandIn.waitFor(() -> {
            Fragment calendar = main.get().getSupportFragmentManager().findFragmentByTag("2");
            names.clear();
            if (calendar != null && calendar.getView() != null) collect(calendar.getView(), names);
            return names.contains("Picnic on the pier");
        });
        assertTrue(names.toString(), names.contains("Picnic on the pier"));
    }

    @Test
    public void aDoubleTapOnCreateMakesOneParty() throws Exception {
        BackendServer backend = BackendStandIn.get();
        BackendStandIn.signIn("13800138000");
        Application app = RuntimeEnvironment.getApplication();
        PluginManager.getApi(PartyApi.class).startRoomPage(app, null, null, 1, "Tea at the lighthouse", null, null, null);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(PartyCreateSecondActivity.class, started).setup();

        android.view.View create = controller.get().getSupportFragmentManager()
                .findFragmentByTag(PartyCreateFragment.class.getName()).requireView().findViewById(R.id.fl_party_create);
        create.performClick();
        create.performClick();
        // the second tap is turned away as too fast
        String tooFast = app.getString(R.string.create_party_too_fast);
        try {
            BackendStandIn.waitFor(() -> named(backend, "Tea at the lighthouse").size() > 1
                    || (named(backend, "Tea at the lighthouse").size() == 1 && toastSays(tooFast)));
            assertEquals(1, named(backend, "Tea at the lighthouse").size());
        } finally {
            for (Store.Party p : named(backend, "Tea at the lighthouse")) backend.store.parties.remove(p.id);
        }
    }

    private static List<Store.Party> named(BackendServer backend, String name) {
        List<Store.Party> found = new ArrayList<>();
        for (Store.Party p : new ArrayList<>(backend.store.parties.values())) if (name.equals(p.name)) found.add(p);
        return found;
    }

    private static boolean toastSays(String text) {
        android.widget.Toast toast = app.ui.room.ToastUtils.currentToast;
        android.view.View view = toast == null ? null : toast.getView();
        android.widget.TextView shown = view == null ? null : (android.widget.TextView) view.findViewById(R.id.text);
        return shown != null && text.contentEquals(shown.getText());
    }

    static void collect(android.view.View view, List<String> texts) {
        if (view instanceof android.widget.TextView && view.isShown()) texts.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
