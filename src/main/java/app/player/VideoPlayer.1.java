package app.player;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import com.ss.texturerender.VideoSurface;
import com.ss.ttm.player.AudioProcessor;
import com.ss.ttm.player.IMediaDataSource;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Plain state holder for one player instance. Every field is public and mutable, and fields
 * without an initializer start at 0, false or null. Static fields are shared by all instances in
 * the process, so a write through one player is seen by every other.
 */
public class VideoPlayer {

    /**
     * Non-static inner class, so it can only be created through an enclosing VideoPlayer, as
     * player.new SourceInfo(...). Values are stored exactly as passed, with no checks: null
     * strings and zero or negative sizes are accepted.
     */
    public class SourceInfo {
        public String url;
        public String ip;
        public int width;
        public int height;
        public String label;

        public SourceInfo(String url, String ip, int width, int height, String label) {
            this.url = url;
            this.ip = ip;
            this.width = width;
            this.height = height;
            this.label = label;
        }
    }

    /**
     * Non-static inner class pairing a primary URL with a backup URL. The useBackup flag decides
     * which one getUrl returns.
     */
    public class UrlHolder {
        public String url;
        public String backupUrl;
        public boolean useBackup;

        /**
         * Leaves both URLs null and useBackup false, so getUrl returns null until setUrl or a
         * direct field write supplies a URL.
         */
        public UrlHolder() {}

        // Returns the backup URL once playback has switched to it.
        public String getUrl() {
            // There is no fallback to url: when useBackup is true and backupUrl is null, null is
            // returned even if url is set.
            if (useBackup) {
                return backupUrl;
            }
            return url;
        }

