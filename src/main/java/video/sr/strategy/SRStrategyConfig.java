/*
 * Holds strategy limits and the current video and device readings as nullable wrappers, where null
 * means not set. SRController merges instances into its own copy field by field, skipping null
 * values; it skips a check when its limit is null and fails on most missing readings. reset
 * returns every field to null, and toString prints only the fields that are set.
 */
package video.sr.strategy;

public class SRStrategyConfig {
    public SRStrategyConfig() {
        this.reset();
    }

    /**
     * The listener is cleared too, so a reset instance passed to updateConfig changes nothing.
     */
    public void reset() {
        this.mEnableSR = null;
        this.mVideoFormatType = null;
        this.mMinDuration = null;
        this.mMaxDuration = null;
        this.mMinPower = null;
        this.mSupportScene = null;
        this.mEnableSpeed = null;
        this.mSRPercent = null;
        this.mMaxWidth = null;
        this.mMaxHeight = null;
        this.mMaxFps = null;
        this.mEnableHdr = null;
        this.mCurrentVideoFormatType = null;
        this.mCurrentDuration = null;
        this.mCurrentPower = null;
        this.mIsCharging = null;
        this.mCurrentScene = null;
        this.mIsSpeed = null;
        this.mCurrentWidth = null;
        this.mCurrentHeight = null;
        this.mCurrentFps = null;
        this.mIsHdr = null;
        this.mStatusListener = null;
    }

    @Override
    public String toString() {
        String res = "SRStrategyConfig{";
        if (null != this.mEnableSR) {
            res += ", mEnableSR=" + this.mEnableSR;
        }

        if (null != this.mVideoFormatType) {
            res += ", mVideoFormatType=" + this.mVideoFormatType;
        }

        if (null != this.mMinDuration) {
            res += ", mMinDuration=" + this.mMinDuration;
        }

        if (null != this.mMaxDuration) {
            res += ", mMaxDuration=" + this.mMaxDuration;
        }

        if (null != this.mMinPower) {
            res += ", mMinPower=" + this.mMinPower;
        }

        if (null != this.mSupportScene) {
            res += ", mSupportScene=" + this.mSupportScene;
        }

        if (null != this.mEnableSpeed) {
            res += ", mEnableSpeed=" + this.mEnableSpeed;
        }

        if (null != this.mSRPercent) {
            res += ", mSRPercent=" + this.mSRPercent;
        }

        if (null != this.mMaxWidth) {
            res += ", mMaxWidth=" + this.mMaxWidth;
        }

        if (null != this.mMaxHeight) {
            res += ", mMaxHeight=" + this.mMaxHeight;
        }

        if (null != this.mMaxFps) {
            res += ", mMaxFps=" + this.mMaxFps;
        }

        if (null != this.mEnableHdr) {
            res += ", mEnableHdr=" + this.mEnableHdr;
        }

        if (null != this.mCurrentVideoFormatType) {
            res += ", mCurrentVideoFormatType=" + this.mCurrentVideoFormatType;
        }

        if (null != this.mCurrentDuration) {
            res += ", mCurrentDuration=" + this.mCurrentDuration;
        }

        if (null != this.mCurrentPower) {
            res += ", mCurrentPower=" + this.mCurrentPower;
        }

        if (null != this.mIsCharging) {
            res += ", mIsCharging=" + this.mIsCharging;
        }

        if (null != this.mCurrentScene) {
            res += ", mCurrentScene=" + this.mCurrentScene;
        }

        if (null != this.mIsSpeed) {
            res += ", mIsSpeed=" + this.mIsSpeed;
        }

        if (null != this.mCurrentWidth) {
            res += ", mCurrentWidth=" + this.mCurrentWidth;
        }

        if (null != this.mCurrentHeight) {
            res += ", mCurrentHeight=" + this.mCurrentHeight;
        }

        if (null != this.mCurrentFps) {
            res += ", mCurrentFps=" + this.mCurrentFps;
        }

        if (null != this.mIsHdr) {
            res += ", mIsHdr=" + this.mIsHdr;
        }

        if (null != this.mStatusListener) {
            res += ", mStatusListener=" + this.mStatusListener;
        }

        res += '}';
        return res;
    }

    public Boolean mEnableSR;
    /**
     * A bitmask of allowed format bits; the current format passes only if all of its bits are in
     * it.
     */
    public Integer mVideoFormatType;
    /**
     * Long bounds are compared with the Integer mCurrentDuration through unboxing and widening.
     */
    public Long mMinDuration;
    public Long mMaxDuration;
    /**
     * Checked only against mCurrentPower, and only while not charging.
     */
    public Integer mMinPower;
    /**
     * A bitmask of allowed scene bits, tested the same way as the format.
     */
    public Integer mSupportScene;
    public Boolean mEnableSpeed;
    /**
     * Compared with the controller's random sample; a sample below this value passes.
     */
    public Integer mSRPercent;
    /**
     * Width and height limits apply only when both are set.
     */
    public Integer mMaxWidth;
    public Integer mMaxHeight;
    public Float mMaxFps;
    public Boolean mEnableHdr;
    public Integer mCurrentVideoFormatType;
    public Integer mCurrentDuration;
    public Integer mCurrentPower;
    public Boolean mIsCharging;
    public Integer mCurrentScene;
    public Boolean mIsSpeed;
    public Integer mCurrentWidth;
    public Integer mCurrentHeight;
    public Float mCurrentFps;
    public Boolean mIsHdr;
    /**
     * Receives each state value that SRController.setState accepts.
     */
    public SizeListener mStatusListener;
}
