package app.player;
import android.content.Context;
import android.media.AudioManager;
import media.player.core.MediaPlayer2;
import j.t.g.h0.api.Listener;
import app.player.device.BluetoothHelper;
import app.media.info.MediaInfo;
import app.media.info.MediaInfo2;
import app.player.stats.DefaultStatsCollector;
import app.player.stats.StatsCollector;
import app.render.PlayerManager;
import com.ss.texturerender.VideoSurface;

public class VideoPlayer {

    public int option57Value;
    public MediaInfo mediaInfo;
    public MediaPlayer2 mediaPlayer;
    public PlayerManager effectManager;
    public VideoSurface videoSurface;
    public int option650Value;
    public boolean stateFlag;
    public boolean option33Enabled;
    public int option4Value;
    public int option301Value;
    public int option302Value;
    public int auxValue;
    public int extraValue;
    public boolean extraFlag;
    public boolean surfaceMissingFlag;
    public int option55Value;
    public int option56Value;
    public int option50Value;
    public int option51Value;
    public boolean option52Overridden;
    public int option52Override;
    public int option26Value;
    public int option54Value;
    public int option160Value;
    public boolean option313Enabled;
    public int option424Value;
    public int option425Value;
    public int option530Value;
    public int option480Value;
    public int option29Value;
    public int option525Value;
    public int option499Value;
    public int option512Value;
    public int option533Value;
    public int cachedOption43;
    public int cachedOption44;
    public int cachedOption45;
    public int cachedOption46;
    public int cachedOption59;
    public int cachedOption58;
    public int openReason;
    public Context appContext;
    public Resolution currentResolution;
    public int option47Value;
    public StatsCollector statsCollector;
    public BluetoothHelper bluetoothHelper;

    public static long releaseTracks(MediaInfo mediaInfo, Resolution res) {
        // Nothing is recorded for a null resolution. Otherwise source 0 is built with flag false
        // and source 1 with flag true, and value 15 of each one that is built gets recorded.
        if (res != null) {
            MediaInfo2 audioInfo = mediaInfo.buildSourceWithFlag(res, 0, null, false);
            if (audioInfo != null) {
                TraceLogger.InstanceHolder.traceLogger.record(audioInfo.getValue(15));
            }

            MediaInfo2 videoInfo = mediaInfo.buildSourceWithFlag(res, 1, null, true);
            if (videoInfo != null) {
                TraceLogger.InstanceHolder.traceLogger.record(videoInfo.getValue(15));
            }
        }
        // The result is always 0.
        long ret = 0; return ret;
    }

    // Picks the available resolution closest to the requested one; for types 1 and 2
    // the tracks of every available resolution are released afterwards.
    public static Resolution selectResolution(MediaInfo mediaInfo, Resolution res, int type, Listener listener) {
        Resolution allRes = res;
        if (allRes != null) {
            Resolution[] resList = Resolution.getAllResolutions();
            int allCount = resList.length;
            // Starts at the count of all resolutions, which exceeds any possible ordinal distance,
            // so the first non-null available resolution always takes the lead.
            int minDist = allCount;

            Resolution[] availRes = mediaInfo.getSourceArray();
            // With no available resolutions, the requested one is returned unchanged.
            if (availRes != null && availRes.length != 0) {
                Resolution selectRes = allRes;

                for (Resolution aRes : availRes) {
                    if (aRes != null) {
                        int dist = Math.abs(aRes.ordinal() - allRes.ordinal());
                        // The strict comparison keeps the earlier entry on ties. For example,
                        // requesting ordinal 3 with available ordinals 1 and 5 (both distance 2)
                        // selects ordinal 1.
                        if (dist < minDist) {
                            minDist = dist;
                            selectRes = aRes;
                            if (dist == 0) {
                                allRes = selectRes;
                                break;
                            }
                        }
                    }
                }
                allRes = selectRes;
            }
        } else {
            // A null request skips the search and falls back to Standard without checking whether
            // it is available.
            allRes = Resolution.Standard;
        }
        if (type == 1 && allRes != null) {
            Resolution[] mediaSourceArray = mediaInfo.getSourceArray();
            if (mediaSourceArray != null && mediaSourceArray.length != 0) {
                for (Resolution source : mediaSourceArray) {
                    releaseTracks(mediaInfo, source);
                }
            }
        } else {
            if (type == 2 && allRes != null) {
                Resolution[] mediaSourceArray2 = mediaInfo.getSourceArray();
                if (mediaSourceArray2 == null || mediaSourceArray2.length == 0) {
                    return allRes;
                }
                for (Resolution source : mediaSourceArray2) {
                    releaseTracks(mediaInfo, source);
                }
            }
        }
        return allRes;
    }

