package app.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.webkit.URLUtil;
import app.player.custom.CustomSource;
import app.player.model.VideoInfo;
import app.player.model.VideoModel;
import app.player.monitor.PlayerMonitor;
import app.player.network.NetworkStats;
import app.player.stats.IVideoEventLogger;
import app.player.stats.VideoEventLogger;
import app.player.util.BackgroundExecutor;
import app.player.util.PlayerError;
import app.player.util.PlayerUtils;
import com.bytedance.vcloud.abrmodule.ABRResult;
import com.ss.texturerender.VideoSurface;
import com.ss.ttm.player.ABRStrategy;
import com.ss.ttm.player.AudioProcessor;
import com.ss.ttm.player.IMediaDataSource;
import com.ss.ttm.player.NativeAudioProcessor;
import media.abr.AbrController;
import media.player.core.MediaPlayer2;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

/**
 * Engine wrapper around one MediaPlayer2. It holds every option value and writes them to the
 * player when a prepare runs. The int fields named by option key are sent to the player under that
 * same key.
 */
public class VideoPlayer {
    public Runnable pendingTask;
    public Handler handler;
    public int playState;
    public boolean looping;
    public EngineCallback engineCallback;
    public Surface surface;
    public SurfaceHolder surfaceHolder;
    public VideoModel videoModel;
    public String traceTag;
    public int videoModelVersion;
    public VideoInfo dashVideoInfo;
    public MediaPlayer2 mediaPlayer;
    public String playUrl;
    public VideoInfo currentVideoInfo;
    public int playerOption111;
    public VideoSurface videoSurface;
    public boolean textureRenderEnabled;
    public int overlayMode;
    public AbrController abrModule;
    public long abrOption26;
    public String stringOption750;
    public String stringOption612;
    public int maxFrameRate = 30;
    public Set<Integer> optionKeys = new HashSet<>();
    public int playerOption66 = 500;
    public int playerOption79 = -1;
    public int bufferingTimeout;
    public String codecName;
    public boolean dashEnabled;
    public boolean bashEnabled;
    public boolean asyncInitEnabled;
    public boolean seekEndEnabled;
    public boolean dashInUse;
    public boolean reuseSocket;
    public boolean cacheControlEnabled;
    public int playerOption143;
    public int playerOption855;
    public int hardwareCodecId;
    public int hardwareDecoderOption;
    public int playerOption37;
    public int playerOption38;
    public int playerOption36;
    public int playerOption56;
    public int hardwareDecode;
    public int playerOption252;
    public int networkTimeout;
    public int maxBufferDuration;
    public int playerOption83;
    public int playerOption67;
    public int playerOption827;
    public int playerOption86;
    public int startTime;
    public int loopCount;
    public String tag;
    public int playerOption133;
    public int playerOption189;
    public int playerOption183;
    public int playerOption197;
    public int playerOption95;
    public int playerOption96;
    public int playerOption134;
    public int playerOption1010;
    public int playerOption1011;
    public int playerOption1012;
    public int playerOption1014;
    public int playerOption1055;
    public int playerOption1056;
    public int playerOption94;
    public int playerOption98;
    public int playerOption159;
    public int playerOption192;
    public int playerOption195;
    public int playerOption199;
    public int playerOption88;
    public int playerOption97;
    public int playerOption211;
    public int playerOption216;
    public int playerOption215;
    public int enhancementType;
    public int audioEffectMode;
    public float audioEffectParam303;
    public float audioEffectParam304;
    public float audioEffectParam305;
    public float audioEffectParam306;
    public float audioLoudness;
    public float audioPeak;
    public int audioEffectParam643;
    public int playerOption255;
    public int playerOption960;
    public int playerOption989;
    public int playerOption247;
    public int playerOption248;
    public int playerOption110;
    public int playerOption90;
    public int playerOption223;
    public int playerOption301;
    public int playerOption81;
    public int playerOption9;
    public boolean playerReused;
    public int renderWidth;
    public int renderHeight;
    public int rotation;
    public int playerOption358;
    public int playerOption370;
    public int playerOption556;
    public int playerOption654;
    public int playerOption348;
    public int playerOption257;
    public int playerOption662;
    public int playerOption1004;
    public LinkedList<Pair<Surface, Integer>> surfaceQueue;
    public SurfaceCallback surfaceCallback;
    public long abrPredictedBitrate;
    public boolean sharedPlayer;
    public int sharedPlayerOption100;
    public int playerOption100;
    public int playerOption137;
    public int playerOption138;
    public int playerOption193;
    public int playerOption184;
    public int playerOption154;
    public int playerOption206;
    public int playerOption208;
    public int playerOption209;
    public String encryptionKey;
    public String fallbackEncryptionKey;
    public String stringOption207;
    public boolean usingDirectUrl;
    public String directUrl;
    public boolean usingPlayItem;
    public String playItemUrl;
    public boolean usingCustomSource;
    public CustomSource customSource;
    public boolean usingPreloadItem;
    public boolean externalCacheMode;
    public boolean pendingRestart;
    public PlayerError lastError;
    public float leftVolume;
    public float rightVolume;
    public boolean released;
    public boolean cacheFileEnabled;
    public boolean cacheFileReady;
    public FileDescriptor fileDescriptor;
    public IMediaDataSource mediaDataSource;
    public int dataLoaderEnabled;
    public ArrayList<String> videoUrlList;
    public ArrayList<String> backupUrlList;
    public int playerOption201;
    public AudioProcessor audioProcessor;
    public int textureRenderMode;
    public int asyncTextureInit;
    public boolean playerPrepared;
    public int textureSurfaceId;
    public int lastTextureSurfaceId;
    public int playerOption333;
    public int overlayActive;
    public Queue<Bundle> pendingRenderOptions;
    public String qualityDesc;
    public boolean keyOptionEnabled;
    public boolean keyFromServer;
    public int playerOption246;
    public String playItemKey;
    public int playerOption823;
    public int playerOption560;

