package app.player;

import android.view.Surface;
import android.view.SurfaceHolder;
import com.ss.texturerender.VideoSurface;

import media.abr.AbrController;
import media.abr.AbrSettings;
import media.player.core.MediaPlayer2;
import media.player.core.PlayerConfig;
import app.video.player.monitor.MonitorRegistry;
import app.media.info.MediaInfo;
import app.video.player.stats.EventLogger;
import app.video.player.stats.OptionMonitor;
import app.player.stats.VideoEventLogger;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds one player's options as public fields; targetFpsLimit and adaptType are static, so every
 * instance in the process shares them.
 */
public class VideoPlayer {
    /**
     * Shared by all players; case 523 overwrites it with no range check.
     */
    public static int targetFpsLimit = 100;
    /**
     * Shared by all players; case 521 sets it to 4, and case 29 passes it to the ABR module's
     * setMode.
     */
    public static int adaptType = 0;
    public Surface surface;
    public String stringValue;
    public SurfaceHolder surfaceHolder;
    public MediaInfo mediaInfo;
    public int option708;
    public MediaPlayer2 mediaPlayer;
    public VideoSurface videoSurface;
    public int option650;
    public AbrController abrAdapter;
    public Boolean option85;
    public PlayerMonitor playerMonitor;
    /**
     * Default of 30 holds until option 28 arrives; case 28 stores any value, including zero or
     * negative.
     */
    public int targetFps = 30;
    /**
     * Case 11 and case 7 record their own ids here, while cases 6 and 432 both record 1000
     * instead, so 1000 means one of those two was seen.
     */
    public Set<Integer> appliedOptions = new HashSet<>();
    /**
     * Starts at the same floor of 500 that case 201 enforces, so the field is never below 500.
     */
    public int option201 = 500;
    public int option0;
    public String codecName;
    public boolean option17;
    public boolean option33;
    public boolean option671;
    public boolean option493;
    public boolean option7Set;
    public boolean option519;
    public int option402;
    public int option679;
    public int option1;
    public int option2;
    public int option4;
    public int option5;
    public int option7;
    public int option460;
    public int option301;
    public int option302;
    public int option16;
    public int option9;
    public int option371;
    public int option118;
    public int option310;
    public int option20;
    public int option101;
    public int option183;
    public int option184;
    public int option203;
    public int option204;
    public int option205;
    public int option850;
    public int option851;
    public int option852;
    public int option853;
    public int option854;
    public int option855;
    public int option415;
    public int option340;
    public int option207;
    public int option208;
    public int option213;
    public int option214;
    public int option215;
    public int option216;
    public int option322;
    public int option323;
    public int option324;
    public int option329;
    public int option343;
    public boolean option520;
    public int option255;
    public int option700;
    public int option256;
    public int option330;
    public int option331;
    public int option202;
    public int option120;
    public int option320;
    public int option321;
    public int option11;
    public int option12;
    public boolean flagValue;
    public boolean option558;
    public int option358;
    public int option370;
    public int option664;
    public int option665;
    public int option666;
    public int option670;
    public int option675;
    public int option706;
    public int option24;
    public int option25;
    public int option32;
    public int option401;
    public int option26;
    public int option34;
    public int option36;
    public int option38;
    public boolean option37;
    public boolean option100;
    public boolean option612;
    public boolean option18;
    public int option19;
    public boolean option21;
    public int option110;
    public int option27;
    public int option160;
    public boolean option400;
    public int option161;
    public boolean option450;
    public int option198;
    public int option199;
    public int option542;
    public int option661;
    public int option613;
    public int option620;
    public int option652;
    public boolean option410;
    public boolean option403;
    public boolean option312;
    public boolean option313;
    public boolean option427;
    public int option424;
    public int option425;
    public int option658;
    public int option417;
    public int option530;
    public int option669;
    public int option486;
    public int option487;
    public int option418;
    public int option480;
    public int option707;
    public int option711;
    public int option712;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis(), updated on every option 480 call,
     * even when the value is unchanged.
     */
    public long option480Time;
    public int option481;
    public int option482;
    public int option484;
    public int option485;
    public int option339;
    public int option488;
    public int option490;
    public int option491;
    public float option497;
    public int option508;
    public int option509;
    public int option516;
    public boolean option111;
    public int option548;
    public int option314;
    public int option419;
    public int option420;
    public int option478;
    public int option421;
    public int option498;
    public int option541;
    public int option473;
    public int option483;
    public int option495;
    public int option496;
    public int option489;
    public int option422;
    public int option423;
    public int option474;
    public int option475;
    public int option3;
    public int option515;
    public int option606;
    public int option607;
    public int option608;
    public int option609;
    public int option610;
    public int option561;

