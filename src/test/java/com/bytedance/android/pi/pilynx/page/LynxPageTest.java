package com.bytedance.android.pi.pilynx.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ads.schema.handler.AdsSchemaHandler;
import app.lynx.ttview.ValbeRaView;
import app.monitor.lynx.LynxMonitor;
import com.bytedance.android.pi.R;

/** The full-screen Lynx page opens by its route with its title and its monitored Lynx view. */
@RunWith(RobolectricTestRunner.class)
public class LynxPageTest {

    @Test
    public void lynxPageRouteOpensThePageWithTitleAndLynxView() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AdsSchemaHandler.openSchema(app,
                "pilocal://lynx_page?title=Rules&url=https%3A%2F%2Fexample.invalid%2Frules%2Ftemplate.js"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MainLynxActivity.class.getName(), started.getComponent().getClassName());

        MainLynxActivity page = Robolectric.buildActivity(MainLynxActivity.class, started).setup().get();
        assertEquals("Rules", page.getPageDelegate().getTitleView().getText().toString());
        ViewGroup container = page.findViewById(R.id.lynx_page_container);
        assertTrue(container.getChildAt(0) instanceof ValbeRaView);
        // The page's Lynx view is watched by the Lynx monitor as it loads.
        assertNotNull(LynxMonitor.Companion.getInstance().getConfigStore()
                .getMonitor((ValbeRaView) container.getChildAt(0)));
    }
}
