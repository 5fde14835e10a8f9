/*
 * Assigns each install a random bucket for the clipboard-control experiment and maps that bucket
 * to a control flag. getClipboardControlSetting reads a number stored under the experiment key. On
 * first use it draws a number in [0, 1000) and saves it. It then compares the number against
 * cumulative bounds of 200, 400 and 1000 to pick a group, records that group's exposure id, and
 * returns 1 for open or 0 for close.
 */
package com.bytedance.bdauditsdkbase.config;

import app.settings.api.SettingsEditor;
import app.settings.abtest.AbTestManager;
import app.settings.core.SettingsContextHolder;

import java.util.Random;

public class ClipboardControlExperiment$$Impl implements ClipboardControlExperiment {
    private SettingsEditor mStorage;
    private AbTestManager mExposedManager;

    public ClipboardControlExperiment$$Impl(SettingsEditor storage) {
        mStorage = storage;
        mExposedManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext());
    }

    @Override
    public int normal() {
        return 0;
    }

    @Override
    public int closeClipboardControl() {
        return 0;
    }

    @Override
    public int openClipboardControl() {
        return 1;
    }

    @Override
    public int getClipboardControlSetting() {
        // The key is checked once without the lock for the common case, then again inside it, so
        // two threads racing on first use cannot draw and store different numbers.
        int currentValue;
        String key = "bdaudit_control_clipboard_exp";
        if (mStorage.contains(key)) {
            currentValue = mStorage.getInt(key);
        } else {
            synchronized (mStorage) {
                if (mStorage.contains(key)) {
                    currentValue = mStorage.getInt(key);
                } else {
                    // nextInt(1000) gives 0 to 999. The value is written and applied at once, so
                    // later calls and restarts reuse the same bucket.
                    currentValue = new Random().nextInt(1000);
                    mStorage.putInt(key, currentValue);
                    mStorage.apply();
                }
            }
        }
        // The stored random value in [0, 1000) selects the experiment group
        double preBound = 0;
        // Bounds are cumulative: 0–199 opens control, while 200–399 and 400–999 both close it but
        // log different exposure ids. For example, 350 fails the first bound of 200, passes the
        // second bound of 400 and returns 0.
        double bound = preBound + 200F;
        if (currentValue < bound) {
            mExposedManager.recordExposure("4159516");
            return openClipboardControl();
        }
        bound = bound + 200F;
        if (currentValue < bound) {
            mExposedManager.recordExposure("4159517");
            return closeClipboardControl();
        }
        bound = bound + 600F;
        if (currentValue < bound) {
            mExposedManager.recordExposure("4159518");
            return closeClipboardControl();
        }
        // A fresh draw is always below 1000, so this is reached only when the stored value is 1000
        // or more. It opens control without recording an exposure.
        return openClipboardControl();
    }
}