    // Returns the integer value for the given option key, or -1 for unknown keys and on failure.
    public int getIntProperty(int key) {
        // Read once into a local so that each null check and the call after it use the same
        // reference.
        MediaPlayer2 player = mediaPlayer;
        int ret = -1;
        try {
            if (key == 0) {
                ret = player != null ? player.getIntOption(24, -1) : -1;
            } else if (key == 4) {
                ret = option4Value;
            } else if (key == 83) {
                BluetoothHelper helper = bluetoothHelper;
                if (helper != null) {
                    ret = helper.audioRouteMonitor.getState();
                }
            } else if (key == 84) {
                BluetoothHelper helper = bluetoothHelper;
                if (helper != null) {
                    Context context = appContext;
                    // 0 is PackageManager.PERMISSION_GRANTED. Without the permission the result is
                    // 0, while a missing helper leaves -1.
                    if (context != null && context.getPackageManager()
                            .checkPermission("android.permission.BLUETOOTH",
                            context.getPackageName()) == 0) {
                        ret = helper.bluetoothMonitor.getState();
                    } else {
                        ret = 0;
                    }
                }
            } else if (key == 301) {
                ret = option301Value;
            } else if (key == 302) {
                ret = option302Value;
            } else if (key == 424) {
                ret = option424Value;
            } else if (key == 425) {
                ret = option425Value;
            } else if (key == 700) {
                ret = player != null ? player.getIntOption(961, -1) : -1;
            } else if (key == 701) {
                ret = player != null ? player.getIntOption(569, -1) : -1;
            } else if (key == 26) {
                ret = option26Value;
            } else if (key == 29 || key == 494) {
                ret = option29Value;
            } else if (key == 33) {
                ret = option33Enabled ? 1 : 0;
            } else if (key == 160) {
                ret = option160Value;
            } else if (key == 256) {
                // With a player present the default here is 0, not -1, so a 0 result does not tell
                // whether the option is set. Keys 343 and 655 behave the same way.
                ret = player != null ? player.getIntOption(989, 0) : -1;
            } else if (key == 313) {
                ret = option313Enabled ? 1 : 0;
            } else if (key == 343) {
                ret = player != null ? player.getIntOption(643, 0) : -1;
            } else if (key == 371) {
                ret = player != null ? player.getIntOption(540, -1) : -1;
            } else if (key == 480) {
                ret = option480Value;
            } else if (key == 499) {
                ret = option499Value;
            } else if (key == 512) {
                ret = option512Value;
            } else if (key == 525) {
                ret = option525Value;
            } else if (key == 530) {
                ret = option530Value;
            } else if (key == 533) {
                ret = option533Value;
            } else if (key == 650) {
                ret = option650Value;
            } else if (key == 655) {
                ret = player != null ? player.getIntOption(541, 0) : -1;
            } else if (key == 660) {
                // Negative reasons are returned as they are; otherwise the surface state is mapped to an error code.
                if (openReason >= 0) {
                    if (videoSurface == null) {
                        // Both codes mean there is no surface; surfaceMissingFlag only chooses
                        // which one is reported.
                        ret = surfaceMissingFlag ? -7893 : -7897;
                    } else {
                        // Query 10 is checked before query 6, so a surface failing both reports
                        // -7894 or -7889, never -7899.
                        if (videoSurface.OooO0O0(10) != 1) {
                            if (effectManager != null && effectManager.hasEffect(0)) {
                                ret = -7894;
                            } else {
                                ret = -7889;
                            }
                        } else if (videoSurface.OooO0O0(6) != 1) {
                            ret = -7899;
                        } else {
                            ret = 0;
                        }
                    }
                } else {
                    ret = openReason;
                }
            } else if (key == 667) {
                // The result is 0 when there is no media info or no source for the current
                // resolution, which keeps it distinct from the -1 failure value.
                ret = 0;
                MediaInfo m = mediaInfo;
                if (m != null) {
                    MediaInfo2 src = m.buildSource(currentResolution, 0, null);
                    if (src != null) {
                        ret = src.getIntValue(41);
                    }
                }
            } else if (key == 40) {
                StatsCollector collector = statsCollector;
                // The cast throws for any other collector type, and the catch below turns that
                // into -1.
                ret = collector != null ? ((DefaultStatsCollector) collector).intValue : -1;
            } else if (key == 41) {
                StatsCollector collector = statsCollector;
                // Narrowing to int keeps only the low 32 bits of the long.
                ret = collector != null ? (int) ((DefaultStatsCollector) collector).longValue : -1;
            } else if (key == 42) {
                ret = player != null ? player.getIntOption(153, -1) : -1;
            } else if (key == 43) {
                // Re-queried on every call while the cached value is negative, so a -1 from the
                // player is retried next time. Keys 44 to 46 follow the same rule.
                if (cachedOption43 < 0 && player != null) {
                    cachedOption43 = player.getIntOption(157, -1);
                }
                ret = cachedOption43;
            } else if (key == 44) {
                if (cachedOption44 < 0 && player != null) {
                    cachedOption44 = player.getIntOption(158, -1);
                }
                ret = cachedOption44;
            } else if (key == 45) {
                if (cachedOption45 < 0 && player != null) {
                    cachedOption45 = player.getIntOption(141, -1);
                }
                ret = cachedOption45;
            } else if (key == 46) {
                if (cachedOption46 < 0 && player != null) {
                    cachedOption46 = player.getIntOption(140, -1);
                }
                ret = cachedOption46;
            } else if (key == 47) {
                ret = option47Value;
            } else if (key == 48) {
                if (appContext != null) {
                    // "audio" is Context.AUDIO_SERVICE and stream 3 is STREAM_MUSIC. Negative
                    // volumes are clamped to 0, and without a context the result stays -1.
                    AudioManager audioManager = (AudioManager) appContext.getSystemService("audio");
                    int volume = -1;
                    if (audioManager != null) {
                        volume = audioManager.getStreamMaxVolume(3);
                    }
                    ret = volume < 0 ? 0 : volume;
                }
            } else if (key == 49) {
                if (appContext != null) {
                    AudioManager audioManager = (AudioManager) appContext.getSystemService("audio");
                    int volume = -1;
                    if (audioManager != null) {
                        volume = audioManager.getStreamVolume(3);
                    }
                    ret = volume < 0 ? 0 : volume;
                }
            } else if (key == 50) {
                ret = option50Value;
            } else if (key == 51) {
                ret = option51Value;
            } else if (key == 52) {
                // An override, once flagged, replaces the computed value, including an override of
                // 0.
                ret = option52Overridden ? option52Override : computeOption52Value();
            } else if (key == 53) {
                BluetoothHelper helper = bluetoothHelper;
                ret = helper != null ? helper.getDeviceType() : -1;
            } else if (key == 54) {
                ret = option54Value;
            } else if (key == 55) {
                ret = option55Value;
            } else if (key == 56) {
                ret = option56Value;
            } else if (key == 57) {
                ret = option57Value;
            } else if (key == 58) {
                // Unlike keys 43 to 46, only exactly -1 triggers a re-query; any other negative
                // result stays cached. Key 59 behaves the same way.
                if (cachedOption58 == -1 && player != null) {
                    cachedOption58 = player.getIntOption(403, -1);
                }
                ret = cachedOption58;
            } else if (key == 59) {
                if (cachedOption59 == -1 && player != null) {
                    cachedOption59 = player.getIntOption(402, -1);
                }
                ret = cachedOption59;
            }
        } catch (Throwable ignored) {
            ret = -1;
        }
        return ret;
    }
}