    /**
     * Stores an integer option under its key and forwards it to the native player,
     * the event logger, the video surface or the ABR module where the key calls for it.
     */
    public void setPlayerOption(int optionId, int value) {
        // Most cases store the value first and forward it only when mediaPlayer is non-null. A
        // value set before the player exists stays in its field; this method never resends it.
        switch (optionId) {
            case 11: {
                option11 = value;
                appliedOptions.add(optionId);
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(81, value);
                }
                ((VideoEventLogger) this.playerConfig).setOption(24, value);
                break;
            }
            case 12: {
                // When global int setting 12 is 200, the value becomes 0 before it is stored,
                // forwarded and logged, so option12 and the logger see 0, not the caller's value.
                if (GlobalSettings.getInstance().getIntValue(12) == 200) {
                    value = 0;
                }
                option12 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    // The native side takes the value scaled by 1,000,000; 3 is sent as 3,000,000.
                    // Above 2147 the int product no longer fits and wraps negative.
                    player.notifyEvent(9, 1000000 * value);
                }
                ((VideoEventLogger) this.playerConfig).setOption(25, value);
                break;
            }
            case 100: {
                option100 = value != 0;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    // the native player takes the inverted flag
                    player.notifyEvent(196, option100 ? 0 : 1);
                }
                break;
            }
            case 101:
                option101 = value;
                break;
            case 110:
                option110 = value;
                break;
            case 111:
                option111 = value == 1;
                break;
            case 117:
                PlayerConfig.setIntSetting(4, value);
                break;
            case 118: {
                option118 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(86, value);
                }
                break;
            }
            case 160:
                option160 = value;
                break;
            case 161:
                option161 = value;
                break;
            case 183: {
                option183 = value;
                MediaPlayer2 player = this.mediaPlayer;
                // Only a value of 0 reaches the player; any other value is stored but not
                // forwarded.
                if (player != null && value == 0) {
                    player.notifyEvent(183, value);
                }
                break;
            }
            case 184: {
                option184 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(197, value);
                }
                break;
            }
            case 0: {
                option0 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(24, value);
                }
                break;
            }
            case 1: {
                option1 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(37, value);
                }
                break;
            }
            case 2: {
                option2 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(38, value);
                }
                break;
            }
            case 3:
                option3 = value;
                PlayerConfig.setIntSetting(11, value);
                break;
            case 4: {
                option4 = value;
                // With a videoSurface present, the option goes to the surface and the player is
                // not notified; the player gets event 36 only when there is no surface.
                if (this.videoSurface != null) {
                    applyVideoSurfaceOption(value);
                    break;
                }
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(36, value);
                }
                break;
            }
            case 5: {
                option5 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(56, value);
                }
                break;
            }
            // The marker 1000 is recorded whatever the value. A zero value leaves codecName as it
            // was, so this case can set the name but never clear it.
            case 6:
                appliedOptions.add(1000);
                if (value != 0) {
                    codecName = "bytevc1";
                }
                break;
            case 7: {
                // Records that option 7 was set explicitly, which a default 0 in option7 cannot
                // show. Case 31 sends the same event 59 but touches neither field.
                option7Set = true;
                MediaPlayer2 player = this.mediaPlayer;
                option7 = value;
                appliedOptions.add(optionId);
                if (player != null) {
                    player.notifyEvent(59, value);
                }
                break;
            }
            case 255: {
                option255 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(255, value);
                }
                break;
            }
            case 256: {
                option256 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(989, value);
                }
                break;
            }
            case 301:
                option301 = value;
                GlobalSettings.getInstance().applyValue(option301);
                break;
            case 302:
                option302 = value;
                break;
            case 370: {
                option370 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(370, value);
                }
                break;
            }
            case 371: {
                option371 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(827, value);
                }
                break;
            }
            case 9: {
                option9 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(67, value);
                }
                break;
            }
            case 16: {
                option16 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(83, value);
                }
                break;
            }
            case 17:
                // The boolean cases differ. Here only exactly 1 means true, so 2 or -1 give false;
                // cases 85, 100, 519, 520, 558 and 612 treat any nonzero as true, and case 450
                // treats only positive values as true.
                option17 = value == 1;
                break;
            case 18:
                option18 = value == 1;
                break;
            case 19:
                option19 = value;
                break;
            case 20: {
                option20 = value;
                ((VideoEventLogger) this.playerConfig).setLongValueMemory(value);
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(133, value);
                }
                break;
            }
            case 21:
                // Only value 1 enables monitoring, taking the shared PlayerMonitor and registering
                // appContext. Any other value clears option21 but keeps playerMonitor and the
                // registration, so cases 22 and 23 still reach the monitor.
                if (value == 1) {
                    option21 = true;
                    this.playerMonitor = PlayerMonitor.getInstance();
                    MonitorRegistry.register(appContext);
                    break;
                }
                option21 = false;
                break;
            case 22: {
                // Dropped when option 21 has never been set to 1, because playerMonitor is only
                // assigned there.
                PlayerMonitor monitor = this.playerMonitor;
                if (monitor != null) {
                    monitor.setPrimaryValue(value);
                }
                break;
            }
            case 23: {
                PlayerMonitor monitor = this.playerMonitor;
                if (monitor != null) {
                    monitor.setSecondaryValue(value);
                }
                break;
            }
            case 24: {
                option24 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(137, value);
                }
                break;
            }
            case 25: {
                option25 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(138, value);
                }
                break;
            }
            case 26: {
                option26 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(154, value);
                }
                break;
            }
            case 27:
                option27 = value;
                break;
            case 28:
                targetFps = value;
                break;
            case 29:
            // Options 29 and 494 share this path and the option29 field. A positive value builds
            // the ABR module from mediaInfo on first use and starts it. Zero or negative stops it
            // but keeps the instance for later reuse.
            case 494: {
                option29 = value;
                if (value > 0) {
                    if (this.abrAdapter == null) {
                        // Creation can fail; the null check on the next step then skips setMode
                        // and the log update, while the player below is still notified.
                        this.abrAdapter = createAbrModule(mediaInfo);
                    }
                    if (this.abrAdapter != null && canPlayFormat(mediaInfo)) {
                        // Reads the static adaptType and option500 as they are now. Options 500
                        // and 521 only affect the mode if they are set before this call.
                        this.abrAdapter.setMode(adaptType, option500);
                        ((VideoEventLogger) this.playerConfig).setAbrLevel(1);
                    }
                } else {
                    // Disabling when no module was ever built does nothing here apart from
                    // notifying the player below.
                    AbrController controller = this.abrAdapter;
                    if (controller != null) {
                        controller.stop();
                        ((VideoEventLogger) this.playerConfig).setAbrLevel(0);
                    }
                }
                // The player gets the raw value in both branches, whether or not the ABR module
                // exists or accepted the format.
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(172, value);
                }
                break;
            }
            case 85:
                option85 = value != 0;
                break;
            case 120: {
                option120 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(90, value);
                }
                break;
            }
            case 250: {
                option250 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(250, value);
                }
                break;
            }
            case 358: {
                option358 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(358, value);
                }
                break;
            }
            case 400:
                option400 = value == 1;
                break;
            case 401:
                option401 = value;
                break;
            case 402:
                option402 = value;
                break;
            case 403:
                option403 = value == 1;
                break;
            case 410:
                option410 = value == 1;
                break;
            case 411:
                PlayerConfig.setIntSetting(24, value);
                break;
            case 414:
            // Both ids are accepted and deliberately do nothing, the same outcome as the default
            // branch.
            case 470:
                break;
            case 415: {
                option415 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(94, value);
                }
                break;
            }
            case 417: {
                option417 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(185, value);
                }
                break;
            }
            case 418:
                option418 = value;
                break;
            case 419:
                option419 = value;
                break;
            case 420:
                option420 = value;
                break;
            case 421:
                option421 = value;
                break;
            case 422:
                option422 = value;
                break;
            case 423:
                option423 = value;
                break;
            case 424:
                option424 = value;
                break;
            case 425:
                option425 = value;
                break;
            case 427:
                option427 = value == 1;
                break;
            case 430: {
                option430 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(378, value);
                }
                break;
            }
            case 431:
                option431 = value;
                break;
            case 432:
                // Shares marker 1000 and the codecName field with case 6. The last nonzero call of
                // either decides the name, and zero never resets it.
                appliedOptions.add(1000);
                if (value != 0) {
                    codecName = "bytevc2";
                }
                break;
            case 450:
                option450 = value > 0;
                break;
            case 460: {
                option460 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(252, value);
                }
                // option460 was just assigned, so the logger receives the same value the player
                // got.
                EventLogger logger = this.playerConfig;
                int current = option460;
                ((VideoEventLogger) logger).setOption(32, current);
                break;
            }
            case 471:
                option471 = value;
                break;
            case 473:
                option473 = value;
                break;
            case 474:
                option474 = value;
                break;
            case 475:
                option475 = value;
                break;
            case 476: {
                option476 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(256, value);
                }
                break;
            }
            case 478:
                option478 = value;
                break;
            case 479: {
                EventLogger logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setOption(10, value);
                }
                break;
            }
            case 480: {
                option480 = value;
                option480Time = System.currentTimeMillis();
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(261, value);
                }
                ((VideoEventLogger) this.playerConfig).setOption(45, value);
                ((VideoEventLogger) this.playerConfig).setOption(11, value);
                // When needsSurfaceOption() holds, surface parameter 33 is set to 1 whatever the
                // value, and the rest is skipped. Otherwise the parameter is set to 0 only when
                // the value is 1 and a surface exists; other values leave the surface alone.
                if (needsSurfaceOption()) {
                    this.videoSurface.OooO0oO(33, 1);
                    break;
                }
                VideoSurface currentSurface = this.videoSurface;
                if (currentSurface != null && value == 1) {
                    currentSurface.OooO0oO(33, 0);
                }
                break;
            }
            case 481: {
                option481 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(263, value);
                }
                break;
            }
            case 482: {
                option482 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(276, value);
                }
                break;
            }
            case 483:
                option483 = value;
                break;
            case 484: {
                option484 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(278, value);
                }
                break;
            }
            case 485: {
                option485 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(279, value);
                }
                break;
            }
            case 486:
                option486 = value;
                break;
            case 487:
                option487 = value;
                break;
            case 488: {
                option488 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(401, value);
                }
                break;
            }
            case 489:
                option489 = value;
                break;
            case 490: {
                option490 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(285, value);
                }
                break;
            }
            case 491: {
                // Zero or negative values are ignored completely: option491 keeps its previous
                // value and the player is not told.
                if (value <= 0) {
                    break;
                }
                option491 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(286, value);
                }
                break;
            }
            case 492:
                option492 = value > 0;
                break;
            case 493:
                option493 = value == 1;
                break;
            case 495:
                option495 = value;
                break;
            case 496:
                option496 = value;
                break;
            case 497:
                // The int arrives in thousandths; 1500 becomes 1.5f and 250 becomes 0.25f.
                option497 = value / 1000.0F;
                break;
            case 498: {
                option498 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(146, value);
                }
                break;
            }
            case 499: {
                option499 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(613, value);
                }
                EventLogger logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setOption(48, value);
                }
                break;
            }
            case 500:
                option500 = value;
                break;
            case 501:
                option501 = value;
                break;
            case 502:
                option502 = value;
                break;
            case 503:
                option503 = value;
                break;
            case 504:
                option504 = value;
                // AbrSettings is called statically for 504, 505 and 506, so these levels apply
                // beyond this instance, while the fields only keep a local copy.
                AbrSettings.setMinLevel(value);
                break;
            case 505:
                option505 = value;
                AbrSettings.setCurrentLevel(value);
                break;
            case 506:
                option506 = value;
                AbrSettings.setMaxLevel(value);
                break;
            case 508: {
                option508 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(292, value);
                }
                break;
            }
            case 509: {
                option509 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(293, value);
                }
                break;
            }
            case 510: {
                option510 = value;
                EventLogger logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setOption(46, value);
                }
                break;
            }
            case 511:
                option511 = value;
                break;
            case 512: {
                option512 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(751, value);
                }
                break;
            }
            case 515: {
                option515 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(515, value);
                }
                break;
            }
            case 516: {
                option516 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(297, value);
                }
                break;
            }
            case 517:
                option517 = value;
                break;
            case 518:
                option518 = value;
                break;
            case 519:
                option519 = value != 0;
                break;
            case 520:
                option520 = value != 0;
                break;
            case 521:
                option521 = value;
                // Checked against option29 at call time, so sending 521 after 29 leaves adaptType
                // alone. Once set to 4, nothing here sets it back, and it changes the mode for
                // every player in the process.
                if (value > 0 && option29 == 0) {
                    adaptType = 4;
                }
                break;
            case 522:
                ((VideoEventLogger) this.playerConfig).setOption(18, value);
                break;
            case 523:
                // Static field, so this limit changes for every VideoPlayer. The logger cast has
                // no null check.
                targetFpsLimit = value;
                ((VideoEventLogger) this.playerConfig).setOption(19, value);
                break;
            case 525:
                option525 = value;
                break;
            case 530: {
                option530 = value;
                MediaPlayer2 player = this.mediaPlayer;
                // Needs both the player and the logger; without either, the value is only stored
                // and the logger's refresh is skipped.
                if (player != null && this.playerConfig != null) {
                    player.notifyEvent(619, value);
                    ((VideoEventLogger) this.playerConfig).refreshOptions();
                }
                break;
            }
            case 533: {
                option533 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(618, value);
                }
                EventLogger logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setOption(49, value);
                }
                break;
            }
            case 534: {
                option534 = value;
                EventLogger logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setOption(47, value);
                }
                break;
            }
            case 536:
                option536 = value;
                break;
            case 537:
                option537 = value;
                break;
            case 541:
                option541 = value;
                break;
            case 542:
                option542 = value;
                break;
            case 543: {
                option543 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(542, value);
                }
                break;
            }
            case 544:
                option544 = value;
                break;
            case 548:
                option548 = value;
                break;
            case 550: {
                option550 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(550, value);
                }
                break;
            }
            case 551: {
                option551 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(551, value);
                }
                break;
            }
            case 552: {
                option552 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(552, value);
                }
                break;
            }
            case 557: {
                option557 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(557, value);
                }
                break;
            }
            case 558:
                option558 = value != 0;
                break;
            case 559: {
                option559 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(558, value);
                }
                break;
            }
            case 560: {
                option560 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(559, value);
                }
                break;
            }
            case 561:
                option561 = value;
                break;
            case 562: {
                option562 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(561, value);
                }
                break;
            }
            case 563: {
                option563 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(562, value);
                }
                break;
            }
            case 564:
                option564 = value;
                break;
            case 565:
                option565 = value;
                break;
            case 566: {
                option566 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(565, value);
                }
                break;
            }
            case 567:
                option567 = value;
                break;
            case 568: {
                option568 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(853, value);
                }
                break;
            }
            case 569: {
                option569 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(854, value);
                }
                break;
            }
            case 570: {
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(568, value);
                }
                break;
            }
            case 571:
                option571 = value;
                break;
            case 572:
                option572 = value;
                break;
            case 573:
                option573 = value;
                break;
            case 574:
                option574 = value;
                break;
            case 575:
                option575 = value;
                break;
            case 576:
                option576 = value;
                break;
            case 577:
                option577 = value;
                break;
            case 578:
                option578 = value;
                break;
            case 579:
                option579 = value;
                break;
            case 580:
                option580 = value;
                break;
            case 581:
                option581 = value;
                break;
            case 582: {
                option582 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(664, value);
                }
                break;
            }
            case 583:
                option583 = value;
                break;
            case 584:
                option584 = value == 1;
                break;
            case 585:
                option585 = value;
                break;
            case 586:
                option586 = value;
                break;
            case 587:
                option587 = value == 1;
                break;
            case 588:
                option588 = value == 1;
                break;
            case 602: {
                option602 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(647, value);
                }
                break;
            }
            case 603:
                option603 = value;
                break;
            case 604: {
                EventLogger logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setOption(22, value);
                }
                break;
            }
            case 605: {
                EventLogger logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setOption(23, value);
                }
                break;
            }
            case 606:
                option606 = value;
                break;
            case 607: {
                option607 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(536, value);
                }
                break;
            }
            case 608: {
                option608 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(537, value);
                }
                break;
            }
            case 609:
                option609 = value;
                break;
            case 610:
                option610 = value;
                break;
            case 611: {
                option611 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    // Sends event 5003 at any player state, whereas option 5003 sends the same
                    // event id only in state 5.
                    player.notifyEvent(5003, value);
                }
                break;
            }
            case 612:
                option612 = value != 0;
                break;
            case 613: {
                option613 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(333, value);
                }
                break;
            }
            case 616:
                option616 = value == 1;
                break;
            case 617: {
                EventLogger logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setOption(52, value);
                }
                break;
            }
            case 618:
                // Builds OptionMonitor once, with appContext, on the first nonzero value. Later
                // nonzero values reuse it, and zero does not release it.
                if (value != 0 && optionMonitor == null) {
                    optionMonitor = new OptionMonitor(appContext);
                }
                break;
            case 620: {
                option620 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(820, value);
                }
                break;
            }
            case 650:
                option650 = value;
                break;
            case 652:
                option652 = value;
                break;
            case 654: {
                VideoSurface currentSurface = this.videoSurface;
                if (currentSurface != null) {
                    // Surface-only option with no field, so the value is lost when no videoSurface
                    // exists yet.
                    currentSurface.OooO0oO(9, value);
                }
                break;
            }
            case 656:
                option656 = value == 1;
                break;
            case 657:
                // Zero or negative values are ignored and the earlier option657 stays.
                if (value > 0) {
                    option657 = value;
                }
                break;
            case 658: {
                option658 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(823, value);
                }
                break;
            }
            case 661:
                option661 = value;
                break;
            case 663:
                option663 = value == 1;
                break;
            case 664:
                option664 = value;
                break;
            case 665:
                option665 = value;
                break;
            case 666:
                option666 = value;
                break;
            case 668:
                // Negative values are ignored; zero is accepted and stored.
                if (value >= 0) {
                    option668 = value;
                }
                break;
            case 669: {
                option669 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(828, value);
                }
                break;
            }
            case 670:
                option670 = value;
                break;
            case 671:
                option671 = value == 1;
                break;
            case 673: {
                this.option673 = value == 1;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(149, value);
                }
                EventLogger logger = this.playerConfig;
                // The logger gets the normalized flag, so any value other than 1, such as 2, is
                // logged as 0, while the player received the raw value.
                int enabled = this.option673 ? 1 : 0;
                ((VideoEventLogger) logger).setOption(97, enabled);
                break;
            }
            case 675: {
                MediaPlayer2 player = this.mediaPlayer;
                // Compares with the stored value before overwriting it, so the player is told only
                // on a change. Moving the assignment above the check would stop all notifications.
                if (player != null && option675 != value) {
                    player.notifyEvent(660, value);
                }
                option675 = value;
                break;
            }
            case 677: {
                option677 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(870, value);
                }
                break;
            }
            case 678: {
                option678 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(829, value);
                }
                break;
            }
            case 679:
                option679 = value;
                break;
            case 680:
                option680 = value;
                break;
            case 681:
                option681 = value == 1;
                break;
            case 682:
                option682 = value;
                break;
            case 700: {
                option700 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(960, value);
                }
                break;
            }
            case 703: {
                option703 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(904, value);
                }
                break;
            }
            case 704:
                ((VideoEventLogger) this.playerConfig).setOption(100, value);
                break;
            case 705:
                option705 = value;
                break;
            case 706:
                option706 = value;
                break;
            case 707:
                option707 = value;
                break;
            case 708: {
                option708 = value;
                VideoSurface currentSurface = this.videoSurface;
                if (currentSurface != null) {
                    // The value is stored even without a surface, but only a surface present now
                    // receives it.
                    currentSurface.OooO0oO(34, value);
                }
                break;
            }
            case 710:
                option710 = value;
                break;
            case 711:
                option711 = value;
                break;
            case 712:
                option712 = value;
                break;
            case 800:
                option800 = value;
                break;
            case 850: {
                option850 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(1010, value);
                }
                break;
            }
            case 851: {
                option851 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(1011, value);
                }
                break;
            }
            case 852: {
                option852 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(1012, value);
                }
                break;
            }
            case 853: {
                option853 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(1014, value);
                }
                break;
            }
            case 854: {
                option854 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(1055, value);
                }
                break;
            }
            case 855: {
                option855 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(1056, value);
                }
                break;
            }
            case 950:
                option950 = value;
                break;
            case 951:
                option951 = value;
                break;
            case 952: {
                option952 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(952, value);
                }
                break;
            }
            case 953: {
                option953 = value;
                MediaPlayer2 player = this.mediaPlayer;
                // -1 is stored but never forwarded, so a player that already got a value is not
                // told it was withdrawn. Cases 954, 955 and 956 use the same rule.
                if (player != null && value != -1) {
                    player.notifyEvent(982, value);
                }
                break;
            }
            case 954: {
                option954 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null && value != -1) {
                    player.notifyEvent(985, value);
                }
                break;
            }
            case 955: {
                option955 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null && value != -1) {
                    player.notifyEvent(1000, value);
                }
                break;
            }
            case 956: {
                option956 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null && value != -1) {
                    player.notifyEvent(1003, value);
                }
                break;
            }
            case 958: {
                option958 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(1005, value);
                }
                break;
            }
            case 959: {
                option959 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(1020, value);
                }
                break;
            }
            case 977: {
                option977 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(1007, value);
                }
                break;
            }
            case 978: {
                option978 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(1008, value);
                }
                break;
            }
            case 979: {
                option979 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(1009, value);
                }
                break;
            }
            case 980: {
                option980 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(1035, value);
                }
                break;
            }
            case 1200: {
                option1200 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(1050, value);
                }
                break;
            }
            case 1201: {
                option1201 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(1051, value);
                }
                break;
            }
            case 1202: {
                option1202 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(1052, value);
                }
                break;
            }
            case 1203: {
                option1203 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(1054, value);
                }
                break;
            }
            case 1204: {
                option1204 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(1053, value);
                }
                break;
            }
            case 5001: {
                MediaPlayer2 player = this.mediaPlayer;
                // Forwarded only while the player reports state 5. In any other state the value is
                // stored only, and this method does not resend it when the state changes. Cases
                // 5002 to 5005 follow the same rule.
                if (player != null && player.getState() == 5) {
                    this.mediaPlayer.notifyEvent(5001, value);
                }
                option5001 = value;
                break;
            }
            case 5002: {
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null && player.getState() == 5) {
                    this.mediaPlayer.notifyEvent(5002, value);
                }
                option5002 = value;
                break;
            }
            case 5003: {
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null && player.getState() == 5) {
                    this.mediaPlayer.notifyEvent(5003, value);
                }
                option5003 = value;
                break;
            }
            case 5004: {
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null && player.getState() == 5) {
                    this.mediaPlayer.notifyEvent(5004, value);
                }
                option5004 = value;
                break;
            }
            case 5005: {
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null && player.getState() == 5) {
                    this.mediaPlayer.notifyEvent(5005, value);
                }
                option5005 = value;
                break;
            }
            case 198: {
                option198 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(201, value);
                }
                break;
            }
            case 199: {
                option199 = value;
                // Acts only for value 1 with a player and no surface yet, so repeated calls build
                // the surface at most once, and 0 never tears it down.
                if (value == 1 && this.mediaPlayer != null && this.videoSurface == null) {
                    createVideoSurface();
                    VideoSurface currentSurface = this.videoSurface;
                    if (currentSurface != null) {
                        // Sizes the new surface to the current video dimensions before any output
                        // surface is attached.
                        currentSurface.OooOOO(getVideoWidth(), getVideoHeight());
                    }
                    SurfaceHolder holder = this.surfaceHolder;
                    if (holder != null) {
                        // The holder's surface takes precedence; the plain surface field is used
                        // only without a holder, and with neither nothing is attached.
                        setSurface(holder.getSurface());
                    } else {
                        Surface outputSurface = this.surface;
                        if (outputSurface != null) {
                            setSurface(outputSurface);
                        }
                    }
                }
                break;
            }
            case 200: {
                // Given in seconds, stored in option118 as milliseconds and sent on the same event
                // 86 as case 118. 5 becomes 5000, and values above 2,147,483 overflow the int.
                int timeMs = option118 = value * 1000;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(86, timeMs);
                }
                break;
            }
            case 201: {
                option201 = value;
                // Values below 500 are raised to 500 before forwarding. 200 is sent as 500, and
                // 750 is sent unchanged.
                if (value < 500) {
                    option201 = 500;
                }
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(66, option201);
                }
                break;
            }
            case 202: {
                option202 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(110, value);
                }
                break;
            }
            case 203:
            // Options 203 and 311 share the field and event 95; the last one set wins.
            case 311: {
                option203 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(95, value);
                }
                break;
            }
            case 204: {
                option204 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(96, value);
                }
                break;
            }
            case 205: {
                option205 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(134, value);
                }
                break;
            }
            case 206: {
                EventLogger logger = this.playerConfig;
                if (logger != null) {
                    VideoEventLogger eventLogger = (VideoEventLogger) logger;
                }
                break;
            }
            case 207: {
                // Tests the value already stored, not the new one. Once a negative value has been
                // stored, every later option 207 is ignored.
                if (option207 < 0) {
                    return;
                }
                option207 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(159, value);
                }
                break;
            }
            case 208: {
                option208 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(192, value);
                }
                break;
            }
            case 213: {
                option213 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(195, value);
                }
                break;
            }
            case 214: {
                option214 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(199, value);
                }
                break;
            }
            case 215: {
                option215 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(88, value);
                }
                break;
            }
            case 216: {
                option216 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(97, value);
                }
                break;
            }
            case 310: {
                option310 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(230, value);
                }
                break;
            }
            case 312:
                option312 = value == 1;
                break;
            case 313:
                option313 = value == 1;
                break;
            case 314:
                option314 = value;
                break;
            case 320:
            // Options 320 and 472 share this path. The value also goes to global int setting 512,
            // which outlives this player.
            case 472: {
                option320 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(223, value);
                }
                GlobalSettings.getInstance().setIntValue(512, value);
                break;
            }
            case 321: {
                option321 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(301, value);
                }
                break;
            }
            case 322: {
                option322 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(211, value);
                }
                ((VideoEventLogger) this.playerConfig).setOption(26, value);
                break;
            }
            case 323: {
                option323 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(216, value);
                }
                break;
            }
            case 324: {
                option324 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(215, value);
                }
                break;
            }
            case 329: {
                option329 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(302, value);
                }
                break;
            }
            case 330: {
                option330 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(247, value);
                }
                break;
            }
            case 331: {
                option331 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(248, value);
                }
                break;
            }
            case 332: {
                option332 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(400, value);
                }
                break;
            }
            case 333: {
                option333 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(254, value);
                }
                break;
            }
            case 334:
                option334 = value;
                break;
            case 335:
                option335 = value;
                break;
            case 339: {
                option339 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(280, value);
                }
                break;
            }
            case 340: {
                option340 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(98, value);
                }
                break;
            }
            case 341: {
                option341 = value;
                AbrController controller = this.abrAdapter;
                if (controller != null) {
                    // Sets only the lower bound on the logger, passing 0 for the other side; case
                    // 342 does the reverse with the upper bound.
                    controller.setIntOption(6, value);
                }
                EventLogger logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setAbrBounds(value, 0);
                }
                break;
            }
            case 342: {
                option342 = value;
                AbrController controller = this.abrAdapter;
                if (controller != null) {
                    controller.setIntOption(7, value);
                }
                EventLogger logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setAbrBounds(0, value);
                }
                break;
            }
            case 343: {
                option343 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(643, value);
                }
                break;
            }
            case 31: {
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(59, value);
                }
                break;
            }
            case 32: {
                option32 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(193, value);
                }
                break;
            }
            case 33:
                option33 = value == 1;
                break;
            case 34: {
                option34 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(206, value);
                }
                break;
            }
            case 36: {
                option36 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(208, value);
                }
                break;
            }
            case 37:
                option37 = value == 1;
                break;
            case 38: {
                option38 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.notifyEvent(209, value);
                }
                break;
            }
            default:
                break;
        }
    }
}
