package com.bytedance.android.pi.party;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.party.create.PartyCreateFragment;
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo;

/** The party create page hosts the create form for the launch info it is opened with. */
@RunWith(RobolectricTestRunner.class)
public class PartyCreateSecondActivityTest {

    @Test
    public void opensTheCreateFormForTheLaunchInfo() {
        LaunchPartyInfo<Object, Object> info = new LaunchPartyInfo<>();
        info.setTitle("Movie night");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartyCreateSecondActivity.class)
                .putExtra("launchPartyInfo", info);
        PartyCreateSecondActivity activity =
                Robolectric.buildActivity(PartyCreateSecondActivity.class, intent).setup().get();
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
