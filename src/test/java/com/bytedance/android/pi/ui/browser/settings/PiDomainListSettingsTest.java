package com.bytedance.android.pi.ui.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.settings.api.SettingsSnapshot;
import settings.core.ServiceLocator;

/** Server settings reach the app through the settings interfaces that ServiceLocator hands out. */
@RunWith(RobolectricTestRunner.class)
public class PiDomainListSettingsTest {

    private static SettingsSnapshot snapshot(String domainList) throws Exception {
        JSONObject values = new JSONObject().put("pi_domain_list", domainList);
        return new SettingsSnapshot(values, null, "server", true);
    }

    @Test
    public void anUpdateReplacesTheValueReadBefore() throws Exception {
        PiDomainListSettings settings = ServiceLocator.get(PiDomainListSettings.class);
        assertNull(settings.piDomainListConfigs());

        settings.updateSettings(snapshot("{\"append_common_params_list\":[\"h5.example\"]}"));
        assertEquals(Collections.singletonList("h5.example"),
                settings.piDomainListConfigs().getAppendCommonParamsList());

        settings.updateSettings(snapshot("{\"append_common_params_list\":[\"a.example\",\"b.example\"]}"));
        assertEquals(Arrays.asList("a.example", "b.example"),
                settings.piDomainListConfigs().getAppendCommonParamsList());
    }
}
