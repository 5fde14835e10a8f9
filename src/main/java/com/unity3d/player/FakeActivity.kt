package com.unity3d.player

import android.app.Activity
import android.content.Context

/**
 * An Activity that is never started. UnityPlayerManager builds the one shared UnityPlayer on it, so
 * the player outlives every real activity that shows it: it is given the Application as its base
 * context (and its mApplication field) and the intent of the activity that first asked for the
 * player.
 */
class FakeActivity : Activity() {

    /** Opened up so UnityPlayerManager can attach the Application as the base context. */
    public override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
    }
}