        /**
         * Replaces only the primary URL. backupUrl keeps its old value, so a later switch to the
         * backup returns whatever backup was stored before, unless it is also replaced.
         */
        public void setUrl(String url) {
            this.url = url;
            // Without this reset, getUrl would keep returning the backup after a new primary URL
            // has been set.
            useBackup = false;
        }
    }
    /**
     * Shared by every instance; it starts enabled.
     */
    public static boolean sLogEnabled = true;
    public static app.media.player.strategy.StrategyCenter sStrategyCenter;
    /**
     * Null until assigned, so reading its length first needs a null check.
     */
    public static int[] sCodecIds;
    public static boolean sLibraryLoaded;
    /**
     * A single lock for all instances. A ReentrantLock lets the thread that holds it lock again,
     * but each lock() needs its own unlock(), usually in a finally block. Otherwise the lock stays
     * held and other threads block.
     */
    public static Lock sGlobalLock = new ReentrantLock();
    /**
     * Stays null until assigned; sSettingsLoaded starts false alongside it.
     */
    public static app.media.core.settings.GlobalSettings sGlobalSettings = null;
    public static boolean sSettingsLoaded = false;
    /**
     * Same starting value as the per-instance mProgressInterval below, so the two agree until one
     * of them is changed.
     */
    public static int sDefaultProgressInterval = 500;
    public static int sMaxRecordCount = 100;
    public static int sInstanceCount = 0;
    /**
     * Starts as an empty array rather than null, so its length is 0 and a for-each over it runs no
     * iterations.
     */
    public static String[] sPendingKeys = new String[0];
    public static String sDeviceId = null;
    public Runnable mProgressRunnable;
    public Handler mHandler;
    public app.media.player.strategy.StrategyHandler mStrategyHandler;
    public int mPlaybackState;
    public boolean mIsPrepared;
    public app.media.player.PlayerListener mListener;
    public app.base.net.dns.resolver.DnsResolver mDnsResolver;
    public Surface mSurface;
    public String mVideoId;
    public SurfaceHolder mSurfaceHolder;
    public app.media.player.model.VideoModel mVideoModel;
    public String mLocalUrl;
    public int mStartTime;
    public int mLoopCount;
    public app.media.player.PlayerWrapper mPlayer;
    public app.media.player.event.EventLogger mEventLogger;
    public app.media.player.model.VideoRef mVideoRef;
    public app.media.render.texture.TextureRenderer mTextureRenderer;
    public String mDirectUrl;
    public app.media.player.model.MediaSource mMediaSource;
    public app.media.player.model.VideoRef mPendingVideoRef;
    public app.media.player.strategy.PreloadStrategy mPreloadStrategy;
    public int mResolution;
    public boolean mIsReleased;
    public app.media.core.NetworkClient mNetworkClient;
    public VideoSurface mTextureSurface;
    public boolean mTextureRenderEnabled;
    public int mTextureRenderError;
    public Handler mCallbackHandler;
    public app.base.setting.config.SettingsManager mSettingsManager;
    public long mPlayStartTime;
    public String mTag;
    public app.media.player.strategy.resolution.ResolutionListener mResolutionListener;
    /**
     * Boxed Boolean with three states: null, TRUE and FALSE. Unboxing a null value, for example in
     * an if condition, throws NullPointerException. Boolean.TRUE.equals(...) treats null as false
     * without throwing.
     */
    public Boolean mHardwareDecodeEnabled;
    public String mSubTag;
    public String mEncodedKey;
    public app.player.InfoListener mInfoListener;
    public int mSeekPosition;
    /**
     * Starts at 30 rather than the default 0 that other int fields get.
     */
    public int mNetworkTimeout = 30;
    /**
     * Starts empty rather than null. Adding the same option twice keeps a single entry, and
     * iteration order is not defined by HashSet.
     */
    public Set<Integer> mEnabledOptions = new HashSet<>();
    /**
     * Starts at 500, matching sDefaultProgressInterval.
     */
    public int mProgressInterval = 500;
    /**
     * Starts at -1, not the default 0 that the other int counters get.
     */
    public int mLastErrorCode = -1;
    public int mRetryCount;
    public String mLastUrl;
    public boolean mIsLooping;
    public boolean mIsMuted;
    public boolean mIsPlaying;
    public boolean mIsPaused;
    public boolean mIsBuffering;
    public boolean mIsSeeking;
    public boolean mIsStarted;
    public int mBufferingTimeout;
    public int mNetworkRetryCount;
    public int mDecoderType;
    public int mRenderType;
    public int mImageScaleType;
    public int mRotation;
    public int mMirrorMode;
    public int mAudioChannel;
    public int mPlaybackSpeedLevel;
    public int mBufferingWaterMark;
    public int mMaxBufferSize;
    public int mCacheSize;
    public int mHijackRetry;
    public int mReuseSocket;
    public int mSkipFindStreamInfo;
    public int mOutputLog;
    public int mDashEnabled;
    public int mBashEnabled;
    public String mCodecName;
    public int mEnableHttps;
    public int mTestSpeedMode;
    public int mAsyncInit;
    public int mAsyncPosition;
    public int mCheckHijack;
    public int mPreferNearestSample;
    public int mDefaultBufferEndTime;
    public int mAbrSwitchMode;
    public int mSeekExact;
    public int mDisableAccurateStart;
    public int mPositionUpdateInterval;
    public int mKeepFormatThread;
    public int mFrameWait;
    public int mStartPlayAudioBufferThreshold;
    public int mAudioRangeSize;
    public int mVideoRangeSize;
    public int mAudioRangeTime;
    public int mVideoRangeTime;
    public int mSkipAudioGraph;
    public int mLoadControlEnabled;
    public int mNetworkSpeedReportInterval;
    public int mOpenTimeout;
    public int mReadTimeout;
    public int mMaxFileCacheSize;
    public int mMinBufferDuration;
    public int mMaxBufferDuration;
    public float mVolume;
    public float mLeftVolume;
    public float mRightVolume;
    public float mPlaybackSpeed;
    public float mAspectRatio;
    public float mContainerFps;
    public int mFrameRate;
    public boolean mEnableSeekInterrupt;
    public int mVideoWidth;
    public int mVideoHeight;
    public int mDisplayWidth;
    public int mDisplayHeight;
    public int mCropLeft;
    public int mCropTop;
    public int mCropRight;
    public int mCropBottom;
    public int mLayoutType;
    public int mRenderDevice;
    public int mSharpenLevel;
    public boolean mSharpenEnabled;
    public boolean mSuperResolutionEnabled;
    public boolean mVolumeBalanceEnabled;
    public boolean mLoudnessEnabled;
    public int mEffectType;
    public int mEffectPreGain;
    public int mEffectThreshold;
    public int mEffectRatio;
    public int mEffectPredelay;
    public int mAudioEffectId;
    public int mAudioEffectMode;
    public int mStreamType;
    public int mFallbackCount;
    public int mErrorCount;
    public int mStallCount;
    public int mSeekCount;
    public boolean mSurfaceValid;
    public int mSurfaceCount;
    /**
     * Null until assigned, unlike mEnabledOptions, so it must be created before use.
     * android.util.Pair compares by its two components, so remove(Object) drops the first pair
     * with an equal surface and an equal integer.
     */
    public LinkedList<Pair<Surface, Integer>> mPendingSurfaces;
    public app.media.player.SurfaceCallback mSurfaceCallback;
    public long mPrepareTime;
    public long mFirstFrameTime;
    public long mRenderStartTime;
    public long mLastSeekTime;
    public boolean mFirstFrameRendered;
    public boolean mAudioRenderStarted;
    public long mBufferStartTime;
    public boolean mIsFirstBuffering;
    public boolean mBufferingReported;
    public long mTotalBufferingTime;
    public boolean mCompleted;
    public boolean mShouldResume;
    public boolean mPauseOnPrepared;
    public boolean mStartOnPrepared;
    public int mBitrate;
    public int mAudioBitrate;
    public int mVideoBitrate;
    public int mCurrentQuality;
    public int mTargetQuality;
    public int mDefaultQuality;
    public int mQualityCount;
    public int mCodecType;
    public int mAudioCodecType;
    public int mVideoCodecType;
    public boolean mIsLocalFile;
    public boolean mIsDirectUrl;
    public String mFileKey;
    public String mFileHash;
    public String mEncryptionKey;
    public boolean mUseFallback;
    public String mFallbackUrl;
    public boolean mUseBackupUrl;
    public String mBackupUrl;
    public String mMainUrl;
    public String mServerIp;
    public String mHostName;
    public String mCdnName;
    public boolean mUseDns;
    public app.media.player.buffer.BufferController mBufferController;
    public String mAuthToken;
    public String mUserAgent;
    public String mReferer;
    public boolean mHeadersSet;
    public boolean mLazySeek;
    public app.media.player.RetryHandler mRetryHandler;
    public int mMaxRetryCount;
    public int mRetryInterval;
    public boolean mRetrying;
    public boolean mErrorReported;
    public app.media.player.monitor.MonitorConfig mMonitorConfig;
    public boolean mMonitorEnabled;
    public boolean mAudioOnly;
    public boolean mVideoOnly;
    public boolean mAudioFocusRequested;
    public boolean mScreenOn;
    public float mBrightness;
    public float mContrast;
    public boolean mVr;
    public boolean mHdr;
    public boolean mDolbyVision;
    public boolean mDashPlayback;
    public long mStartPosition;
    public int mEndPosition;
    public FileDescriptor mFileDescriptor;
    public IMediaDataSource mMediaDataSource;
    public boolean mUseDataSource;
    public int mDataSourceType;
    public boolean mUseFileDescriptor;
    public int mFileOffset;
    public int mFileLength;
    public boolean mPreloadEnabled;
    public int mPreloadSize;
    public boolean mPreloadFinished;
    public boolean mCacheEnabled;
    public int mCacheMode;
    public ArrayList<String> mUrlList;
    public ArrayList<String> mBackupUrlList;
    public String mCacheDir;
    public boolean mAudioProcessorEnabled;
    public int mAudioProcessorMode;
    public AudioProcessor mAudioProcessor;
    public int mSampleRate;
    public int mChannelCount;
    public int mSampleFormat;
    public boolean mSubtitleEnabled;
    public boolean mSubtitleLoaded;
    public boolean mSubtitleShown;
    public String mSubtitleUrl;
    public boolean mSubtitleSwitching;
    public int mSubtitleId;
    public int mSubtitleLanguageId;
    public int mSubtitleFormat;
    public app.media.player.log.LogReporter mLogReporter;
    public int mReportInterval;
    public int mReportLevel;
    public int mReportCount;
    /**
     * Null until assigned. A java.util.Queue's poll() returns null when the queue is empty, while
     * remove() throws.
     */
    public Queue<Bundle> mPendingReports;
    public Map<Integer, String> mOptionStrings;
    public String mTraceId;
    public String mSessionId;
    public boolean mReportDisabled;
    public boolean mReportSent;
    public boolean mFirstFrameReported;
    public boolean mPrepareReported;
    public boolean mPlayReported;
    public boolean mCompletionReported;
    public int mAudioTrackCount;
    public int mVideoTrackCount;
    public int mSelectedTrack;
    public String mTrackInfo;
    public int mDropFrameCount;
    public int mRenderFrameCount;
    public int mDecodeFrameCount;
    public int mAudioUnderrunCount;
    public int mVideoUnderrunCount;
    public int mMaxDecodeTime;
    public int mAvgDecodeTime;
    public int mAvSyncDiff;
    public int mAvSyncThreshold;
    public int mFrameDropThreshold;
    public int mMaxCacheDuration;
    public int mMinCacheDuration;
    public long mDownloadedBytes;
    public boolean mDownloadFinished;
    public long mDownloadSpeed;
    public int mNetworkType;
    public int mSignalStrength;
    public int mDnsType;
    public int mDnsTimeout;
    public int mDnsCacheTime;
    public int mSocketBufferSize;
    public int mSocketSendBuffer;
    public int mSocketRecvBuffer;
    public int mTcpConnectTimeout;
    public float mNetworkScore;
    public int mConnectRetryCount;
    public int mRangeMode;
    public int mRangeSize;
    public boolean mRangeEnabled;
    /**
     * Starts at 0 until assigned.
     */
    public long mCreateTime;
    public int mPlayTimes;
    public int mLoopTimes;
    public int mPauseTimes;
    public int mSeekTimes;
    public int mResumeTimes;
    public int mStallTimes;
    public int mSwitchTimes;
    public int mErrorTimes;
    public int mRetryTimes;
    public int mFallbackTimes;
    public int mPreloadTimes;
    public int mCacheHitTimes;
    public int mCacheMissTimes;
    public int mDecoderErrorTimes;
    public int mRenderErrorTimes;
    public int mAudioErrorTimes;
    public int mNetworkErrorTimes;
    public int mDnsErrorTimes;
    public int mHijackTimes;
    public int mSurfaceChangeTimes;
    public int mResolutionChangeTimes;
    public int mBitrateChangeTimes;
    public int mSpeedChangeTimes;
    public int mVolumeChangeTimes;
    /**
     * Null until assigned. get() on a missing key returns null, and unboxing that null into an int
     * throws NullPointerException.
     */
    public HashMap<Integer, Integer> mIntOptions;
    public long mLastPlayTime;
    public long mLastPauseTime;
    public long mLastStallTime;
    public UrlHolder mUrlHolder;
    public int mUrlIndex;
    public String mCurrentUrl;
    public int mUrlCount;
    public int mUrlExpireTime;
    public int mUrlRefreshCount;
    public boolean mUrlExpired;
    public boolean mUrlRefreshing;
    public int mHttpCode;
    public int mHttpErrorCode;
    public int mInternalErrorCode;
    public int mErrorStage;
    public int mErrorType;
    public long mVideoDuration;
    public long mAudioDuration;
    public long mPlayedDuration;
    public long mWatchedDuration;
    public long mBufferedDuration;
    public float mAverageFps;
    public float mRenderFps;
    public float mDecodeFps;
    public String mVideoCodecName;
    public String mAudioCodecName;
    public int mPixelFormat;
    public app.media.player.subtitle.source.SubtitleSource mSubtitleSource;
    public int mColorSpace;
    public boolean mColorRangeFull;
    public int mColorTransfer;
    public int mColorPrimaries;
    public int mBitDepth;
    public int mHdrType;
    public int mMaxLuminance;
    public int mMinLuminance;
    public int mMaxContentLight;
    public int mMaxFrameAverageLight;
    public int mDisplayMode;
    public int mScaleMode;
    public int mAlignMode;
    public int mBackgroundColor;
    public int mForegroundColor;
    public String mFilterName;
    public String mFilterParams;
    public String mEffectName;
    public String mEffectParams;
    public int mEffectLevel;
    public String mLutPath;
    public int mLutWidth;
    public int mLutHeight;
    public float mCenterX;
    public float mCenterY;
    public float mScaleX;
    public float mScaleY;
    public int mTranslateX;
    public int mTranslateY;
    public int mViewportX;
    public int mViewportY;
    public int mViewportWidth;
    public int mViewportHeight;
    public int mSurfaceWidth;
    public int mSurfaceHeight;
    public int mSarNum;
    public int mSarDen;
    public int mDarNum;
    public int mDarDen;
    public int mOrientation;
    public int mFlipMode;
    public int mRenderFormat;
    public int mRenderFrameRate;
    public int mRenderQueueSize;
    public int mDecodeQueueSize;
    public int mDecodeThreads;
    public int mMaxDecodeThreads;
    public int mFrameQueueSize;
    public int mPacketQueueSize;
    public int mAudioQueueSize;
    public int mVideoQueueSize;
    public int mMaxQueueDuration;
    public int mMinQueueDuration;
    public boolean mQueueFull;
    public int mDropPolicy;
    public int mSyncMode;
    public String mSyncSource;
    public boolean mExternalClock;
    public HashMap<String, String> mHeaders;
    public String mCookie;
    public List<String> mHostList;
    public int mHostIndex;
    public int mPort;
    public int mProxyPort;
    public int mProxyType;
    public int mHttpVersion;
    public int mMaxRedirects;
    public int mRedirectCount;
    public int mMaxConnections;
    public int mKeepAliveTime;
    public int mIdleTimeout;
    public int mChunkSize;
    public int mPrefetchSize;
    public int mPrefetchCount;
    public int mPreconnectCount;
    public int mParallelCount;
    public int mSegmentCount;
    public int mSegmentIndex;
    public int mSegmentDuration;
    public int mTargetDuration;
    public long mManifestTime;
    public float mBandwidthFactor;
    public int mBandwidthEstimate;
    public int mMinBandwidth;
    public int mMaxBandwidth;
    public int mStartBandwidth;
    public int mBandwidthSamples;
    public int mBandwidthWindow;
    public app.media.player.model.ModelInfo mModelInfo;
    public int mModelVersion;
    public boolean mModelLoaded;
    public boolean mModelExpired;
    public boolean mModelUpdating;
    public boolean mModelFromCache;
    public int mAbrMode;
    public int mAbrInterval;
    public long mAbrLastSwitchTime;
    public int mAbrSwitchCount;
    public int mAbrUpCount;
    public int mAbrDownCount;
    public int mAbrMaxLevel;
    public int mAbrMinLevel;
    public int mAbrStartLevel;
    public ArrayList<String> mAbrLevels;
    public int mAbrSafeFactor;
    public int mAbrStableTime;
    public int mAbrBufferThreshold;
    public boolean mAbrEnabled;
    public int mAbrAlgorithm;
    public String mAbrConfig;
    public int mAbrPredictMode;
    public int mAbrProbeCount;
    public int mAbrProbeInterval;
    /**
     * Null until assigned. The task's own state can change independently of this field.
     */
    public app.media.player.loader.task.LoadTask mLoadTask;
    public boolean mLoadTaskStarted;
    public String mLoadTaskId;
    public app.media.player.stats.StatsRecorder mStatsRecorder;
    public boolean mStatsEnabled;
    public int mStatsInterval;
    public long mStatsStartTime;
    public String mStatsTag;
    public int mStatsFlags;
    public int mStatsLevel;
    public int mStatsSampleRate;
    public int mStatsMaxCount;
    public int mStatsCount;
    public int mStatsDropCount;
    public int mStatsErrorCount;
    public int mStatsUploadCount;
    public int mStatsUploadInterval;
    public int mStatsUploadFailCount;
    public Context mContext;
    public boolean mUseAppContext;
    /**
     * Boxed like mHardwareDecodeEnabled: null means neither forced on nor off, and unboxing it
     * directly throws when it is null.
     */
    public Boolean mForceSoftwareDecode;
    public app.media.player.PlayerWrapper mPreviousPlayer;
    public app.media.player.PlayerWrapper mPreparedPlayer;
    /**
     * Keyed by PlayerWrapper objects, so lookups follow PlayerWrapper's equals and hashCode. A
     * wrapper left in the map stays reachable until its entry is removed.
     */
    public Map<app.media.player.PlayerWrapper, Integer> mPlayerStates;
    /**
     * Same keys as mPlayerStates. The two maps are separate, so removing a player from one does
     * not remove it from the other.
     */
    public Map<app.media.player.PlayerWrapper, String> mPlayerUrls;
    public Map<Integer, String> mErrorMessages;
    /**
     * Null until assigned. A put with an existing key replaces the earlier SourceInfo for that
     * key.
     */
    public Map<String, SourceInfo> mSourceInfos;
    public HashMap<String, String> mExtraInfo;
    public int mPlayerCount;
    public app.media.player.stats.TrafficStats mTrafficStats;
    public app.media.player.stats.QualityStats mQualityStats;
    public app.media.player.monitor.PlaybackMonitor mPlaybackMonitor;
    public app.media.player.PlaybackObserver mPlaybackObserver;
    public String mPlayerVersion;
}
