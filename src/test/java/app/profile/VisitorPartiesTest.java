package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.visitor.party.VisitorPartyAdapter;
import backend.BackendStandIn;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.party.bean.PartyBean;
import com.bytedance.android.pi.profile.settings.visitor.PiVisitorActivity;

/** A new user who declines the agreement and keeps to the basic features gets the visitor page with the parties to come. */
@RunWith(RobolectricTestRunner.class)
public class VisitorPartiesTest {

    private ActivityController<MainActivity> controller;
    private ActivityController<PiVisitorActivity> page;

    @After
    public void close() {
        if (page != null) page.pause().stop().destroy();
        if (controller != null) controller.pause().stop().destroy();
        app.cache.CommonSpStore.INSTANCE.putBoolean("basic_feature", false);
        app.lynx.geckox.LynxBootstrap.INSTANCE.getCommonParams().remove("visitor_mode");
    }

    @Test
    public void basicFeaturesShowThePartiesToCome() throws Exception {
        BackendStandIn.fresh(); // no session: an earlier test's token is unknown to it
        controller = ProfileTest.launch();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.disagree_user_protocol_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.only_use_basic_feature_button).performClick();
        Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PiVisitorActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(PiVisitorActivity.class, next).setup();
        VisitorPartyAdapter adapter = (VisitorPartyAdapter) page.get().binding.recyclerView.getAdapter();
        BackendStandIn.waitFor(() -> !adapter.getPartyList().isEmpty());
        ArrayList<String> names = new ArrayList<>();
        for (PartyBean party : adapter.getPartyList()) names.add(party.getPartyMeta().getName());
        // the party that ended three days ago is not among them
        assertEquals(names.toString(), 3, names.size());
        assertTrue(names.toString(), names.contains("Film night: The Long Voyage"));
    }
}
