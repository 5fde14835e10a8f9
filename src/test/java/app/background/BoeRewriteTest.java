package app.background;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.net.boe.BoeUrlRewriter;
import app.net.model.Header2;

/** With the test environment on (melveren_config.json), requests go to the BOE hosts over plain HTTP. */
@RunWith(RobolectricTestRunner.class)
public class BoeRewriteTest {

    @Test
    public void urlsMoveToTheBoeHostUnlessBypassedOrAnAddress() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("http://api.service.example.boe/pi/api/x?a=1", BoeUrlRewriter.rewriteUrl(context,
                "https://api.service.example/pi/api/x?a=1", Collections.emptyList()));
        assertEquals("wss://frontier.service.example/ws", BoeUrlRewriter.rewriteUrl(context,
                "wss://frontier.service.example/ws", Collections.singletonList(new Header2("bypass-boe", "1"))));
        assertEquals("http://10.0.0.2/pi", BoeUrlRewriter.rewriteUrl(context, "https://10.0.0.2/pi",
                Collections.emptyList()));
    }
}
