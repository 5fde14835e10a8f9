/*
 * Decides whether super-resolution may be used for the current video by merging partial
 * SRStrategyConfig updates into one accumulated config and checking the current video and device
 * readings against its limits. updateConfig copies the set fields, reruns the checks in a fixed
 * order, records the first failure as an error code and sets two validity flags. setState tracks
 * the processing state, keeps a failure state from being overwritten by off, and notifies the
 * config's status listener. Both methods notify mCallback through a cast to
 * VideoPlayer.SRStrategyCallback, so any other callback type throws ClassCastException.
 */
package video.sr.strategy;

import app.util.CommonUtils;
import app.player.Resolution;
import app.player.VideoPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SRController {
    public SRController() {
        // The three flags are set to false after the reset, so updateConfig fails with -7888 until
        // a cfg sets mEnableSR true, and fails with -7883 until mIsHdr is reported.
        mSRConfig.reset();
        mSRConfig.mEnableSR = false;
        mSRConfig.mEnableHdr = false;
        mSRConfig.mIsSpeed = false;
        mCallback = null;
        mDefaultState = 1;
        mIsConfigValid = false;
        mIsPowerValid = false;
        mErrCode = 0;
        mSRState = -1;
        mMaxQualityCount = -1;
        mMaxResolution = Resolution.Standard;
        mCurrentResolution = Resolution.Standard;
        // sampling value, compared with mSRPercent in updateConfig
        mSRQualityCount = CommonUtils.randomInt(100);
        // Each resolution index maps to a one-element list holding the next higher resolution's
        // index; ExtremelyHigh has no entry of its own.
        mHDRResolutionMap.put(Resolution.Standard.getIndex(), new ArrayList<>(Arrays.asList(Resolution.High.getIndex())));
        mHDRResolutionMap.put(Resolution.High.getIndex(), new ArrayList<>(Arrays.asList(Resolution.H_High.getIndex())));
        mHDRResolutionMap.put(Resolution.H_High.getIndex(), new ArrayList<>(Arrays.asList(Resolution.SuperHigh.getIndex())));
        mHDRResolutionMap.put(Resolution.SuperHigh.getIndex(), new ArrayList<>(Arrays.asList(Resolution.ExtremelyHigh.getIndex())));
    }

    /**
     * A call with the current state is ignored, so listeners fire only on a real change. mErrCode
     * is overwritten only on entering state 2. For example, -1 to 2 with code 5 stores both and
     * notifies; a later setState(0, x) is dropped, while setState(1, x) is accepted.
     */
    public void setState(int state, int errCode) {
        if (state != mSRState) {
            // a failed state (2) is not replaced by the off state (0)
            if (state != 0 || 2 != mSRState) {
                mSRState = state;
                if (2 == mSRState) {
                    mErrCode = errCode;
                }

                if (null != mSRConfig.mStatusListener) {
                    mSRConfig.mStatusListener.onStateChanged(state);
                }

                if (null != mCallback) {
                    ((VideoPlayer.SRStrategyCallback) mCallback).onStrategyChanged(this);
                }

            }
        }
    }

    /**
     * Fields left null in cfg keep their earlier values, so callers can send only what changed,
     * but no field can be cleared back to null this way; cfg itself must not be null.
     */
    public void updateConfig(SRStrategyConfig cfg) {
        String cfgString = "[SRLog]updateConfig cfg=" + cfg;
        // copy only the values that are set in cfg
        if (null != cfg.mEnableSR) {
            mSRConfig.mEnableSR = cfg.mEnableSR;
        }
        if (null != cfg.mVideoFormatType) {
            mSRConfig.mVideoFormatType = cfg.mVideoFormatType;
        }
        if (null != cfg.mMinDuration) {
            mSRConfig.mMinDuration = cfg.mMinDuration;
        }
        if (null != cfg.mMaxDuration) {
            mSRConfig.mMaxDuration = cfg.mMaxDuration;
        }
        if (null != cfg.mMinPower) {
            mSRConfig.mMinPower = cfg.mMinPower;
        }
        if (null != cfg.mSupportScene) {
            mSRConfig.mSupportScene = cfg.mSupportScene;
        }
        if (null != cfg.mEnableSpeed) {
            mSRConfig.mEnableSpeed = cfg.mEnableSpeed;
        }
        if (null != cfg.mSRPercent) {
            mSRConfig.mSRPercent = cfg.mSRPercent;
        }
        if (null != cfg.mMaxWidth) {
            mSRConfig.mMaxWidth = cfg.mMaxWidth;
        }
        if (null != cfg.mMaxHeight) {
            mSRConfig.mMaxHeight = cfg.mMaxHeight;
        }
        if (null != cfg.mMaxFps) {
            mSRConfig.mMaxFps = cfg.mMaxFps;
        }
        if (null != cfg.mEnableHdr) {
            mSRConfig.mEnableHdr = cfg.mEnableHdr;
        }
        if (null != cfg.mCurrentVideoFormatType) {
            mSRConfig.mCurrentVideoFormatType = cfg.mCurrentVideoFormatType;
        }
        if (null != cfg.mCurrentDuration) {
            mSRConfig.mCurrentDuration = cfg.mCurrentDuration;
        }
        if (null != cfg.mCurrentPower) {
            mSRConfig.mCurrentPower = cfg.mCurrentPower;
        }
        if (null != cfg.mIsCharging) {
            mSRConfig.mIsCharging = cfg.mIsCharging;
        }
        if (null != cfg.mCurrentScene) {
            mSRConfig.mCurrentScene = cfg.mCurrentScene;
        }
        if (null != cfg.mIsSpeed) {
            mSRConfig.mIsSpeed = cfg.mIsSpeed;
        }
        if (null != cfg.mCurrentWidth) {
            mSRConfig.mCurrentWidth = cfg.mCurrentWidth;
        }
        if (null != cfg.mCurrentHeight) {
            mSRConfig.mCurrentHeight = cfg.mCurrentHeight;
        }
        if (null != cfg.mCurrentFps) {
            mSRConfig.mCurrentFps = cfg.mCurrentFps;
        }
        if (null != cfg.mIsHdr) {
            mSRConfig.mIsHdr = cfg.mIsHdr;
        }
        if (null != cfg.mStatusListener) {
            mSRConfig.mStatusListener = cfg.mStatusListener;
        }
        CommonUtils.newBuilderWithText("[SRLog]updateConfig after mSRConfig=").append(mSRConfig).toString();
        // Flags and the code are cleared first, so a passing run after an earlier failure leaves
        // no stale error.
        mIsConfigValid = false;
        mIsPowerValid = false;
        mErrCode = 0;
        // check the current video state against the strategy limits; the first failing check sets mErrCode
        if (null != mSRConfig.mEnableSR && !mSRConfig.mEnableSR) {
            mErrCode = -7888;
        } else if (null != mSRConfig.mMinPower && (null == mSRConfig.mCurrentPower || null == mSRConfig.mIsCharging || mSRConfig.mCurrentPower < mSRConfig.mMinPower && !mSRConfig.mIsCharging)) {
            mErrCode = -7886;
        } else if (null != mSRConfig.mMinDuration && null != mSRConfig.mMaxDuration && (null == mSRConfig.mCurrentDuration || mSRConfig.mCurrentDuration < mSRConfig.mMinDuration || mSRConfig.mCurrentDuration > mSRConfig.mMaxDuration)) {
            mErrCode = -7885;
        } else if (null != mSRConfig.mVideoFormatType && (null == mSRConfig.mCurrentVideoFormatType || 0 != mSRConfig.mCurrentVideoFormatType.compareTo(mSRConfig.mVideoFormatType & mSRConfig.mCurrentVideoFormatType))) {
            mErrCode = -7887;
        } else if (null != mSRConfig.mEnableHdr && (null == mSRConfig.mIsHdr || !mSRConfig.mEnableHdr && mSRConfig.mIsHdr)) {
            mErrCode = -7883;
        } else {
            // Set once the first five checks pass, even if a later check fails.
            mIsPowerValid = true;
            // The same bitmask subset test as the format check, applied to the scene.
            if (null != mSRConfig.mSupportScene && (null == mSRConfig.mCurrentScene || 0 != mSRConfig.mCurrentScene.compareTo(mSRConfig.mSupportScene & mSRConfig.mCurrentScene))) {
                mErrCode = -7884;
            } else if (null != mSRConfig.mEnableSpeed && (null == mSRConfig.mIsSpeed || !mSRConfig.mEnableSpeed && mSRConfig.mIsSpeed)) {
                mErrCode = -7882;
            } else if (null != mSRConfig.mMaxFps && (null == mSRConfig.mCurrentFps || mSRConfig.mCurrentFps > mSRConfig.mMaxFps)) {
                mErrCode = -7892;
            } else if (null != mSRConfig.mMaxWidth && null != mSRConfig.mMaxHeight && null != mSRConfig.mCurrentWidth && null != mSRConfig.mCurrentHeight && (mSRConfig.mCurrentWidth > mSRConfig.mMaxWidth || mSRConfig.mCurrentHeight > mSRConfig.mMaxHeight)) {
                mErrCode = -7891;
            } else if (null != mSRConfig.mSRPercent && mSRQualityCount >= mSRConfig.mSRPercent) {
                mErrCode = -7881;
            } else {
                // Reached only when every check passed, so mErrCode stays 0.
                mIsConfigValid = true;
            }
        }

        // Notified after every update, whether it passed or failed.
        if (null != mCallback) {
            ((VideoPlayer.SRStrategyCallback) mCallback).onStrategyChanged(this);
        }

    }

    /**
     * The accumulated config that updateConfig merges into and checks.
     */
    public SRStrategyConfig mSRConfig = new SRStrategyConfig();
    public ConfigCallback mCallback = null;
    public int mDefaultState = 1;
    public boolean mIsConfigValid = false;
    public boolean mIsPowerValid = false;
    /**
     * 0 means no failure; negative values come from updateConfig, and setState stores the codes
     * passed with state 2.
     */
    public int mErrCode = 0;
    /**
     * -1 until the first setState call, so any first state counts as a change.
     */
    public int mSRState = -1;
    public int mMaxQualityCount = -1;
    public Map<Integer, List<Integer>> mHDRResolutionMap = new HashMap();
    public int mSRQualityCount = 0;
    public Resolution mMaxResolution = Resolution.Standard;
    public Resolution mCurrentResolution = Resolution.Standard;
}
