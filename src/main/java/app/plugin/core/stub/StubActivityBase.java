package app.plugin.core.stub;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the plugin framework's stub activities declared in the manifest. When a plugin page is
 * launched, the framework starts a free stub and swaps in the plugin's own activity class; a stub
 * that is started as itself has no page to show, so it closes at once.
 */
public class StubActivityBase extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
