package com.bytedance.android.pi.ui.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bytedance.android.pi.R;

/** A web page opens in BrowserActivity with the title it is given. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private static BrowserActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", url).putExtra("title", "Help");
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    private static Uri loadedUrl(BrowserActivity activity) {
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.web_view_container);
        return Uri.parse(page.getArguments().getString("url"));
    }

    @Test
    public void otherHostOpensAsGivenUnderTheTitle() {
        BrowserActivity page = open("https://other.example/page?x=1");
        assertEquals("Help", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // only the app's own hosts get the common parameters appended
        assertEquals("https://other.example/page?x=1", loadedUrl(page).toString());
    }

    @Test
    public void urlWithoutSchemeOpensAsGiven() {
        BrowserActivity page = open("other.example/page");
        assertEquals("other.example/page", loadedUrl(page).toString());
    }

    @Test
    public void withoutUrlThePageCloses() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
