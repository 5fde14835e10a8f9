// Stand-in for the maker's device-register SDK (com.ss.android.deviceregister, not served by any
// registry): the SDK's marker activity. The register reads and flips its component state to tell
// a data migration (backup restore) from a normal start; it is never shown.
package com.ss.android.deviceregister;

import android.app.Activity;
import android.os.Bundle;

public class AActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
