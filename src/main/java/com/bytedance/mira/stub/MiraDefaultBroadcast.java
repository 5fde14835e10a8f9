/*
 * Records every broadcast it receives through ErrorLogger, with no exception attached, and takes
 * no other action.
 */
package com.bytedance.mira.stub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.timing.ErrorLogger;

public class MiraDefaultBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ErrorLogger.logError("mira/receiver", "DefaultBroadcast onReceive...", null);
    }
}
