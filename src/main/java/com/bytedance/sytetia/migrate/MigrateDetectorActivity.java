/*
 * An Activity with no members of its own, so it behaves like a plain Activity.
 */
package com.bytedance.sytetia.migrate;

import android.app.Activity;

public final class MigrateDetectorActivity extends Activity {

}
