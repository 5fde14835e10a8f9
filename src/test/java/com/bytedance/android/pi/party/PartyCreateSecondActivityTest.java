package com.bytedance.android.pi.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.core.locator.PluginManager;
import app.party.api.PartyApi;
import app.party.create.PartyCreateFragment;
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo;

/** Launching a party goes through the router to the create page, which hosts the create form. */
@RunWith(RobolectricTestRunner.class)
public class PartyCreateSecondActivityTest {

    @Test
    public void launchingAPartyOpensTheCreateForm() {
        Application app = RuntimeEnvironment.getApplication();
        PluginManager.getApi(PartyApi.class)
                .startRoomPage(app, "episode-1", null, 1, "Movie night", null, null, null);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PartyCreateSecondActivity.class.getName(), started.getComponent().getClassName());
        LaunchPartyInfo<?, ?> info = (LaunchPartyInfo<?, ?>) started.getSerializableExtra("launchPartyInfo");
        assertEquals("Movie night", info.getTitle());

        PartyCreateSecondActivity activity =
                Robolectric.buildActivity(PartyCreateSecondActivity.class, started).setup().get();
        assertNotNull(activity.getSupportFragmentManager()
                .findFragmentByTag(PartyCreateFragment.class.getName()));
    }

    @Test
    public void closesWithoutLaunchInfo() {
        PartyCreateSecondActivity activity =
                Robolectric.buildActivity(PartyCreateSecondActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