    /**
     * Builds or reuses the player, applies options, keys and the data source, attaches the
     * surface, then starts prepareAsync. Every failure goes through receivedError or
     * onCreatePlayerFailed and returns early, so nothing after the failing step runs. The caller's
     * headers map is modified in place when it is not null.
     */
    public void preparePlayer(String url, HashMap headers) {
        if (urlCheckMode == 1 && !isUrlSupported(url)) {
            urlCheckMode = 0;
        }
        // Once released, nothing is created or attached. The same check runs again before tracing,
        // surface binding and prepare.
        if (released) {
            return;
        }
        MediaPlayer2 mediaPlayer = this.mediaPlayer;
        // An existing player of type 0, 3, 4 or 5 is released and dropped, so a new one is built
        // below. A player of any other type is kept and goes through the reuse path instead.
        if (mediaPlayer != null) {
            if (mediaPlayer.getPlayerType() != 0 && this.mediaPlayer.getPlayerType() != 5 && this.mediaPlayer.getPlayerType() != 3
                    && this.mediaPlayer.getPlayerType() != 4) {
                URLUtil.isHttpsUrl(url);
            } else {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                playerPrepared = false;
            }
        }
        setStage(EngineStage.PREPARE);
        updateSourceInfo(url, this.videoModel);
        // No texture render is set up when none is requested and no render options are pending, or
        // when a VideoSurface already exists. Otherwise one is created, either on the work looper
        // (asyncTextureInit == 1) or synchronously.
        if (textureRenderMode == 0 && !textureRenderEnabled && pendingRenderOptions.isEmpty() || this.videoSurface != null) {
            VideoSurface videoSurface = this.videoSurface;
            if (videoSurface != null && textureRenderEnabled) {
                // When the surface returns nonzero for query 10, it is rebound only if
                // textureSurfaceId is set (not -1) and differs from lastTextureSurfaceId. When it
                // returns zero, it is always bound.
                if (videoSurface.OooO0O0(10) != 0) {
                    int textureSurfaceId = this.textureSurfaceId;
                    if (textureSurfaceId != -1 && textureSurfaceId != lastTextureSurfaceId) {
                        bindVideoSurface(this.videoSurface);
                    }
                } else {
                    bindVideoSurface(this.videoSurface);
                }
            }
        } else if (asyncTextureInit == 1) {
            Looper looper = PlayerUtils.getWorkLooper();
            BackgroundExecutor.execute(new SurfaceInitTask(this, looper));
        } else {
            initTextureRender();
        }
        int dashSource;
        // The source counts as DASH when either the URL or the model says so. This drives the ABR
        // and start-bitrate handling below, even if dashEnabled changes later.
        if (!isDashUrl(url) && !isDashModel(this.videoModel)) {
            dashSource = 0;
        } else {
            dashSource = 1;
        }
        applyEngineConfig(engineConfig);
        VideoModel videoModel = this.videoModel;
        if (videoModel != null) {
            String dynamicType = videoModel.getDynamicType();
            // A "segment_base" model enables bash only for model version 3.
            if (!TextUtils.isEmpty(dynamicType) && dynamicType.equals("segment_base") && videoModelVersion == 3) {
                bashEnabled = true;
            }
        }
        // Only a newly created player gets the full option set and listeners. A kept player with
        // no error that is not shared is used as it is, and playerReused keeps its previous value.
        if (this.mediaPlayer == null) {
            if ((this.mediaPlayer = createPlayer()) == null) {
                onCreatePlayerFailed(new PlayerError("kTTVideoErrorDomainVideoOwnPlayer", -9993, "create player failed"));
                return;
            }
            // A player other than the own player cannot use a non-native audio processor. That
            // processor is released and cleared here.
            if (!isOwnPlayer()) {
                AudioProcessor audioProcessor = this.audioProcessor;
                if (audioProcessor != null && !NativeAudioProcessor.isNativeAudioProcessor(audioProcessor)) {
                    this.audioProcessor.audioRelease(1);
                    this.audioProcessor = null;
                }
            }
            // DASH needs the own player unless playerOption206 is 2.
            if (dashEnabled && !isOwnPlayer() && this.playerOption206 != 2) {
                receivedError(PlayerError.create(this.mediaPlayer, -9993, "dash not supported"));
                return;
            }
            int bashSource;
            if (bashEnabled && url != null && url.startsWith("mem://bash")) {
                bashSource = 1;
            } else {
                bashSource = 0;
            }
            // codecName must not be null here. bash, bytevc1 and bytevc2 are rejected on the OS
            // player.
            if ((bashSource != 0 || codecName.equals("bytevc1") || codecName.equals("bytevc2")) && this.mediaPlayer != null
                    && isOsPlayer()) {
                receivedError(PlayerError.create(this.mediaPlayer, -9993, "create os player failed"));
                return;
            }
            // Player type 5 rejects bash and bytevc2 but accepts bytevc1.
            if ((bashSource != 0 || codecName.equals("bytevc2")) && this.mediaPlayer != null && isPlayerType(5)) {
                receivedError(PlayerError.create(this.mediaPlayer, -9993, "create exoplayer failed"));
                return;
            }
            // Types 3 and 4 reject DASH, bash, bytevc1 and bytevc2 with -9989 instead of -9993.
            if (dashEnabled || bashSource != 0 || codecName.equals("bytevc1") || codecName.equals("bytevc2")) {
                MediaPlayer2 createdPlayer = this.mediaPlayer;
                if (createdPlayer != null && (createdPlayer.getPlayerType() == 3 || this.mediaPlayer.getPlayerType() == 4)) {
                    receivedError(new PlayerError("kTTVideoErrorDomainVideoOwnPlayer", -9989, "create own plugin player failed"));
                    return;
                }
            }
            int overlayMode = this.overlayMode;
            // Overlay modes 2 and 4 work only on player types 1 and 2.
            if ((overlayMode == 2 || overlayMode == 4) && this.mediaPlayer.getPlayerType() != 1 && this.mediaPlayer.getPlayerType() != 2) {
                receivedError(new PlayerError("kTTVideoErrorDomainVideoOwnPlayer", -9993, "osplayer don't support overlay"));
                return;
            }
            // Map the created player's type to the engine's player type code.
            int playerType = this.mediaPlayer.getPlayerType();
            // Types 0 and 1 map to codes 2 and 0, type 2 maps to 1, and types 3 to 5 keep their
            // number. Any other type leaves playerTypeCode unchanged.
            if (playerType != 0) {
                if (playerType != 1) {
                    if (playerType != 2) {
                        if (playerType != 3) {
                            if (playerType != 4) {
                                if (playerType == 5) {
                                    playerTypeCode = 5;
                                }
                            } else {
                                playerTypeCode = 4;
                            }
                        } else {
                            playerTypeCode = 3;
                        }
                    } else {
                        playerTypeCode = 1;
                    }
                } else {
                    playerTypeCode = 0;
                }
            } else {
                playerTypeCode = 2;
            }
            this.mediaPlayer.setIntOption(823, playerOption823);
            this.mediaPlayer.setIntOption(619, playerOption619);
            this.mediaPlayer.setIntOption(828, playerOption828);
            this.mediaPlayer.setIntOption(870, playerOption870);
            this.mediaPlayer.setIntOption(853, playerOption853);
            this.mediaPlayer.setIntOption(829, playerOption829);
            this.mediaPlayer.setIntOption(854, playerOption854);
            this.mediaPlayer.setIntOption(185, playerOption185);
            this.mediaPlayer.setIntOption(201, playerOption201);
            this.mediaPlayer.setIntOption(94, playerOption94);
            this.mediaPlayer.setIntOption(98, playerOption98);
            this.mediaPlayer.setIntOption(95, playerOption95);
            this.mediaPlayer.setIntOption(96, playerOption96);
            this.mediaPlayer.setIntOption(133, playerOption133);
            this.mediaPlayer.setIntOption(81, this.playerOption81);
            // The value is scaled by 1,000,000, so 3 becomes 3,000,000. Values above 2147 overflow
            // the int.
            this.mediaPlayer.setIntOption(9, playerOption9 * 1000000);
            this.mediaPlayer.setIntOption(197, playerOption197);
            this.mediaPlayer.setIntOption(253, playerOption253);
            int option183 = playerOption183;
            if (option183 == 0) {
                this.mediaPlayer.setIntOption(183, option183);
            }
            this.mediaPlayer.setIntOption(827, playerOption827);
            this.mediaPlayer.setIntOption(67, playerOption67);
            this.mediaPlayer.setIntOption(86, playerOption86);
            this.mediaPlayer.setIntOption(110, playerOption110);
            this.mediaPlayer.setIntOption(111, playerOption111);
            this.mediaPlayer.setIntOption(159, playerOption159);
            this.mediaPlayer.setIntOption(195, playerOption195);
            this.mediaPlayer.setIntOption(79, playerOption79);
            this.mediaPlayer.setIntOption(66, playerOption66);
            // A negative value on either channel means no volume is set, and the player keeps its
            // default.
            float leftVolume = this.leftVolume;
            if (leftVolume >= 0.0F) {
                float rightVolume = this.rightVolume;
                if (rightVolume >= 0.0F) {
                    setVolume(leftVolume, rightVolume);
                }
            }
            this.mediaPlayer.setIntOption(159, playerOption159);
            this.mediaPlayer.setIntOption(83, playerOption83);
            this.mediaPlayer.setIntOption(37, playerOption37);
            this.mediaPlayer.setIntOption(38, playerOption38);
            this.mediaPlayer.setIntOption(36, playerOption36);
            this.mediaPlayer.setIntOption(56, playerOption56);
            this.mediaPlayer.setIntOption(301, playerOption301);
            this.mediaPlayer.setIntOption(211, playerOption211);
            this.mediaPlayer.setIntOption(247, playerOption247);
            this.mediaPlayer.setIntOption(248, playerOption248);
            this.mediaPlayer.setIntOption(134, playerOption134);
            this.mediaPlayer.setIntOption(1010, playerOption1010);
            this.mediaPlayer.setIntOption(1011, playerOption1011);
            this.mediaPlayer.setIntOption(1012, playerOption1012);
            this.mediaPlayer.setIntOption(1014, playerOption1014);
            this.mediaPlayer.setIntOption(1055, playerOption1055);
            this.mediaPlayer.setIntOption(1056, playerOption1056);
            this.mediaPlayer.setIntOption(192, playerOption192);
            this.mediaPlayer.setIntOption(358, playerOption358);
            configureBufferOptions();
            this.mediaPlayer.setIntOption(278, playerOption278);
            this.mediaPlayer.setIntOption(276, this.playerOption276);
            this.mediaPlayer.setIntOption(263, playerOption263);
            this.mediaPlayer.setIntOption(261, playerOption261);
            this.mediaPlayer.setIntOption(199, playerOption199);
            this.mediaPlayer.setIntOption(256, playerOption256);
            this.mediaPlayer.setIntOption(285, this.playerOption285);
            this.mediaPlayer.setIntOption(286, playerOption286);
            this.mediaPlayer.setIntOption(292, playerOption292);
            this.mediaPlayer.setIntOption(293, this.playerOption293);
            this.mediaPlayer.setIntOption(297, playerOption297);
            this.mediaPlayer.setIntOption(647, playerOption647);
            configureNetworkOptions();
            this.mediaPlayer.setIntOption(565, playerOption565);
            this.mediaPlayer.setIntOption(664, playerOption664);
            this.mediaPlayer.setIntOption(666, playerOption666);
            this.mediaPlayer.setIntOption(1004, playerOption1004);
            this.mediaPlayer.setLongOption(668, playerOption668);
            // The hardware decode options are sent only when hardwareDecode is 1. Options 184 and
            // 280 are sent only when their value is 1.
            if (hardwareDecode == 1) {
                this.mediaPlayer.setIntOption(254, playerOption254);
                this.mediaPlayer.setIntOption(400, this.playerOption400);
                this.mediaPlayer.setIntOption(182, hardwareCodecId);
                this.mediaPlayer.setIntOption(181, hardwareDecoderOption);
                this.mediaPlayer.setIntOption(90, playerOption90);
                this.mediaPlayer.setIntOption(215, playerOption215);
                this.mediaPlayer.setIntOption(216, playerOption216);
                if (playerOption184 == 1) {
                    this.mediaPlayer.setIntOption(184, 1);
                }
                this.mediaPlayer.setIntOption(279, playerOption279);
                int option280 = this.playerOption280;
                if (option280 == 1) {
                    this.mediaPlayer.setIntOption(280, option280);
                }
                this.mediaPlayer.setIntOption(401, playerOption401);
            }
            if (playerOption189 == 1) {
                this.mediaPlayer.setIntOption(189, 1);
            }
            if (playerOption312 == 1) {
                this.mediaPlayer.setIntOption(312, 1);
            }
            this.mediaPlayer.setIntOption(223, playerOption223);
            this.mediaPlayer.setIntOption(984, 0);
            AudioProcessor audioProcessor = this.audioProcessor;
            // The processor is handed over through the own-player cast.
            if (audioProcessor != null) {
                ((OwnPlayer) this.mediaPlayer).setAudioProcessor(audioProcessor);
            }
            this.mediaPlayer.setIntOption(48, this.playerOption48);
            int option252 = playerOption252;
            // Option 252 is sent only when positive, so the player default stays for 0 or less.
            if (option252 > 0) {
                this.mediaPlayer.setIntOption(252, option252);
            }
            this.mediaPlayer.setIntOption(88, playerOption88);
            this.mediaPlayer.setIntOption(199, playerOption199);
            this.mediaPlayer.setIntOption(97, playerOption97);
            this.mediaPlayer.setIntOption(536, playerOption536);
            this.mediaPlayer.setIntOption(537, playerOption537);
            this.mediaPlayer.setIntOption(538, playerOption538);
            this.mediaPlayer.setIntOption(539, playerOption539);
            // Listeners are registered only on creation. A reused player keeps the ones set when
            // it was created.
            this.mediaPlayer.setOnPreparedListener(new PreparedListener(this));
            this.mediaPlayer.setOnCompletionListener(new CompletionListener(this));
            this.mediaPlayer.setOnErrorListener(new ErrorListener(this));
            this.mediaPlayer.setOnInfoListener(new InfoListener(this));
            this.mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
            this.mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
            this.mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this));
            this.mediaPlayer.setOnLogListener(new LogListener(this));
            // For player type 5, exoOption5003 is written later and replaces this value when it is
            // non-negative.
            this.mediaPlayer.setIntOption(5003, playerOption5003);
            configureDecoderOptions();
            this.mediaPlayer.setIntOption(542, playerOption542);
            this.mediaPlayer.setIntOption(550, playerOption550);
            this.mediaPlayer.setIntOption(551, playerOption551);
            this.mediaPlayer.setIntOption(552, playerOption552);
            this.mediaPlayer.setIntOption(556, playerOption556);
            this.mediaPlayer.setIntOption(654, playerOption654);
            this.mediaPlayer.setIntOption(348, this.playerOption348);
            this.mediaPlayer.setIntOption(557, playerOption557);
            this.mediaPlayer.setIntOption(558, playerOption558);
            this.mediaPlayer.setIntOption(559, playerOption559);
            this.mediaPlayer.setIntOption(257, playerOption257);
            this.mediaPlayer.setIntOption(560, playerOption560);
            this.mediaPlayer.setIntOption(952, playerOption952);
            this.mediaPlayer.setIntOption(561, this.playerOption561);
            this.mediaPlayer.setIntOption(562, playerOption562);
            this.mediaPlayer.setIntOption(563, playerOption563);
            this.mediaPlayer.setIntOption(564, playerOption564);
            this.mediaPlayer.setIntOption(566, playerOption566);
            this.mediaPlayer.setIntOption(149, playerFlag149 ? 1 : 0);
            this.mediaPlayer.setIntOption(164, playerOption164);
            this.mediaPlayer.setIntOption(571, playerOption571);
            this.mediaPlayer.setIntOption(572, playerOption572);
            this.mediaPlayer.setIntOption(573, playerOption573);
            this.mediaPlayer.setIntOption(574, playerOption574);
            this.mediaPlayer.setIntOption(575, playerOption575);
            this.mediaPlayer.setIntOption(576, playerOption576);
            this.mediaPlayer.setIntOption(580, playerOption580);
            this.mediaPlayer.setIntOption(582, playerOption582);
            this.mediaPlayer.setIntOption(587, playerOption587);
            this.mediaPlayer.setIntOption(1050, playerOption1050);
            this.mediaPlayer.setIntOption(1051, playerOption1051);
            this.mediaPlayer.setIntOption(1052, playerOption1052);
            this.mediaPlayer.setIntOption(1054, playerOption1054);
            this.mediaPlayer.setIntOption(1053, playerOption1053);
            this.mediaPlayer.setIntOption(333, playerOption333);
            int option982 = this.playerOption982;
            // For these options -1 means unset: nothing is sent and the player keeps its default.
            if (option982 != -1) {
                this.mediaPlayer.setIntOption(982, option982);
            }
            int option985 = this.playerOption985;
            if (option985 != -1) {
                this.mediaPlayer.setIntOption(985, option985);
            }
            int option1000 = this.playerOption1000;
            if (option1000 != -1) {
                this.mediaPlayer.setIntOption(1000, option1000);
            }
            VideoModel currentModel = this.videoModel;
            if (currentModel != null) {
                MediaPlayer2 player = this.mediaPlayer;
                int option662 = this.playerOption662;
                // A value of -1 falls back to model value 230. Without a model, the value is sent
                // as is, including -1.
                player.setIntOption(662, option662 == -1 ? currentModel.getIntValue(230) : option662);
            } else {
                this.mediaPlayer.setIntOption(662, this.playerOption662);
            }
            configureRenderOptions();
            int option1003 = this.playerOption1003;
            if (option1003 != -1) {
                this.mediaPlayer.setIntOption(1003, option1003);
                // The 1002 strings are pushed only when 1003 is set, one call per entry, in list
                // order.
                for (int i = 0; i < stringOptions1002.size(); i++) {
                    this.mediaPlayer.setStringOption(1002, stringOptions1002.get(i));
                }
            }
            int option1005 = this.playerOption1005;
            if (option1005 != -1) {
                this.mediaPlayer.setIntOption(1005, option1005);
            }
            int option1020 = this.playerOption1020;
            if (option1020 != -1) {
                this.mediaPlayer.setIntOption(1020, option1020);
            }
            int option1007 = this.playerOption1007;
            if (option1007 != -1) {
                this.mediaPlayer.setIntOption(1007, option1007);
            }
            int option1008 = this.playerOption1008;
            if (option1008 != -1) {
                this.mediaPlayer.setIntOption(1008, option1008);
            }
            int option1009 = this.playerOption1009;
            if (option1009 != -1) {
                this.mediaPlayer.setIntOption(1009, option1009);
            }
            int option1035 = this.playerOption1035;
            if (option1035 != -1) {
                this.mediaPlayer.setIntOption(1035, option1035);
            }
            int currentOverlayMode = this.overlayMode;
            // Overlay modes 2 and 4 with a VideoSurface force 333 to 1, replacing the value
            // written above. Only mode 4 also sets overlayFullMode, which is applied below.
            if ((currentOverlayMode == 2 || currentOverlayMode == 4) && this.videoSurface != null) {
                overlayActive = 1;
                playerOption333 = 1;
                this.mediaPlayer.setIntOption(820, 1);
                this.mediaPlayer.setIntOption(333, playerOption333);
                if (this.overlayMode == 4) {
                    overlayFullMode = true;
                }
            }
            MediaPlayer2 player = this.mediaPlayer;
            if (player instanceof OwnPlayer) {
                ((OwnPlayer) player).setExtraInfoListener(new ExtraInfoListener(this));
            }
            if (playerTypeCode == 5) {
                String option5000 = this.exoOption5000;
                if (option5000 != null) {
                    this.mediaPlayer.setStringOption(5000, option5000);
                }
                int option5001 = this.exoOption5001;
                if (option5001 >= 0) {
                    this.mediaPlayer.setIntOption(5001, option5001);
                }
                int option5002 = this.exoOption5002;
                if (option5002 >= 0) {
                    this.mediaPlayer.setIntOption(5002, option5002);
                }
                int option5003 = this.exoOption5003;
                if (option5003 >= 0) {
                    this.mediaPlayer.setIntOption(5003, option5003);
                }
                int option5004 = this.exoOption5004;
                if (option5004 >= 0) {
                    this.mediaPlayer.setIntOption(5004, option5004);
                }
                int option5005 = this.exoOption5005;
                if (option5005 >= 0) {
                    this.mediaPlayer.setIntOption(5005, option5005);
                }
            }
            applyOverlayMode(overlayFullMode);
            if (this.mediaPlayer instanceof OwnPlayer) {
                AbrController abrModule = this.abrModule;
                long strategyHandle;
                // The ABR strategy handle is read only when the module exists and the strategy is
                // enabled. A result of 0 means none.
                if (abrModule != null && abrStrategyEnabled > 0) {
                    strategyHandle = abrModule.getLongValue(55, -1L);
                } else {
                    strategyHandle = 0L;
                }
                // Reuse the ABR module's strategy only when the player was created for it.
                if (strategyHandle > 0L && strategyHandle == this.mediaPlayer.getIntOption(831, -1)) {
                    ABRStrategy strategy = this.abrModule.getStrategy();
                    ((OwnPlayer) this.mediaPlayer).setABRStrategy(strategy);
                    strategy.OooO00o();
                } else {
                    ((OwnPlayer) this.mediaPlayer).setABRStrategy(new DefaultAbrStrategy(this));
                }
            }
            playerReused = false;
        } else if (lastError != null || sharedPlayer) {
            String resetLog = "mediaPlayer reset, surface holder:" + this.surfaceHolder + ", surace:" + this.surface;
            resetPlayerState();
            if (sharedPlayer && lastError == null) {
                ((VideoEventLogger) this.eventLogger).onPlayerReset();
            }
            this.mediaPlayer.reset();
            playerReused = false;
            lastError = null;
            // These options are forced to 0 after the reset, so the configured values for 133 and
            // 211 do not carry over.
            this.mediaPlayer.setIntOption(133, 0);
            this.mediaPlayer.setIntOption(211, 0);
        }
        // Runs on all paths: new, reset and kept player.
        attachPlayer(this.mediaPlayer);
        ((VideoEventLogger) this.eventLogger).setIntValue(92, this.playerOption561);
        int predictedBitrate;
        // For DASH, options 132 and 287 are always 1. abrUsed stays true once any prepare had
        // abrEnabled == 1.
        if (dashSource != 0) {
            this.mediaPlayer.setIntOption(132, 1);
            this.mediaPlayer.setIntOption(287, 1);
            this.mediaPlayer.setIntOption(172, this.abrEnabled);
            int abrEnabled = this.abrEnabled;
            abrUsed = abrEnabled == 1 || abrUsed;
            AbrController abrModule = this.abrModule;
            // ABR prediction runs only when the module exists, ABR is enabled and not suspended.
            // The stats are read after predict so they reflect this prediction.
            if (abrModule != null && abrEnabled > 0 && abrSuspended == 0) {
                configureAbrModule(abrModule, this.videoModel);
                this.abrModule.setLongValue(26, abrOption26);
                abrVersion = this.abrModule.getVersion();
                ABRResult result = this.abrModule.predict(abrStrategyType, 1);
                abrStat15 = this.abrModule.getLongValue(15, -1L);
                abrStat44 = this.abrModule.getLongValue(44, -1L);
                abrStat16 = this.abrModule.getFloatValue(16, -1.0F);
                abrStat17 = this.abrModule.getFloatValue(17, -1.0F);
                abrStat18 = this.abrModule.getFloatValue(18, -1.0F);
                if (result != null && result.OooO00o(0) != null) {
                    predictedBitrate = 0;
                    abrPredictedBitrate = abrInitialBitrate = predictedBitrate;
                } else {
                    predictedBitrate = -1;
                }
            } else {
                // A predictedBitrate of -1 means no prediction. The start bitrate then comes from
                // the current info.
                predictedBitrate = -1;
            }
        } else {
            predictedBitrate = -1;
        }
        boolean ownPlayer = this.mediaPlayer instanceof OwnPlayer;
        if (this.videoModel != null) {
            VideoInfo dashInfo;
            // Loudness comes from the DASH info when DASH is on, otherwise from the current info.
            // If the current info is null, the previous value stays.
            if (dashEnabled && (dashInfo = this.dashVideoInfo) != null) {
                audioLoudness = dashInfo.getFloatValue(39);
            } else {
                VideoInfo currentInfo = this.currentVideoInfo;
                if (currentInfo != null) {
                    audioLoudness = currentInfo.getFloatValue(39);
                }
            }
            // A value of 0 counts as missing and falls back to the model value (224 for loudness,
            // 225 for peak).
            if (audioLoudness == 0.0F) {
                audioLoudness = this.videoModel.getFloatValue(224);
            }
            VideoInfo dashInfoForPeak;
            if (dashEnabled && (dashInfoForPeak = this.dashVideoInfo) != null) {
                audioPeak = dashInfoForPeak.getFloatValue(40);
            } else {
                VideoInfo currentInfo = this.currentVideoInfo;
                if (currentInfo != null) {
                    audioPeak = currentInfo.getFloatValue(40);
                }
            }
            if (audioPeak == 0.0F) {
                audioPeak = this.videoModel.getFloatValue(225);
            }
        }
        // Effect parameters are sent only in mode 1. Option 645 is always 0 there, while mode 302
        // is sent in every case.
        if (audioEffectMode == 1) {
            this.mediaPlayer.setFloatOption(303, audioEffectParam303);
            this.mediaPlayer.setFloatOption(304, audioEffectParam304);
            this.mediaPlayer.setFloatOption(306, audioEffectParam306);
            this.mediaPlayer.setFloatOption(305, audioEffectParam305);
            this.mediaPlayer.setIntOption(643, this.audioEffectParam643);
            this.mediaPlayer.setFloatOption(644, audioLoudness);
            this.mediaPlayer.setFloatOption(645, 0.0F);
            this.mediaPlayer.setFloatOption(646, audioPeak);
        }
        this.mediaPlayer.setIntOption(224, playerOption224);
        this.mediaPlayer.setIntOption(302, audioEffectMode);
        this.mediaPlayer.setIntOption(59, hardwareDecode);
        this.mediaPlayer.setIntOption(370, playerOption370);
        this.mediaPlayer.setIntOption(570, this.mdlSeekReopen);
        IVideoEventLogger eventLogger = this.eventLogger;
        if (eventLogger != null) {
            ((VideoEventLogger) eventLogger).setHardwareDecode(hardwareDecode);
            ((VideoEventLogger) this.eventLogger).setCacheFileEnabled(this.cacheFileEnabled);
            ((VideoEventLogger) this.eventLogger).setIntValue(24, this.playerOption81);
            ((VideoEventLogger) this.eventLogger).setOption159(playerOption159);
            ((VideoEventLogger) this.eventLogger).setOption400(this.playerOption400);
            ((VideoEventLogger) this.eventLogger).setHardwareCodec(hardwareDecoderOption, hardwareCodecId);
            ((VideoEventLogger) this.eventLogger).setOption88(playerOption88);
            ((VideoEventLogger) this.eventLogger).setIntValue(16, playerOption97);
            if (!sharedPlayer) {
                ((VideoEventLogger) this.eventLogger).setIntValue(26, playerOption211);
            }
            ((VideoEventLogger) this.eventLogger).setIntValue(27, playerOption86);
            ((VideoEventLogger) this.eventLogger).setIntValue(29, audioEffectMode);
            ((VideoEventLogger) this.eventLogger).setIntValue(54, this.audioEffectParam643);
            ((VideoEventLogger) this.eventLogger).setIntValue(32, playerOption252);
            if (playerOption647 > 0) {
                ((VideoEventLogger) this.eventLogger).setIntValue(35, 1);
            }
            ((VideoEventLogger) this.eventLogger).setIntValue(37, playerOption56);
            ((VideoEventLogger) this.eventLogger).setIntValue(38, playerOption38);
            ((VideoEventLogger) this.eventLogger).setIntValue(39, this.playerOption48);
            ((VideoEventLogger) this.eventLogger).setIntValue(40, playerOption96);
            ((VideoEventLogger) this.eventLogger).setIntValue(41, this.playerOption276);
            ((VideoEventLogger) this.eventLogger).setIntValue(42, this.playerOption285);
            ((VideoEventLogger) this.eventLogger).setIntValue(44, this.playerOption293);
            ((VideoEventLogger) this.eventLogger).setIntValue(47, this.loggedOption47);
            ((VideoEventLogger) this.eventLogger).setIntValue(49, this.loggedOption49);
            ((VideoEventLogger) this.eventLogger).setIntValue(46, this.option612Mode);
            ((VideoEventLogger) this.eventLogger).setIntValue(48, this.playerOption613);
            if (loggedFlag30) {
                ((VideoEventLogger) this.eventLogger).setIntValue(30, 1);
            }
            int seekReopen = this.mdlSeekReopen;
            if (seekReopen > 0) {
                ((VideoEventLogger) this.eventLogger).setCustomValue("mdl_seek_reopen", seekReopen);
            }
        }
        this.mediaPlayer.setIntOption(855, playerOption855);
        // Option 196 is 0 only when the cache file is both enabled and ready. Otherwise it is 1.
        this.mediaPlayer.setIntOption(196, this.cacheFileEnabled && cacheFileReady ? 0 : 1);
        this.mediaPlayer.setIntOption(289, 0);
        this.mediaPlayer.setIntOption(290, 0);
        // backupUrlList and videoUrlList must not be null here. They are copied so the background
        // task does not see later changes.
        if (dataLoaderEnabled > 0) {
            ArrayList backupUrls = new ArrayList<>(backupUrlList);
            urlPrefetchTime = 0L;
            ArrayList prefetchUrls;
            // Exactly two entries in backupUrlMap take priority over every other URL source.
            if (backupUrlMap.size() == 2) {
                prefetchUrls = new ArrayList<>(backupUrlMap.values());
            } else {
                VideoInfo currentInfo;
                // Model sources with a non-empty info string 15 prefetch that single URL. Every
                // other source prefetches the full videoUrlList.
                if (!this.usingDirectUrl && !usingPreloadItem && !usingCustomSource && !usingPlayItem && (currentInfo = this.currentVideoInfo) != null
                        && !TextUtils.isEmpty(currentInfo.getStringValue(15))) {
                    prefetchUrls = new ArrayList<>();
                    prefetchUrls.add(this.currentVideoInfo.getStringValue(15));
                } else {
                    prefetchUrls = new ArrayList<>(videoUrlList);
                }
            }
            BackgroundExecutor.execute(new UrlPrefetchTask(this, prefetchUrls, backupUrls));
        }
        // A custom source is wired only into a new player of type 1 to 4.
        if (!playerReused && (this.mediaPlayer.getPlayerType() == 1 || this.mediaPlayer.getPlayerType() == 2 || this.mediaPlayer.getPlayerType() == 3
                || this.mediaPlayer.getPlayerType() == 4) && usingCustomSource && customSource != null) {
            this.mediaPlayer.setIntOption(14, 1);
            this.mediaPlayer.setStringOption(17, null);
            this.mediaPlayer.setCustomSource(null, 1);
            this.mediaPlayer.setIntOption(18, 20);
        }
        boolean usingDirectUrl = this.usingDirectUrl;
        int defaultKeyOption = 202;
        VideoInfo currentVideoInfo;
        // Bitrate and key options from the model apply only to model sources when playerOption206
        // is not 2 and current info exists. All other paths clear dashEnabled and dashInUse.
        if (!usingDirectUrl && !usingPlayItem && !usingPreloadItem && !usingCustomSource && this.playerOption206 != 2 && (currentVideoInfo = this.currentVideoInfo) != null) {
            int mediaType = currentVideoInfo.getMediaType();
            int bitrate = this.currentVideoInfo.getIntValue(3);
            String keyValue = this.currentVideoInfo.getStringValue(31);
            int useKey;
            if (keyOptionEnabled && !TextUtils.isEmpty(keyValue)) {
                useKey = 1;
            } else {
                useKey = 0;
            }
            // dashEnabled is recomputed from the selected info, replacing the value used for the
            // checks above.
            dashEnabled = dashInUse = isDashVideo(this.currentVideoInfo);
            logInfo(new StringBuilder().append("alex set bitrate:").append(bitrate).append(", to player, resolution:")
                    .append(this.currentVideoInfo.getStringValue(7)).toString());
            if (dashSource != 0) {
                // A prediction of 0 or less falls back to the info bitrate. mediaType 0 writes
                // start bitrate 130 and key 202; any other mediaType writes 131 and 203.
                int startBitrate = predictedBitrate <= 0 ? bitrate : predictedBitrate;
                this.mediaPlayer.setIntOption(mediaType == 0 ? 130 : 131, startBitrate);
                if (useKey != 0) {
                    this.mediaPlayer.setStringOption(mediaType != 0 ? 203 : defaultKeyOption, keyValue);
                }
            } else if (useKey != 0) {
                this.mediaPlayer.setStringOption(202, keyValue);
            }
            // The flag is inverted: a positive playerOption246 sends 0, and anything else sends 1.
            this.mediaPlayer.setIntOption(246, playerOption246 > 0 ? 0 : 1);
            ((VideoEventLogger) this.eventLogger).setKeyOptionUsed(useKey);
            ((VideoEventLogger) this.eventLogger).setKeyFromServer(this.keyFromServer ? 1 : 0);
            // The codec string maps h264 to 0, bytevc1 to 1 and bytevc2 to 33. Any other string,
            // or an empty one, keeps hardwareCodecId. The empty check also keeps a null out of the
            // string switch.
            if (hardwareDecode == 1) {
                int codecId = hardwareCodecId;
                String codec = this.currentVideoInfo.getStringValue(8);
                if (!TextUtils.isEmpty(codec)) {
                    int codecIndex;
                    switch (codec) {
                        case "h264":
                            codecIndex = 0;
                            break;
                        case "bytevc1":
                            codecIndex = 1;
                            break;
                        case "bytevc2":
                            codecIndex = 2;
                            break;
                        default:
                            codecIndex = -1;
                            break;
                    }
                    if (codecIndex != 0) {
                        if (codecIndex != 1) {
                            if (codecIndex == 2) {
                                codecId = 33;
                            }
                        } else {
                            codecId = 1;
                        }
                    } else {
                        codecId = 0;
                    }
                }
                this.mediaPlayer.setIntOption(182, codecId);
                ((VideoEventLogger) this.eventLogger).setHardwareCodec(hardwareDecoderOption, codecId);
            }
        } else {
            if (usingPlayItem) {
                int useKey;
                if (keyOptionEnabled && !TextUtils.isEmpty(playItemKey)) {
                    useKey = 1;
                } else {
                    useKey = 0;
                }
                if (useKey != 0) {
                    this.mediaPlayer.setStringOption(202, playItemKey);
                    this.mediaPlayer.setIntOption(246, playerOption246 > 0 ? 0 : 1);
                    ((VideoEventLogger) this.eventLogger).setKeyOptionUsed(useKey);
                    ((VideoEventLogger) this.eventLogger).setKeyFromServer(this.keyFromServer ? 1 : 0);
                }
            }
            dashEnabled = false;
            dashInUse = false;
        }
        // Encryption keys are applied only to a player that was not reused.
        if (!playerReused) {
            if ((this.usingDirectUrl || usingPlayItem) && !TextUtils.isEmpty(this.encryptionKey)) {
                ((VideoEventLogger) this.eventLogger).setEncryptionKey(this.encryptionKey);
                // Player types 0 and 5 cannot play encrypted content unless the data loader is
                // enabled and setting 9009 is nonzero. In that case preparing stops with -9987.
                if ((dataLoaderEnabled == 0 || EngineSettings.getInstance().getIntValue(9009) == 0)
                        && (this.mediaPlayer.getPlayerType() == 0 || this.mediaPlayer.getPlayerType() == 5)) {
                    receivedError(PlayerError.create(this.mediaPlayer, -9987, "Player can't decode encryted video"));
                    return;
                }
                this.mediaPlayer.setStringOption(64, this.encryptionKey);
            }
            String sourceKey;
            // The DASH key comes from the model. Otherwise a model source uses info string 5, and
            // every source can fall back to fallbackEncryptionKey.
            if (dashEnabled) {
                VideoModel model = this.videoModel;
                if (model != null) {
                    sourceKey = model.getDashDecryptKey();
                } else {
                    sourceKey = null;
                }
            } else {
                VideoInfo currentInfo;
                if (!this.usingDirectUrl && !usingPreloadItem && !usingCustomSource && !usingPlayItem && (currentInfo = this.currentVideoInfo) != null
                        && !TextUtils.isEmpty(currentInfo.getStringValue(5))) {
                    sourceKey = this.currentVideoInfo.getStringValue(5);
                } else if (!TextUtils.isEmpty(fallbackEncryptionKey)) {
                    sourceKey = fallbackEncryptionKey;
                } else {
                    sourceKey = null;
                }
            }
            if (!TextUtils.isEmpty(sourceKey)) {
                ((VideoEventLogger) this.eventLogger).setEncryptionKey(sourceKey);
                // Same rule as for the direct key, except that playerOption206 == 2 is exempt.
                if ((dataLoaderEnabled == 0 || EngineSettings.getInstance().getIntValue(9009) == 0)
                        && (this.mediaPlayer.getPlayerType() == 0 || this.mediaPlayer.getPlayerType() == 5) && this.playerOption206 != 2) {
                    receivedError(PlayerError.create(this.mediaPlayer, -9987, "Player can't decode encryted video"));
                    return;
                }
                // In raw mode the key goes to option 144 as it is. Otherwise it is decoded and
                // decrypted, and the result goes to option 64.
                if (!rawKeyMode) {
                    byte[] keyBytes = PlayerUtils.decodeKey(sourceKey);
                    String failure = "encryption null";
                    String decryptedKey;
                    if (keyBytes != null) {
                        try {
                            decryptedKey = KeyDecryptor.decrypt(keyBytes);
                        } catch (Throwable e) {
                            failure = e.toString();
                            decryptedKey = null;
                        }
                    } else {
                        decryptedKey = null;
                    }
                    // An empty decrypt result fails with -9988, carrying the exception text or
                    // "encryption null".
                    if (TextUtils.isEmpty(decryptedKey)) {
                        receivedError(new PlayerError(PlayerError.getDomain(this.mediaPlayer), -9988, -1, failure));
                        return;
                    }
                    this.mediaPlayer.setStringOption(64, decryptedKey);
                } else {
                    this.mediaPlayer.setStringOption(144, sourceKey);
                }
            }
        }
        // The data source is chosen in order: file descriptor first, then IMediaDataSource, then
        // the URL with headers. Any throw here fails with -9992.
        try {
            this.mediaPlayer.setScreenOnWhilePlaying(true);
            this.mediaPlayer.setLooping(this.looping);
            ((VideoEventLogger) this.eventLogger).setLooping(this.looping);
            FileDescriptor fileDescriptor = this.fileDescriptor;
            if (fileDescriptor != null) {
                this.mediaPlayer.setDataSource(fileDescriptor, 0L, 0L);
            } else {
                IMediaDataSource mediaDataSource = this.mediaDataSource;
                if (mediaDataSource != null) {
                    this.mediaPlayer.setDataSource(mediaDataSource);
                } else {
                    HashMap requestHeaders;
                    if (headers == null) {
                        requestHeaders = new HashMap<>();
                    } else {
                        requestHeaders = headers;
                    }
                    int rangeSize;
                    VideoInfo currentInfo = this.currentVideoInfo;
                    // The range size is computed from pcdnRangeSeconds. When it is positive, both
                    // PCDN headers are sent; otherwise only a positive configured pcdnRangeSize is
                    // sent.
                    if (currentInfo != null && currentInfo.getRangeInfo() != null) {
                        rangeSize = this.currentVideoInfo.getRangeInfo().getSizeForDuration(pcdnRangeSeconds);
                    } else {
                        rangeSize = 0;
                    }
                    if (rangeSize > 0) {
                        requestHeaders.put("X-PCDN-FRange-Sec", Float.toString(pcdnRangeSeconds));
                        requestHeaders.put("X-PCDN-FRange-Size", Integer.toString(rangeSize));
                        ((VideoEventLogger) this.eventLogger).setIntValue(59, rangeSize);
                    } else {
                        int configuredRangeSize = this.pcdnRangeSize;
                        if (configuredRangeSize > 0) {
                            requestHeaders.put("X-PCDN-FRange-Size", Integer.toString(configuredRangeSize));
                            ((VideoEventLogger) this.eventLogger).setIntValue(59, this.pcdnRangeSize);
                        }
                    }
                    VideoInfo sizeInfo = this.currentVideoInfo;
                    if (sizeInfo != null) {
                        long fileSize = sizeInfo.fileSize;
                        // The size header is added only for a positive file size.
                        if (fileSize > 0L) {
                            requestHeaders.put("X-VideoModel-FSize", Long.toString(fileSize));
                        }
                    }
                    ((VideoEventLogger) this.eventLogger).setIntValue(60, this.loggedOption60);
                    int[] networkValues = NetworkStats.getInstance().getValues();
                    if (networkValues != null) {
                        ((VideoEventLogger) this.eventLogger).setNetworkValues(networkValues[0], networkValues[1], networkValues[2], networkValues[3]);
                    }
                    setDataSourceWithHeaders(url, requestHeaders);
                }
            }
        } catch (Throwable e) {
            receivedError(PlayerError.create(this.mediaPlayer, -9992, e.toString()));
            return;
        }
        // The own-player options are written after the data source is set.
        if (isOwnPlayer()) {
            this.mediaPlayer.setIntOption(100, playerOption100);
            this.mediaPlayer.setIntOption(154, playerOption154);
            this.mediaPlayer.setIntOption(137, playerOption137);
            this.mediaPlayer.setIntOption(138, playerOption138);
            this.mediaPlayer.setIntOption(193, playerOption193);
            this.mediaPlayer.setIntOption(143, playerOption143);
            this.mediaPlayer.setIntOption(206, this.playerOption206);
            this.mediaPlayer.setIntOption(209, playerOption209);
            this.mediaPlayer.setIntOption(208, playerOption208);
            this.mediaPlayer.setIntOption(241, playerOption241);
            this.mediaPlayer.setIntOption(242, playerOption242);
            this.mediaPlayer.setIntOption(262, playerOption262);
            this.mediaPlayer.setIntOption(258, playerOption258);
            this.mediaPlayer.setIntOption(146, this.playerOption146);
            this.mediaPlayer.setIntOption(371, playerOption371);
            this.mediaPlayer.setIntOption(830, playerOption830);
            this.mediaPlayer.setIntOption(277, playerOption277);
            this.mediaPlayer.setIntOption(288, playerOption288);
            this.mediaPlayer.setIntOption(291, playerOption291);
            this.mediaPlayer.setIntOption(243, playerOption243);
            this.mediaPlayer.setIntOption(244, playerOption244);
            this.mediaPlayer.setIntOption(259, playerOption259);
            this.mediaPlayer.setIntOption(260, playerOption260);
            this.mediaPlayer.setIntOption(250, playerOption250);
            this.mediaPlayer.setIntOption(515, playerOption515);
            this.mediaPlayer.setIntOption(298, playerOption298);
            this.mediaPlayer.setIntOption(299, playerOption299);
            if (!TextUtils.isEmpty(this.playUrl)) {
                this.mediaPlayer.setStringOption(205, this.playUrl);
            }
            if (!TextUtils.isEmpty(this.stringOption207)) {
                this.mediaPlayer.setStringOption(207, this.stringOption207);
            }
            if (!TextUtils.isEmpty(stringOption249)) {
                this.mediaPlayer.setStringOption(249, stringOption249);
            }
            int option255 = this.playerOption255;
            // For option 255, -2 means unset. For option 989, 0 means unset.
            if (option255 != -2) {
                this.mediaPlayer.setIntOption(255, option255);
            }
            int option989 = this.playerOption989;
            if (option989 != 0) {
                this.mediaPlayer.setIntOption(989, option989);
            }
            this.mediaPlayer.setIntOption(960, playerOption960);
            ((VideoEventLogger) this.eventLogger).setOption206(this.playerOption206);
            ((VideoEventLogger) this.eventLogger).setOption207(this.stringOption207);
            ((VideoEventLogger) this.eventLogger).setIntValue(43, this.playerOption146);
        }
        // A shared player or external cache mode replaces the option 100 value written above.
        if (sharedPlayer || externalCacheMode) {
            this.mediaPlayer.setIntOption(100, sharedPlayerOption100);
        }
        // Option 613 is written before its string 612, and both are sent only for a non-empty
        // string with mode > 0. Options 751 and 750 follow the same pattern.
        if (!TextUtils.isEmpty(this.stringOption612) && this.option612Mode > 0) {
            this.mediaPlayer.setIntOption(613, this.playerOption613);
            this.mediaPlayer.setStringOption(612, this.stringOption612);
            IVideoEventLogger logger = this.eventLogger;
            if (logger != null) {
                ((VideoEventLogger) logger).setOption612(this.stringOption612);
            }
        }
        if (!TextUtils.isEmpty(stringOption750) && option750Mode > 0) {
            this.mediaPlayer.setIntOption(751, playerOption751);
            this.mediaPlayer.setStringOption(750, stringOption750);
        }
        // Resolution is configured only when neither a play item URL nor a direct URL is set. Auto
        // is used while ABR is enabled and not suspended.
        if (TextUtils.isEmpty(playItemUrl) && TextUtils.isEmpty(this.directUrl)) {
            if (this.abrEnabled > 0 && abrSuspended == 0) {
                configResolution(Resolution.Auto);
            } else {
                configResolution(currentResolution);
            }
            configQualityDesc(qualityDesc);
            IVideoEventLogger logger = this.eventLogger;
            if (logger != null) {
                VideoModel model = this.videoModel;
                if (model != null) {
                    int modelValue = model.getIntValue(9);
                    ((VideoEventLogger) logger).setIntValue(62, modelValue);
                }
            }
        }
        // Once released, tracing, surface binding and prepareAsync are skipped.
        if (released) {
            return;
        }
        // Tracing runs only when setting 1150 is nonzero.
        if (EngineSettings.getInstance().getIntValue(1150) != 0) {
            if (PlayerMonitor.getInstance().isTraceEnabled()) {
                int traceHandle = this.mediaPlayer.getIntOption(903, -1);
                PlayerMonitor.getInstance().registerTrace(traceHandle);
            }
            if (PlayerMonitor.getInstance().isCacheTraceEnabled()) {
                // The trace key is the direct URL's file key, else the file descriptor's string,
                // else playUrl.
                String traceKey = this.playUrl;
                String directUrl;
                if (this.usingDirectUrl && (directUrl = this.directUrl) != null) {
                    traceKey = PlayerUtils.getFileKey(directUrl);
                } else {
                    FileDescriptor fileDescriptor = this.fileDescriptor;
                    if (fileDescriptor != null) {
                        traceKey = fileDescriptor.toString();
                    }
                }
                if (traceKey != null) {
                    this.mediaPlayer.setStringOption(901, traceKey);
                }
                if (cacheTraceId > 0 && cacheTraceTarget != null) {
                    PlayerMonitor.getInstance().getCacheTracker().register(cacheTraceTarget, null, null, false);
                }
                this.mediaPlayer.setIntOption(904, cacheTraceId);
                long cacheHandle = this.mediaPlayer.getLongOption(902, 0L);
                // Binding needs both a nonzero handle from option 902 and a non-empty key.
                if (cacheHandle != 0L && !TextUtils.isEmpty(traceKey)) {
                    PlayerMonitor.getInstance().getCacheTracker().bind(cacheHandle, traceKey, cacheTraceExtra);
                    if (this.cacheFileEnabled) {
                        PlayerMonitor.getInstance().getCacheTracker().markCached(traceKey);
                    }
                }
            }
        }
        // A player that was not reused gets its surface and starts an async prepare.
        if (!playerReused) {
            pendingRestart = false;
            // In direct mode the holder goes to setDisplay and the surface is set as well.
            if (directSurfaceMode != 0) {
                SurfaceHolder surfaceHolder = this.surfaceHolder;
                if (surfaceHolder != null) {
                    this.mediaPlayer.setDisplay(surfaceHolder);
                }
                Surface surface = this.surface;
                if (surface != null || this.videoSurface != null) {
                    setSurfaceInternal(surface);
                }
            } else if (this.surfaceHolder != null) {
                // The holder callback is registered only once per engine. The holder's current
                // surface is set on every prepare.
                if (surfaceCallback == null) {
                    String surfaceLog = "setsurface regist callback, this:" + this;
                    SurfaceCallback callback = surfaceCallback = new SurfaceCallback(this);
                    this.surfaceHolder.addCallback(callback);
                    setSurfaceInternal(this.surfaceHolder.getSurface());
                } else {
                    String surfaceLog = "setsurface hook, this:" + this;
                    setSurfaceInternal(this.surfaceHolder.getSurface());
                }
            } else {
                Surface surface = this.surface;
                if (surface != null || this.videoSurface != null) {
                    setSurfaceInternal(surface);
                }
            }
            if (this.videoSurface != null) {
                // surfaceQueue is guarded by its own monitor while pending surfaces are applied.
                synchronized (surfaceQueue) {
                    applyPendingSurfaces();
                }
            }
            // The load state and logger start are set before prepareAsync so a quick prepared
            // callback finds them. A throw fails with -9992.
            setLoadState(1);
            try {
                IVideoEventLogger logger = this.eventLogger;
                if (logger != null) {
                    ((VideoEventLogger) logger).onPrepareStart();
                }
                this.mediaPlayer.prepareAsync();
            } catch (Exception e) {
                receivedError(PlayerError.create(this.mediaPlayer, -9992, e.toString()));
                return;
            }
            if (eventDispatcher.isActive()) {
                eventDispatcher.postEvent(404, 0, 0, null);
            }
            // playState 3 is set once prepare has started or, for a reused player, has been
            // reported.
            playState = 3;
            return;
        }
        // A reused player is already prepared: only report the prepare to the logger and listeners.
        ((VideoEventLogger) this.eventLogger).onPrepareStart();
        ((VideoEventLogger) this.eventLogger).onPrepareEnd();
        // Listeners are notified synchronously on the calling thread.
        notifyPrepared();
        playState = 3;
    }
}
