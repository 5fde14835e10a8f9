/*
 * Gates and caches clipboard reads for the main process while tracking which activity is in front.
 * init gets the system ClipboardManager, registers for activity lifecycle callbacks, restores the
 * saved user setting and then applies the scheduling config. Each started activity gets this
 * object as its window-focus listener. Clip reads go through the cached mClipData; a
 * primary-clip-changed listener nulls that cache, and the first focus change after a launch may
 * clear it too. The activity count, focus flag and launch type feed registered LifecycleListener
 * observers, and the static flags decide whether reading is closed or proxied.
 */
package com.bytedance.bdauditsdkbase;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.bytedance.bdauditsdkbase.config.ClipboardControlExperiment;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;

import app.audit.AuditModuleHost;
import app.lifecycle2.LifecycleListener;
import settings.core.ServiceLocator;
import utils.ProcessInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TTClipboardManager implements Application.ActivityLifecycleCallbacks,
        ViewTreeObserver.OnWindowFocusChangeListener {

    private static final String TAG = "TTClipboardManager";
    private static final String FILE_NAME = "TTClipboardManager";

    /**
     * Written on every window focus change and read by windowFocus(); atomic because focus events
     * and callers may sit on different threads.
     */
    private AtomicBoolean mHasFocus = new AtomicBoolean(false);
    /**
     * True only when the first trip to the foreground happened within 10 seconds of construction;
     * see setLaunchType.
     */
    private AtomicBoolean mColdStart = new AtomicBoolean(false);

    private ClipboardManager mClipboardManager;
    /**
     * Drops the cached clip whenever the system clipboard changes, so the next read fetches it
     * again.
     */
    private ClipboardManager.OnPrimaryClipChangedListener mListener =
            () -> setPrimaryClip(null);
    /**
     * Volatile because getPrimaryClipOnOtherModels reads it outside the lock before its double
     * check.
     */
    private volatile ClipData mClipData;
    private boolean mFirstFront = true;
    /**
     * Started minus stopped activities, with configuration-change restarts left out; zero means no
     * activity is visible.
     */
    private int mFrontActivityCount;
    /**
     * Set when an activity stops for a configuration change so its matching restart is not
     * counted. On a rotation the stop sets it and the restart clears it, so the count stays at 1.
     */
    private boolean mChangingConfigActivity;

    private boolean mFirstStart = true;
    private volatile WeakReference<Activity> mCurrentActivity;

    /**
     * Replaced by the saved value in loadFromSharedPreferences; true until a save has written
     * false.
     */
    private boolean mUserFirstLaunch = true;
    // 0 / 1: not set by the user (ban / allow), 2 / 3: set by the user (allow / ban)
    private int mUserClipboardSetting = 1;
    private static boolean sControlClipboardReading = false;
    /**
     * Armed when the count reaches 1 and used up by the next focus change, so the cache check and
     * the after-launch notice run once per foreground entry.
     */
    private boolean mNotifyFocusAfterLaunch;
    private final List<LifecycleListener> mObservers;

    private Context mContext;
    private final long mApplicationStartTime;
    private static boolean sIsMainProcess;

    /**
     * Set from the remote config; when true, hasPrimaryClip reports false and
     * isCloseClipboardReading reports true.
     */
    private volatile static boolean sCloseClipboardReading;

    /**
     * sIsMainProcess is only set true here, so it stays false when no app context can be resolved.
     * The start time is the baseline for the cold-start window.
     */
    private TTClipboardManager() {
        mContext = AuditModuleHost.resolveAppContext();
        if (mContext != null && ProcessInfo.isMainProcess(mContext)) {
            sIsMainProcess = true;
        }
        mObservers = new CopyOnWriteArrayList<>();
        mApplicationStartTime = System.currentTimeMillis();
    }

    /**
     * The holder class builds the single instance on first access, so the constructor runs then.
     */
    public static TTClipboardManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Unregistering first keeps a repeated init from registering the callbacks twice. Saved
     * settings load before onConfigUpdate because that method only overrides codes 0 and 1 and
     * checks mUserFirstLaunch.
     */
    public void init() {
        if (mContext != null) {
            mClipboardManager = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (mContext instanceof Application) {
                ((Application) mContext).unregisterActivityLifecycleCallbacks(this);
                ((Application) mContext).registerActivityLifecycleCallbacks(this);
            }
        }
        loadFromSharedPreferences();
        onConfigUpdate(SettingsUtil.getSchedulingConfig());
    }

    public static boolean needProxyClipboardManager() {
        return sIsMainProcess && sControlClipboardReading;
    }

    /**
     * Remove then add keeps at most one registration; any exception reaches onConfigUpdate, which
     * then turns control off.
     */
    public void addPrimaryClipChangedListener() throws Exception {
        if (mClipboardManager != null) {
            mClipboardManager.removePrimaryClipChangedListener(mListener);
            mClipboardManager.addPrimaryClipChangedListener(mListener);
        }
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public ClipData getPrimaryClip() {
        if (PermissionUtil.overMiuiV12()) {
            return getPrimaryClipOverMiui12();
        } else {
            return getPrimaryClipOnOtherModels();
        }
    }

    public ClipDescription getPrimaryClipDescription() {
        if (PermissionUtil.overMiuiV12()) {
            return getPrimaryClipDescriptionOverMiui12();
        } else {
            return getPrimaryClipDescriptionOnOtherModels();
        }
    }

    public boolean getColdStart() {
        return mColdStart.get();
    }

    /**
     * When the overMiuiV12 branch applies, the system read permission decides. Otherwise codes 1
     * and 2 allow and 0 and 3 deny, and any other value denies after logging.
     */
    public boolean getUserClipboardSetting() {
        if (PermissionUtil.overMiuiV12()) {
            return PermissionUtil.checkReadClipboard();
        }
        switch (mUserClipboardSetting) {
            case 1:
            case 2:
                return true;
            case 0:
            case 3:
                return false;
            default:
                Util.setLog(TAG, "Unexpected mUserClipboardSetting: " + mUserClipboardSetting);
                return false;
        }
    }

    /**
     * Unlike hasPrimaryClip, this does not check sCloseClipboardReading.
     */
    public boolean hasText() {
        if (PermissionUtil.overMiuiV12() && !PermissionUtil.checkReadClipboard()) {
            return false;
        }
        if (mClipboardManager == null) {
            return false;
        }
        return mClipboardManager.hasText();
    }

    public boolean hasPrimaryClip() {
        if (PermissionUtil.overMiuiV12() && !PermissionUtil.checkReadClipboard()) {
            return false;
        }
        if (mClipboardManager == null) {
            return false;
        }
        if (sCloseClipboardReading) {
            return false;
        }
        return mClipboardManager.hasPrimaryClip();
    }

    /**
     * On the overMiuiV12 branch the choice is made in the system settings screen, so isAgree is
     * ignored. A missing settings activity is logged and a short toast is shown. Elsewhere the
     * choice is stored as user code 2 or 3, which later config updates do not override.
     */
    public void userSetPermission(Context context, boolean isAgree) {
        if (PermissionUtil.overMiuiV12()) {
            try {
                PermissionUtil.startMiuiPermSettingActivity(context);
            } catch (android.content.ActivityNotFoundException e) {
                Util.setLog(TAG, "go to miui permission setting failed: " + e.getMessage());
                Toast.makeText(context, "跳转权限设置失败，请手动进入权限设置页进行设置",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            mUserClipboardSetting = isAgree ? 2 : 3;
            saveToSharedPreferences();
        }
    }

    public boolean windowFocus() {
        return mHasFocus.get();
    }

    /**
     * Reading counts as closed if the remote switch is on or the user setting denies it.
     */
    public static boolean isCloseClipboardReading() {
        return TTClipboardManager.sCloseClipboardReading
                || !TTClipboardManager.getInstance().getUserClipboardSetting();
    }

    public boolean needJumpToSystemSettingPage() {
        return PermissionUtil.overMiuiV12();
    }

    /**
     * Fetches only while the cache is empty, so repeated calls return the same clip until the
     * listener or focus check clears it.
     */
    private synchronized ClipData getPrimaryClipOverMiui12() {
        if (mClipData == null) {
            checkAndSetPrimaryClip();
        }
        return mClipData;
    }

    /**
     * Double-checked: the unlocked check skips the lock once a clip is cached, and the locked
     * recheck stops two threads from both fetching. Returns null in basic mode or when
     * hasPrimaryClip is false.
     */
    private ClipData getPrimaryClipOnOtherModels() {
        if (mClipboardManager == null) {
            return null;
        }
        if (PrivateApiReportHelper.inBasicMode()) {
            return null;
        }
        if (hasPrimaryClip() && mClipData == null) {
            synchronized (this) {
                if (hasPrimaryClip() && mClipData == null) {
                    setPrimaryClip(mClipboardManager.getPrimaryClip());
                }
            }
        }
        return mClipData;
    }

    private synchronized ClipDescription getPrimaryClipDescriptionOverMiui12() {
        if (PrivateApiReportHelper.inBasicMode()) {
            return null;
        }

        if (mClipData == null) {
            checkAndSetPrimaryClip();
            if (mClipData == null) {
                return null;
            }
        }
        return mClipData.getDescription();
    }

    /**
     * Asks the system each time rather than the cache.
     */
    private ClipDescription getPrimaryClipDescriptionOnOtherModels() {
        if (mClipboardManager == null) {
            return null;
        }
        if (PrivateApiReportHelper.inBasicMode()) {
            return null;
        }
        return mClipboardManager.getPrimaryClipDescription();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Removing before adding keeps this listener registered once on the same view tree, even
        // though onActivityStarted runs on every start.
        ViewTreeObserver focusObserver = activity.getWindow().getDecorView().getViewTreeObserver();
        focusObserver.removeOnWindowFocusChangeListener(this);
        focusObserver.addOnWindowFocusChangeListener(this);
        if (mChangingConfigActivity) {
            mChangingConfigActivity = false;
            return;
        }
        mFrontActivityCount++;
        notifyStart(activity);
        mFirstStart = false;
        mCurrentActivity = new WeakReference<>(activity);
        // Only the first visible activity sets the launch type: going from 0 to 1 counts as a
        // launch, while opening a second activity (1 to 2) does not.
        if (mFrontActivityCount == 1) {
            setLaunchType();
            mNotifyFocusAfterLaunch = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A configuration-change stop leaves the count, current activity and observers untouched;
        // the restart that follows is skipped in onActivityStarted.
        if (activity.isChangingConfigurations()) {
            mChangingConfigActivity = true;
            return;
        }

        mFrontActivityCount--;
        // When the last visible activity stops, this listener comes off its view tree, the current
        // activity reference is dropped and the after-launch focus step is disarmed.
        if (mFrontActivityCount == 0) {
            activity.getWindow().getDecorView().getViewTreeObserver()
                    .removeOnWindowFocusChangeListener(this);
            mCurrentActivity = null;
            mNotifyFocusAfterLaunch = false;
            notifyBack();
        }
        notifyStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * The first focus change after a launch may drop a stale cached clip before observers hear of
     * it; every focus change then notifies observers.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mHasFocus.set(hasFocus);
        if (mNotifyFocusAfterLaunch) {
            mNotifyFocusAfterLaunch = false;
            if (hasFocus && shouldClearCache()) {
                mClipData = null;
            }
            notifyWindowFocusAfterLaunch();
        }
        notifyWindowFocus();
    }

    /**
     * contains plus add keeps one entry per listener; the copy-on-write list lets notifications
     * iterate while others register.
     */
    public void register(LifecycleListener listener) {
        if (!mObservers.contains(listener)) {
            mObservers.add(listener);
        }
    }

    public void unregister(LifecycleListener listener) {
        if (mObservers.contains(listener)) {
            mObservers.remove(listener);
        }
    }

    /**
     * Called when no activity is left visible; each observer's onStart is invoked.
     */
    private void notifyBack() {
        for (LifecycleListener observer : mObservers) {
            observer.onStart();
        }
    }

    /**
     * Runs on each counted stop and passes the stopped activity to onActivityAttached.
     */
    private void notifyStop(Activity activity) {
        for (LifecycleListener observer : mObservers) {
            observer.onActivityAttached(activity);
        }
    }

    /**
     * Runs before mCurrentActivity moves to the new activity, so getCurrentActivity() here still
     * gives the previous one. mFirstStart is true only for the first counted start.
     */
    private void notifyStart(Activity activity) {
        for (LifecycleListener observer : mObservers) {
            observer.onActivityTransition(activity, getCurrentActivity(), mFirstStart);
        }
    }

    private void notifyWindowFocus() {
        for (LifecycleListener observer : mObservers) {
            observer.onStop();
        }
    }

    private void notifyWindowFocusAfterLaunch() {
        for (LifecycleListener observer : mObservers) {
            observer.onDestroy();
        }
    }

    private void setPrimaryClip(ClipData newClip) {
        mClipData = newClip;
    }

    /**
     * The remote flags are applied first. The user code is replaced only when it is still a
     * default (0 or 1) and the response is also 0 or 1; codes 2 and 3 from userSetPermission stay.
     * Example: saved 1 and response 0 give 0.
     */
    public void onConfigUpdate(final BDAuditConfig auditConfig) {
        if (auditConfig != null) {
            sCloseClipboardReading = auditConfig.closeClipboardReading == 1;
            sControlClipboardReading = auditConfig.controlClipboardReading == 1;
            if (sControlClipboardReading) {
                try {
                    addPrimaryClipChangedListener();
                } catch (Exception e) {
                    sControlClipboardReading = false;
                }
            }
            int rspUserSet = auditConfig.userNotSetClipboardEnable;
            if (mUserClipboardSetting == 1
                    || mUserClipboardSetting == 0) {
                if (rspUserSet == 1
                        || rspUserSet == 0) {
                    mUserClipboardSetting = rspUserSet;
                }
            }
        }

        // On a first launch the experiment value replaces the control flag from the config. Saving
        // then writes userFirstLaunch false, so later loads skip this branch.
        if (mUserFirstLaunch) {
            sControlClipboardReading = ServiceLocator.obtain(ClipboardControlExperiment.class)
                    .getClipboardControlSetting() == 1;
            if (sControlClipboardReading) {
                try {
                    addPrimaryClipChangedListener();
                } catch (Exception e) {
                    sControlClipboardReading = false;
                }
            }
            Util.logOnLocalTest(TAG, "ControlClipboardExperiment sControlClipboardReading = "
                    + sControlClipboardReading);
            saveToSharedPreferences();
        }
    }

    /**
     * Without read permission the cache is set to null rather than left as it was.
     */
    private void checkAndSetPrimaryClip() {
        if (!PermissionUtil.checkReadClipboard()) {
            setPrimaryClip(null);
        } else {
            setPrimaryClip();
        }
    }

    private void setPrimaryClip() {
        if (mClipboardManager == null) {
            setPrimaryClip(null);
            return;
        }
        if (PrivateApiReportHelper.inBasicMode()) {
            setPrimaryClip(null);
            return;
        }
        setPrimaryClip(mClipboardManager.getPrimaryClip());
    }

    private boolean isUserClipboardSettingUnchanged(boolean isAllow) {
        if (needJumpToSystemSettingPage()) {
            return isAllow == PermissionUtil.checkReadClipboard();
        } else {
            if (isAllow) {
                return mUserClipboardSetting == 2 || mUserClipboardSetting
                        == 1;
            } else {
                return mUserClipboardSetting == 3 || mUserClipboardSetting
                        == 0;
            }
        }
    }

    /**
     * Each save also marks the first launch as done.
     */
    private void saveToSharedPreferences() {
        if (mContext != null) {
            SharedPreferences.Editor editor = mContext.getSharedPreferences(FILE_NAME,
                    Context.MODE_PRIVATE).edit();
            editor.putInt("userClipboardSetting", mUserClipboardSetting);
            editor.putBoolean("userFirstLaunch", false);
            editor.apply();
        } else {
            Util.setLog(TAG,
                    "Cannot save SharedPreferences due to mContext is null");
        }
    }

    /**
     * If nothing has been saved, the current field value (1 unless changed) stays the user code.
     */
    private void loadFromSharedPreferences() {
        if (mContext != null) {
            SharedPreferences sharedPreferences = mContext
                    .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            mUserClipboardSetting = sharedPreferences
                    .getInt("userClipboardSetting", mUserClipboardSetting);
            mUserFirstLaunch = sharedPreferences.getBoolean("userFirstLaunch", true);
        }
    }

    /**
     * An empty cache never needs clearing. Otherwise it is cleared if reading is closed, the
     * clipboard is empty, or on API 26+ the system description is missing or its timestamp differs
     * from the cached one. Example: cached timestamp 100 and system timestamp 250 means clear.
     * Below API 26 it always clears.
     */
    private boolean shouldClearCache() {
        if (mClipData == null) {
            return false;
        }
        if (isCloseClipboardReading()) {
            return true;
        }

        if (!hasPrimaryClip()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ClipDescription des = mClipboardManager.getPrimaryClipDescription();
            return des == null
                    || des.getTimestamp() != mClipData.getDescription().getTimestamp() ;
        }
        return true;
    }

    /**
     * Only the first foreground entry can be cold. Entering the foreground 8000 ms after
     * construction gives true, and 12000 ms gives false. Later entries always give false because
     * mFirstFront is cleared.
     */
    private void setLaunchType() {
        if (mFirstFront && System.currentTimeMillis()
                - mApplicationStartTime <= 10000) {
            mColdStart.set(true);
        } else {
            mColdStart.set(false);
        }
        mFirstFront = false;
    }

    public static class InstanceHolder {
        public static final TTClipboardManager INSTANCE =
                new TTClipboardManager();
    }

}
