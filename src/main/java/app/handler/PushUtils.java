/*
 * Static helpers for a push SDK: boxed-type converters for settings, a cache of DeviceTokenRecord
 * entries, manifest checks for push components, custom notification sound download, APK Signing
 * Block lookup and parsing, URI helpers, monitor reporting, MAC address lookup and zlib inflation.
 * Shared state is small: configMap is built lazily from LocalFrequencySettings and written back
 * through saveConfig, monitorImpl receives monitor events, and ManifestChecker.providerInfos
 * caches the declared providers. findSigningBlock returns a little-endian buffer, which is the
 * byte order parseSigningBlock requires, so the two are meant to be called in that order.
 */
package app.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.PrivateApiLancet;
import com.bytedance.bdauditsdkbase.util.PrivateApiUtil;
import com.bytedance.push.settings.LocalFrequencySettings;
import com.bytedance.security.Sword.Sword;
import com.ss.android.message.NotifyService;
import com.ss.android.message.log.LogService;
import com.ss.android.pushmanager.setting.PushMultiProcessSharedProvider;

import j.g.n.g.executor.ThreadPools;
import app.device.DeviceUtils;
import app.log.Logger2;
import app.push.PushServiceLocator;
import app.push.bridge.PushMonitor;
import app.push.model.DeviceTokenRecord;
import app.push.monitor.MonitorEventListener;
import push.settings.SettingsRegistry;
import push.notification.ChannelCreateTask;
import app.push.sound.ChannelSoundCallback;
import app.push.sound.SoundCallback;
import push.notification.TaskHandlerHolder;
import app.device.rom2.BdPushLog;
import app.device.rom2.ComponentInfo2;
import app.device.rom2.ManifestChecker;
import app.reflect.MethodUtils;
import app.settings.convert.ActivityCallback;
import app.settings.convert.AppContext;
import app.settings.convert.AppLogListener;
import app.settings.convert.BooleanConverter;
import app.settings.convert.CacheEntry;
import app.settings.convert.ClickContainer;
import app.settings.convert.EmptyCallback;
import app.settings.convert.EventSender;
import app.settings.convert.FileChannelCloser;
import app.settings.convert.FriendListAdapter;
import app.settings.convert.GameRtcService;
import app.settings.convert.JsonArrayType;
import app.settings.convert.JsonObjectConverter;
import app.settings.convert.ListenerRegistry;
import app.settings.convert.RoomEvents;
import app.settings.convert.RostrumAction;
import app.settings.convert.RostrumRequest;
import app.settings.convert.ShortConverter;
import app.settings.convert.VideoMenuPresenter;
import app.settings.impl.StringConverter;
import app.settings.factory.SettingsFactory;
import app.signature.ApkSignatureException;
import app.signature.Pair;
import app.util.CommonUtils;
import service.ServiceRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUtils {
    /**
     * Receives every event passed to sendMonitorEvent; while it is null those events are logged as
     * errors and only reach the registry PushMonitor.
     */
    public static MonitorEventListener monitorImpl = null;
    /**
     * Token records keyed by DeviceTokenRecord.type; stays null until initConfigMap runs and is
     * read or written under the class lock in getConfig and saveConfig.
     */
    public static Map<Integer, DeviceTokenRecord> configMap;

    /**
     * 在整个 setting 体系中，绑定 key 和 converter，方便转换。
     *
     * @param tClass 方便转换的class
     * @return 对应 tClass 的转换协议
     */
    @SuppressWarnings({"WeakerAccess", "rawtypes"})
    public static StringConverter getConverter(Class<?> tClass) {
        //noinspection unchecked
        if (Integer.class.isAssignableFrom(tClass)) {
            // Each boxed type gets its own converter pair built by SettingsFactory.create; only
            // wrapper classes match, so a primitive such as int.class reaches the final else and
            // throws.
            return SettingsFactory.create(RoomEvents.class, AppContext.converter);
        } else if (Boolean.class.isAssignableFrom(tClass)) {
            return SettingsFactory.create(EventSender.class, BooleanConverter.converter);
        } else if (Float.class.isAssignableFrom(tClass)) {
            return SettingsFactory.create(CacheEntry.class, FriendListAdapter.converter);
        } else if (Double.class.isAssignableFrom(tClass)) {
            return SettingsFactory.create(VideoMenuPresenter.class, ClickContainer.converter);
        } else if (Long.class.isAssignableFrom(tClass)) {
            return SettingsFactory.create(RostrumAction.class, EmptyCallback.converter);
        } else if (Integer.class.isAssignableFrom(tClass)) {
            return SettingsFactory.create(RoomEvents.class, FileChannelCloser.converter);
        } else if (Short.class.isAssignableFrom(tClass)) {
            return SettingsFactory.create(ListenerRegistry.class, ShortConverter.converter);
        } else if (String.class.isAssignableFrom(tClass)) {
            return SettingsFactory.create(GameRtcService.class, ActivityCallback.converter);
        } else if (JSONObject.class.isAssignableFrom(tClass)) {
            return SettingsFactory.create(RostrumRequest.class, JsonObjectConverter.converter);
        } else if (JSONArray.class.isAssignableFrom(tClass)) {
            return SettingsFactory.create(JsonArrayType.class, AppLogListener.converter);
        } else {
            // Any other class fails fast with its name in the message, e.g. Character.class.
            throw new RuntimeException(CommonUtils.concatClass("not support convert class ", tClass));
        }
    }

    /**
     * Builds configMap only once, and its only callers, getConfig and saveConfig, run under the
     * class lock.
     */
    @SuppressLint("CI_UseSparseArrays")
    public static void initConfigMap(Context context) {
        // Once built the map is never reloaded from settings, so later edits must go through
        // saveConfig to stay in step with storage.
        if (configMap != null) {
            return;
        }
        // An absent cache yields an empty map rather than null, so later calls skip this load.
        List<DeviceTokenRecord> events = SettingsRegistry.getSettings(context, LocalFrequencySettings.class).getTokenCache();
        if (events == null) {
            configMap = new HashMap<>();
        } else {
            Map<Integer, DeviceTokenRecord> map = new HashMap<>();
            for (DeviceTokenRecord event : events) {
                if (event == null) {
                    continue;
                }
                // Null records are skipped; if two records share a type, the later one in the list
                // wins.
                map.put(event.type, event);
            }
            configMap = map;
        }
    }

    /**
     * 检验宿主清单文件中Push组件的配置是否有错
     *
     * @param context 应用上下文环境变量
     * @param logTag  Log打印tag
     * @return true，组件配置正确。false，组件配置缺失或错误。
     */
    public static boolean checkPushComponents(Context context, String logTag)
            throws PackageManager.NameNotFoundException {
        // Requires the notification service to run in the ":push" process and to declare the push
        // service action in an intent filter.
        ComponentInfo2 notifyService = new ComponentInfo2(NotifyService.class.getName());
        notifyService.processName = CommonUtils.appendPackageName(context, new StringBuilder(), ":push");
        notifyService.intentFilters.add(
                new ComponentInfo2.ComponentIntentFilter(Arrays.asList("com.ss.android.message.action.PUSH_SERVICE")));
        // The log service is only required to be in the ":push" process, with no intent filter.
        ComponentInfo2 logService = new ComponentInfo2(LogService.class.getName());
        logService.processName = CommonUtils.appendPackageName(context, new StringBuilder(), ":push");
        // The non-short-circuit & makes the provider check run and log its errors even when the
        // component check already failed.
        return ManifestChecker.checkComponents(context, logTag, "Push",
                Arrays.asList(new ComponentInfo2[]{notifyService, logService})
        ) & checkPushProviders(context, logTag);
    }

    /**
     * Checks that the shared settings provider is declared in the main process with the authority
     * "<package>.push.SHARE_PROVIDER_AUTHORITY", logging every mismatch rather than stopping at
     * the first.
     */
    private static boolean checkPushProviders(Context context, String logTag)
            throws PackageManager.NameNotFoundException {
        ComponentInfo2 sharedProvider = new ComponentInfo2(PushMultiProcessSharedProvider.class.getName());
        sharedProvider.processName = context.getPackageName();
        sharedProvider.authorities = CommonUtils.appendPackageName(context, new StringBuilder(), ".push.SHARE_PROVIDER_AUTHORITY");
        List<ComponentInfo2> requiredContentProviders = Arrays.asList(sharedProvider);
        if (requiredContentProviders == null || requiredContentProviders.isEmpty()) {
            return true;
        }
        boolean result = true;
        // Providers declared in the manifest are read once and cached (flags 520: providers, including disabled ones)
        if (ManifestChecker.providerInfos == null) {
            // Double-checked locking on ManifestChecker; if the package declares no providers the
            // cache stays null and the next call queries PackageManager again.
            synchronized (ManifestChecker.class) {
                if (ManifestChecker.providerInfos == null) {
                    ProviderInfo[] declaredProviders = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.MATCH_DISABLED_COMPONENTS).providers;
                    if (declaredProviders != null) {
                        ManifestChecker.providerInfos = Arrays.asList(declaredProviders);
                    }
                }
            }
        }
        List<ProviderInfo> providers = ManifestChecker.providerInfos;
        // Objects.requireNonNull throws a NullPointerException if the locator's event cache is
        // unset, before anything is logged.
        if (providers == null || providers.size() == 0) {
            Objects.requireNonNull(PushServiceLocator.instance.eventCache);
            BdPushLog.logError(logTag, "Push need to declare ContentProvider(s) " + requiredContentProviders);
            return false;
        }
        // Required providers whose name matches no declared provider are collected here and
        // reported together after the loop.
        List<ComponentInfo2> missingProviders = new ArrayList<>();
        for (ComponentInfo2 requiredProvider : requiredContentProviders) {
            boolean found = false;
            for (ProviderInfo provider : providers) {
                if (!TextUtils.equals(provider.name, requiredProvider.name)) {
                    continue;
                }
                found = true;
                // A provider found under the right name but in another process still counts as
                // found; only the result becomes false.
                if (!TextUtils.equals(requiredProvider.processName, provider.processName)) {
                    Objects.requireNonNull(PushServiceLocator.instance.eventCache);
                    BdPushLog.logError(logTag, CommonUtils.newBuilderWithText("Push").append(requiredProvider.name).append(" should be declared in process ").append(requiredProvider.processName).append(", but now is ").append(provider.processName).toString());
                    result = false;
                }
                // The authority is compared only when the required entry sets one, which it always
                // does here.
                if (!TextUtils.isEmpty(requiredProvider.authorities)) {
                    if (!TextUtils.equals(provider.authority, requiredProvider.authorities)) {
                        Objects.requireNonNull(PushServiceLocator.instance.eventCache);
                        BdPushLog.logError(logTag, CommonUtils.newBuilderWithText("Push").append(requiredProvider.name).append(" need permission(s) {").append(requiredProvider.authorities).append("}, but now is").append(provider.authority).toString());
                        result = false;
                    }
                }
                // Only the first provider with a matching name is checked
                break;
            }
            // found is false only when no declared provider had the required name.
            if (!found) {
                missingProviders.add(requiredProvider);
            }
        }
        // Any missing provider makes the whole check fail even if every found provider was
        // correct.
        if (!missingProviders.isEmpty()) {
            result = false;
            Objects.requireNonNull(PushServiceLocator.instance.eventCache);
            BdPushLog.logError(logTag, "Push .You should declare activities {" + missingProviders + "} in AndroidManifest.xml");
        }
        return result;
    }

    /**
     * Returns obj unchanged so callers can check and assign in one expression; null throws
     * IllegalArgumentException with errMsg.
     */
    public static <T> T checkNotNull(T obj, String errMsg) {
        if (obj == null) {
            throw new IllegalArgumentException(errMsg);
        }
        return obj;
    }

    /**
     * Deep copy made by serializing and re-parsing; null input or any parse failure yields null.
     */
    public static JSONObject copyJson(JSONObject src) {
        if (src == null) {
            return null;
        }
        try {
            return new JSONObject(src.toString());
        } catch (Throwable e) {
        }
        return null;
    }


    /**
     * 创建自定义铃声channel
     *
     * @param taskHandlerHolder 持有回调Handler的任务容器
     *                          <p>
     *                          1.校验铃声url
     *                          2.该mp3本地已存在时直接回调，否则提交异步下载任务
     */
    public static boolean downloadCustomSound(Context context, final TaskHandlerHolder taskHandlerHolder, String soundUrl, String soundName, SoundCallback soundCallback) {
        // Returns true once the sound is available or a download has been queued, not when the
        // download finishes; false means the caller gets no callback from here.
        if (taskHandlerHolder == null) {
            return false;
        }
        if (TextUtils.isEmpty(soundUrl))
            return false;
        if ((soundUrl.contains("http://") || soundUrl.contains("https://")) && soundUrl.endsWith("mp3")) {
            try {
                // An empty path means the ringtone directory is unavailable or soundName escapes
                // it, see getSoundFilePath.
                String soundPath = getSoundFilePath(context, soundName);
                if (TextUtils.isEmpty(soundPath)) {
                    return false;
                }
                File mp3File = new File(soundPath);
                if (!mp3File.exists()) {
                    //1. Download custom Sound from the network
                    if (taskHandlerHolder.handler == null) {
                        // ChannelCreateTask reports back through this handler, so a holder without
                        // one gets a main-looper handler before the task is queued.
                        taskHandlerHolder.handler = new Handler(Looper.getMainLooper());
                    }
                    // The download runs on the shared download executor; soundCallback is invoked
                    // later by the task, not by this method.
                    ChannelCreateTask channelCreateTask = new ChannelCreateTask(taskHandlerHolder, soundUrl, soundPath, soundCallback);
                    ThreadPools.DOWNLOAD_EXECUTOR.submit(channelCreateTask);
                    return true;

                } else {
                    //2. If Custom Sound exists（Already Downloaded）
                    ((ChannelSoundCallback) soundCallback).onCreated(soundPath);
                    // When the file already exists soundCallback must be a ChannelSoundCallback;
                    // any other type throws ClassCastException, which the catch below logs before
                    // returning false.
                    return true;
                }
            } catch (Throwable e) {
                // Any failure, including a bad callback type, is only logged and the method falls
                // through to return false.
                BdPushLog.logInfo("CustomSoundUtils", CommonUtils.newBuilderWithText("Failed to create custom sound channel, create default channel！").append(e.getMessage()).toString());
            }
        }
        return false;
    }

    /**
     * Skips the first startIndex bytes, decodes the rest as a string in the platform default
     * charset and passes it to Sword.clientUnpackedBase64; any failure is logged and gives null.
     */
    public static byte[] decryptBytes(byte[] bytes, int startIndex) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            // A startIndex beyond the array length throws here and is caught below, giving null.
            String temp = new String(bytes, startIndex, bytes.length - startIndex);
            return Sword.clientUnpackedBase64(temp);
        } catch (Throwable throwable) {
            BdPushLog.logError("", CommonUtils.newBuilderWithText("decrypt error:").append(Log.getStackTraceString(throwable)).toString());
        }
        return null;
    }

    /**
     * Finds the ZIP EOCD record, follows its central directory offset and reads the whole APK
     * Signing Block that ends right before the central directory; returns the block buffer and its
     * file offset.
     */
    public static Pair<ByteBuffer, Long> findSigningBlock(FileChannel apk)
            throws IOException, ApkSignatureException {
        // ZIP End of Central Directory (EOCD) record:
        // OFFSET       DATA TYPE  DESCRIPTION
        // * @+0  bytes uint32:    ZIP End of central directory signature
        // * @+4  bytes uint16:    Number of this disk
        // * @+6  bytes uint16:    Disk where central directory starts
        // * @+8  bytes uint16:    Number of central directory records on this disk
        // * @+10 bytes uint16:    Total number of central directory records
        // * @+12 bytes uint32:    Size of central directory (bytes)
        // * @+16 bytes uint32:    Offset of start of central directory, relative to start of
        //                         archive
        // * @+20 bytes uint16:    Comment length
        // * @+22 bytes Comment
        //
        // The APK Signing Block lies right before the ZIP Central Directory and ends with
        // its size (uint64) followed by a 16-byte magic.
        final long fileSize = apk.size();
        if (fileSize < 22) {
            throw new IOException(
                    "APK too small for ZIP End of Central Directory (EOCD) record");
        }
        // Scan backwards for the EOCD record; its comment may be up to 0xffff bytes long.
        long headerAndCommentOffset = Math.min(fileSize - 22, 0xffff);
        // i is the candidate comment length; with no comment the EOCD starts at fileSize - 22,
        // e.g. 978 for a 1000-byte file.
        for (int i = 0; i <= headerAndCommentOffset; ++i) {
            // Each step moves the candidate EOCD one byte earlier, so a 10-byte comment is found
            // at i = 10.
            long position = fileSize - 22 - i;
            ByteBuffer header = ByteBuffer.allocate(4);
            apk.position(position);
            apk.read(header);
            header.order(ByteOrder.LITTLE_ENDIAN);
            int magic = header.getInt(0);
            // Skips positions without the EOCD signature.
            if (magic != 0x06054b50) {
                continue;
            }

            ByteBuffer commentAndlengthBuff = ByteBuffer.allocate(2);
            apk.position(position + 20);
            apk.read(commentAndlengthBuff);
            commentAndlengthBuff.order(ByteOrder.LITTLE_ENDIAN);
            short commentLength = commentAndlengthBuff.getShort(0);
            // The stored comment length must equal the distance to the end of file, which rejects
            // signature bytes that merely occur inside a comment.
            if (commentLength != i) {
                continue;
            }

            // Read the "start of central directory" section
            ByteBuffer cdGivenOffset = ByteBuffer.allocate(4);
            cdGivenOffset.order(ByteOrder.LITTLE_ENDIAN);
            // The central directory offset sits at EOCD + 16, i.e. fileSize - commentLength - 6;
            // with no comment in a 1000-byte file that is byte 994.
            long startOfCentralDirPosition = apk.size() - commentLength - 6;
            apk.position(startOfCentralDirPosition);
            apk.read(cdGivenOffset);
            long cdnfo = cdGivenOffset.getInt(0);

            // It's a lot easier to do math in longs
            long cdOffset = cdnfo;
            // The signing block needs at least a 24-byte footer plus its 8-byte leading size
            // before the central directory, hence 32.
            if (cdOffset < 32) {
                throw new ApkSignatureException(
                        CommonUtils.concatLong("APK too small for APK Signing Block. ZIP Central"
                                + " Directory offset: ", + cdOffset));
            }

            /*
             * Read the 24-byte footer before the Central Directory: the uint64 block size,
             * followed by the magic. [cdOffset - uint64Value - 8] is where the block starts.
             */
            long uint64Size = cdOffset - 24;
            // The footer occupies [cdOffset - 24, cdOffset): 8 bytes of size, then 16 bytes of
            // magic read as two little-endian longs.
            apk.position(uint64Size);
            ByteBuffer magicSection = ByteBuffer.allocate(24);
            apk.read(magicSection);
            magicSection.order(ByteOrder.LITTLE_ENDIAN);
            long magicLow = magicSection.getLong(8);
            long magicHi = magicSection.getLong(16);
            // A valid EOCD without the magic footer throws rather than scanning on, so an unsigned
            // APK ends here.
            if (magicLow != 2334950737559900225L /* "APK Sig " */
                    || magicHi != 3617552046287187010L /* "Block 42" */) {
                throw new ApkSignatureException("No APK Signing Block before ZIP Central Directory");
            }

            // magic correct, now take the size of the block from the start of the footer
            long storedValueB = magicSection.getLong(0);
            // The size must at least cover the footer and fit an int buffer after adding the
            // 8-byte leading size field.
            if (storedValueB < magicSection.capacity() ||
                    storedValueB > Integer.MAX_VALUE - 8) {
                throw new ApkSignatureException(CommonUtils.concatLong("APK Signing Block size out of range: ", + storedValueB));
            }
            // NB: storedValueB does not include the size field at the start of the block.
            int totalSize = (int) (8 + storedValueB);
            // Example: cdOffset 5000 and stored size 992 give totalSize 1000 and a block starting
            // at byte 4000.
            long blockStarts = cdOffset - totalSize;
            if (blockStarts < 0) {
                throw new ApkSignatureException(CommonUtils.concatLong("APK Signing Block offset out of range: ", + blockStarts));
            }
            apk.position(blockStarts);
            // The buffer holds the whole block, leading size through magic, and is set to little
            // endian before returning.
            ByteBuffer hopefullyBlockA = ByteBuffer.allocate(totalSize);
            apk.read(hopefullyBlockA);

            hopefullyBlockA.order(ByteOrder.LITTLE_ENDIAN);
            long hopefullyBlockStart = hopefullyBlockA.getLong(0);
            // The leading size must equal the footer size, which guards against a footer that only
            // looks valid.
            if (hopefullyBlockStart != storedValueB) {
                throw new ApkSignatureException(CommonUtils.buildStringLongString("APK Signing Block sizes in header and footer do not match: ", hopefullyBlockStart, " vs ").append(storedValueB).toString());
            }
            // The returned buffer's position is at its end after the read; parseSigningBlock works
            // from absolute indices and does not rely on it.
            return new Pair<ByteBuffer, Long>(hopefullyBlockA, blockStarts);
        }
        // Reached when no offset within the last 65535 + 22 bytes holds a matching EOCD.
        throw new IOException("ZIP End of Central Directory (EOCD) record not found");
    }

    /**
     * Splits a whole signing block, as returned by findSigningBlock, into its ID-value entries;
     * each value is a slice sharing content with the input buffer.
     */
    public static Map<Integer, ByteBuffer> parseSigningBlock(
            ByteBuffer apkSigningBlock) throws ApkSignatureException {
        /*
         * FORMAT:
         * uint64:  size (excluding this field)
         * repeated ID-value pairs:
         *     uint64:           size (excluding this field)
         *     uint32:           ID
         *     (size - 4) bytes: value
         * uint64:  size (same as the one at the start)
         * uint128: magic
         */

        if (apkSigningBlock.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }

        int lastPart = apkSigningBlock.capacity();
        // The entries lie between the 8-byte leading size and the 24-byte footer; a 1000-byte
        // block gives entries in bytes 8 to 976.
        int firstPart = apkSigningBlock.capacity() - 24;
        if (firstPart < 8) {
            throw new IllegalArgumentException(CommonUtils.concatIntStrInt("end < start: ", firstPart, " < ", 8));
        }
        if (firstPart > apkSigningBlock.capacity()) {
            throw new IllegalArgumentException("end > capacity: " + firstPart + " > " + lastPart);
        }
        // The input's position and limit are saved so the caller's buffer is left as it was.
        int originalLimit = apkSigningBlock.limit();
        int originalPosition = apkSigningBlock.position();
        ByteBuffer pairs;
        try {
            // Slice out the ID-value pairs between the leading size field and the 24-byte footer
            apkSigningBlock.position(0);
            // Limit is set before moving to 8 so the slice covers only the entry area.
            apkSigningBlock.limit(firstPart);
            apkSigningBlock.position(8);
            pairs = apkSigningBlock.slice();
            pairs.order(apkSigningBlock.order());
        } finally {
            // Position is reset to 0 first because setting a position beyond the current limit
            // would throw.
            apkSigningBlock.position(0);
            apkSigningBlock.limit(originalLimit);
            apkSigningBlock.position(originalPosition);
        }
        // LinkedHashMap keeps entries in file order; a repeated ID replaces the earlier value.
        Map<Integer, ByteBuffer> result = new LinkedHashMap<>();
        int blockStartPos = 0;
        while (pairs.hasRemaining()) {
            blockStartPos += 1;
            if (pairs.remaining() < 8) {
                throw new ApkSignatureException(CommonUtils.concatInt("Insufficient data to read size of APK Signing Block entry #", blockStartPos));
            }
            // Each entry length counts the 4-byte ID plus the value, so it must be at least 4.
            long pairLengthLong = pairs.getLong();
            if (pairLengthLong < 4 || pairLengthLong > Integer.MAX_VALUE) {
                throw new ApkSignatureException("APK Signing Block entry #" + blockStartPos
                        + " size out of range: " + pairLengthLong);
            }
            int pairLength = (int) pairLengthLong;
            // nextPair is computed before reading the ID; e.g. a length of 12 holds a 4-byte ID
            // and an 8-byte value, and the next entry begins 12 bytes after the length field.
            int nextPair = pairs.position() + pairLength;
            if (pairLength > pairs.remaining()) {
                throw new ApkSignatureException("APK Signing Block entry #" + blockStartPos
                        + " size out of range: " + pairLength
                        + ", available: " + pairs.remaining());
            }
            int id = pairs.getInt();
            // getByteBuffer already advances past the value; the explicit reposition keeps the
            // loop aligned with the declared length.
            ByteBuffer value = getByteBuffer(pairs, pairLength - 4);
            result.put(id, value);
            pairs.position(nextPair);
        }
        return result;
    }

    /**
     * Returns a slice of the next size bytes and advances source past them; the source limit is
     * restored even if slicing fails.
     */
    private static ByteBuffer getByteBuffer(
            ByteBuffer source, int size) throws BufferUnderflowException {
        if (size < 0) {
            throw new IllegalArgumentException(CommonUtils.concatInt("size: ", + size));
        }
        int originalLimit = source.limit();
        int position = source.position();
        int endPosition = position + size;
        // endPosition < position catches int overflow when size is huge.
        if ((endPosition < position) || (endPosition > originalLimit)) {
            throw new BufferUnderflowException();
        }
        // The temporary limit bounds the slice to exactly size bytes.
        source.limit(endPosition);
        try {
            ByteBuffer result = source.slice();
            result.order(source.order());
            source.position(endPosition);
            return result;
        } finally {
            source.limit(originalLimit);
        }
    }

    /**
     * Returns null when no record of that type is cached.
     */
    public static synchronized DeviceTokenRecord getConfig(Context context, int type) {
        initConfigMap(context);
        if (configMap == null) {
            return null;
        }
        return configMap.get(type);
    }

    /**
     * 解析当前选中的自定义铃声序号（来自 soundName 末位数字，或 mCustomSound），
     * 并返回 mAllCustomSound 中对应的值。
     *
     * @return 序号无效时返回 -1
     */
    public static int parseSoundIndex(String soundName, int[] mAllCustomSound, String mCustomSound) {
        int index = -1;
        if (!TextUtils.isEmpty(soundName)) {
            // Names starting with "custom_sound" use only their last character, so "custom_sound3"
            // gives 3 but "custom_sound12" gives 2; other names must parse whole, e.g. "4".
            String tempName = soundName.startsWith("custom_sound") ? soundName.substring(soundName.length() - 1) : soundName;
            try {
                index = Integer.parseInt(tempName);
            } catch (Throwable e) {
            }
        }
        // mCustomSound is consulted only when soundName gives no index; a parsed value of -1 also
        // falls through to it.
        if (index == -1) {
            if (!TextUtils.isEmpty(mCustomSound)) {
                try {
                    index = Integer.parseInt(mCustomSound);
                } catch (Throwable thr) {
                }

            }
        }
        // Returns the array value at the index, not the index itself; e.g. index 1 with {10, 20}
        // returns 20, and index 2 returns -1.
        return (index < 0 || mAllCustomSound == null || mAllCustomSound.length <= index ? -1 : mAllCustomSound[index]);
    }

    public static Uri getResourceUri(Context context, int resId) {
        return Uri.parse(CommonUtils.newBuilderWithText("android.resource://").append(context.getPackageName()).append("/").append(resId).toString());
    }

    public static Method getDeclaredMethodCompat(Class<?> clazz, String methodName, Class... parameterTypes) {
        if (isSdkAtLeastP()) {
            Method method = null;
            try {
                // From SDK P on, getDeclaredMethod is looked up and invoked through reflection
                // with clazz as receiver; any failure, including a missing method, returns null.
                method = (Method) Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class).invoke(clazz, methodName, parameterTypes);
                method.setAccessible(true);
            } catch (Throwable t) {
            }
            return method;
        } else {
            // Below P the lookup is delegated to MethodUtils.findMethod.
            return MethodUtils.findMethod(clazz, methodName, parameterTypes);
        }
    }

    /**
     * Returns the hardware address of the first interface named wlan0 or eth0 that reports one,
     * formatted by formatMacAddress; otherwise null.
     */
    public static String getMacAddress() {
        try {
            com.bytedance.knot.base.Context.createInstance(null, null,
                    "com/bytedance/privacy/proxy/utils/MacAddressUtils", "getMacAddressNew", "");
            // The privacy audit SDK decides whether the real network interfaces may be read
            Enumeration<NetworkInterface> networkInterfaces;
            if (PrivateApiReportHelper.isAllowNetwork()) {
                PrivateApiReportHelper.record("java.net.NetworkInterface.getNetworkInterfaces", "",
                        "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                // This branch records the call with the audit helper, then enumerates the real
                // interfaces.
                networkInterfaces = NetworkInterface.getNetworkInterfaces();
            } else {
                PrivateApiReportHelper.record("java.net.NetworkInterface.getNetworkInterfaces", Util.printTrack(false),
                        "PRIVATE_API_CALL");
                PrivateApiUtil.tryThrowExceptionOnLocalTest("getNetworkInterfaces");
                // When not allowed, an empty enumeration is used, so the loop finds nothing and
                // null is returned.
                networkInterfaces = new PrivateApiLancet.EmptyNetworkInterfaces();
            }
            if (networkInterfaces == null) {
                return null;
            }
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (networkInterface == null) {
                    continue;
                }
                String name = networkInterface.getName();
                // Only these two interface names are considered, in the order the system
                // enumerates them.
                if (!TextUtils.equals(name, "wlan0") && !TextUtils.equals(name, "eth0")) {
                    continue;
                }
                String macAddress = formatMacAddress(networkInterface);
                if (!TextUtils.isEmpty(macAddress)) {
                    return macAddress;
                }
            }
        } catch (SocketException e) {
        }
        return null;
    }

    public static String normalizeUri(String dataString) {
        Uri data = Uri.parse(dataString);
        // Non-hierarchical URIs such as "mailto:x" give null.
        if (!data.isHierarchical()) {
            return null;
        }

        // Scheme-less input is returned unchanged.
        if (!TextUtils.isEmpty(data.getScheme())) {
            String authority = data.getAuthority();
            String path = data.getPath();
            return "//" + authority + path;
        } else {
            return dataString;
        }
    }

    /**
     * Returns "<external ringtones dir>/<soundName>.mp3", or an empty string when the directory is
     * unavailable or cannot be created.
     */
    public static String getSoundFilePath(Context context, String soundName) {
        File internalFile = context.getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
        // getExternalFilesDir returns null when external storage is not available.
        if (internalFile == null) {
            return "";
        }
        if (!internalFile.exists()) {
            if (!internalFile.mkdir())
                return "";
        }
        String soundPath = CommonUtils.concatFour(internalFile.getAbsolutePath(), "/", soundName, ".mp3");
        try {
            String basePath = internalFile.getCanonicalPath();
            String filePath = new File(soundPath).getCanonicalPath();
            // Canonicalizing rejects names that leave the directory; e.g. soundName "../x"
            // resolves outside it and gives "".
            if (!filePath.startsWith(basePath + File.separator)) {
                return "";
            }
        } catch (IOException e) {
            return "";
        }
        return soundPath;
    }

    public static String getUriPrefix(String uriStr) {
        Uri uri = Uri.parse(uriStr);
        if (!uri.isHierarchical()) {
            return null;
        }
        StringBuilder uriString = new StringBuilder();
        if (!TextUtils.isEmpty(uri.getScheme())) {
            String authority = uri.getAuthority();
            String path = uri.getPath();
            uriString.append(uri.getScheme()).append("://").append(authority);
            uriString.append(path);
        } else {
            // Scheme-less URIs are rebuilt with a leading "//".
            uriString.append("//").append(uri.getAuthority()).append(uri.getPath());
        }
        return uriString.toString();
    }

    /**
     * On these brands a plain file Uri is returned instead of a FileProvider Uri.
     *
     * @param context  context
     * @param fileName 文件名称（路径）
     */
    public static Uri getFileUri(Context context, String fileName) {
        if (DeviceUtils.isBrand("huawei") || DeviceUtils.isBrand("honor") || DeviceUtils.isBrand("oppo") || DeviceUtils.isBrand("vivo")) {
            return Uri.fromFile(new File(fileName));
        }
        // Otherwise the file must be within a path the "<package>.push.file_provider" FileProvider
        // exposes; FileProvider throws IllegalArgumentException if it is not.
        return FileProvider.getUriForFile(context, CommonUtils.appendPackageName(context, new StringBuilder(), ".push.file_provider"), new File(fileName));
    }

    /**
     * Always throws; it never returns a value.
     */
    public static String throwDeprecatedApi() {
        throw new RuntimeException("调用废弃接口，请升级SettingsX的apt");
    }

    /**
     * 兼容Json解析中的boolean值。
     * <p>
     * 当json key对应的value值分别为
     * {@code true、"true"、1 }时，返回true。
     * <p>
     * 当json key对应的value值分别为
     * {@code false、"false"、0 }时，返回false。
     *
     * @param jsonObject {@link JSONObject}。
     * @param key        json key。
     * @return 如果json中不存在此key或者无法解析，返回false。
     */
    public static boolean optBooleanValue(JSONObject jsonObject, String key) {
        boolean result = false;
        Object object = jsonObject.opt(key);
        Boolean booleanResult = null;
        if (object instanceof Boolean) {
            booleanResult = (Boolean) object;
        } else if (object instanceof Integer) {
            // Only Integer values are checked, so a Long or Double 1 stays unresolved and gives
            // false.
            final int integerValue = (Integer) object;
            if (1 == integerValue) {
                booleanResult = Boolean.TRUE;
            } else if (0 == integerValue) {
                booleanResult = Boolean.FALSE;
            }
        } else if (object instanceof String) {
            final String stringValue = (String) object;
            // Strings compare case-insensitively for true and false, e.g. "TRUE"; "1" and "0" must
            // match exactly, so " 1" gives false.
            if ("true".equalsIgnoreCase(stringValue) || "1".equals(stringValue)) {
                booleanResult = Boolean.TRUE;
            } else if ("false".equalsIgnoreCase(stringValue) || "0".equals(stringValue)) {
                booleanResult = Boolean.FALSE;
            }
        }
        if (null != booleanResult) {
            result = booleanResult;
        }
        return result;
    }

    public static boolean isValidUri(String dataString) {
        if (TextUtils.isEmpty(dataString)) {
            return false;
        }
        Uri uri = Uri.parse(dataString);
        return uri.isHierarchical();
    }

    public static boolean isSdkAtLeastP() {
        // Also accepts API 27 preview builds whose PREVIEW_SDK_INT is positive.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 && Build.VERSION.PREVIEW_SDK_INT > 0);
    }

    /**
     * category must be non-null because is_new_user is written into it before anything else; only
     * JSONException is caught there.
     */
    public static void sendMonitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extraLog) {
        try {
            category.put("is_new_user", PushServiceLocator.instance.pushController.newUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BdPushLog.logDebug("Monitor", "serviceName=" + serviceName + ", category=" + category + ", metric=" + metric + ", extraLog=" + extraLog);

        // monitorImpl receives the caller's objects, including the added is_new_user field.
        if (monitorImpl != null) {
            monitorImpl.monitorEvent(serviceName, category, metric, extraLog);
        } else {
            BdPushLog.logError("Monitor", "monitor impl is null when send event = " + serviceName);
        }
        // The registry monitor gets deep copies made after monitorImpl ran, so changes it made to
        // the objects show up in the copies.
        ServiceRegistry.get(PushMonitor.class)
                .monitorEvent(serviceName, copyJson(category), copyJson(metric), copyJson(extraLog));
    }

    /**
     * Logs only when Logger2 is enabled; map is appended through its toString, so null prints as
     * "null".
     */
    public static void logException(String msg, Throwable t, Map map) {
        if (Logger2.isEnabled()) {
            Logger2.logError("PrivacyProxy", "onException: " + msg + ", " + map, t);
        }
    }

    public static void reportError(String error_location, String error_detail) {
        JSONObject category = new JSONObject();
        try {
            // app_id is always 0; null location or detail is left out of the object.
            category.putOpt("app_id", 0);
            if (error_location != null) {
                category.putOpt("error_location", error_location);
            }
            if (error_detail != null) {
                category.putOpt("error_detail", error_detail);
            }
        } catch (Throwable e) {
        }
    }

    public static void throwDeprecatedSettings() {
        throw new RuntimeException("调用废弃接口，请升级SettingsX的apt");
    }

    public static void reportStatus(boolean success, String error_detail) {
        JSONObject category = new JSONObject();
        try {
            // Status is 0 for success and 1 for failure; a null detail is left out.
            category.putOpt("status", success ? 0 : 1);
            category.putOpt("app_id", 0);
            if (error_detail != null) {
                category.putOpt("error_detail", error_detail);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Loads the cache if needed, then persists every cached record, not just the new one; config
     * must be non-null because its type is read.
     */
    public static synchronized void saveConfig(Context context, DeviceTokenRecord config) {
        initConfigMap(context);
        if (configMap == null) return;
        // A record with an existing type replaces the old one.
        configMap.put(config.type, config);

        // The list order follows HashMap iteration, not insertion order.
        SettingsRegistry.getSettings(context, LocalFrequencySettings.class).setTokenCache(new ArrayList<>(configMap.values()));
    }


    /**
     * Status is 0 for success and 1 for failure, with app_id fixed at 0.
     */
    public static void reportHotfixPatch(boolean success, String sdk_patch_name, int hotfix_patch_version) {
        JSONObject category = new JSONObject();
        try {
            category.putOpt("status", success ? 0 : 1);
            category.putOpt("app_id", 0);
            category.putOpt("sdk_patch_name", sdk_patch_name);
            category.putOpt("hotfix_patch_version", hotfix_patch_version);
        } catch (Throwable e) {
        }
    }

    /**
     * Formats a hardware address as uppercase hex pairs joined by colons; e.g. bytes {0x0A, 0xFF}
     * give "0A:FF"; a missing or empty address gives null.
     */
    public static String formatMacAddress(NetworkInterface i) {
        byte[] mac = null;
        try {
            mac = i.getHardwareAddress();
        } catch (SocketException socketException) {
        }
        if (mac == null || mac.length == 0) {
            return null;
        }
        StringBuilder mcsb = new StringBuilder();
        for (byte b : mac) {
            // Formatter treats a negative byte as unsigned for %X, so -1 prints as "FF" rather
            // than a sign-extended value.
            mcsb.append(String.format("%02X:", b));
        }
        // Drops the trailing colon left by the loop.
        if (mcsb.length() > 0) {
            mcsb.deleteCharAt(mcsb.length() - 1);
        }

        return mcsb.toString();
    }

    /**
     * Inflates zlib data and decodes it with the platform default charset; if inflating fails the
     * input bytes themselves are decoded instead.
     */
    public static String inflateToString(byte[] data) {
        Inflater inflater = new Inflater();
        // Falls back to the input bytes when inflating fails
        byte[] output = data;
        inflater.reset();

        // data must be non-null; a null array throws here before any fallback applies.
        inflater.setInput(data, 0, data.length);
        ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            while (!inflater.finished()) {
                int i = inflater.inflate(buf);
                // A zero-byte step that needs more input or a dictionary means truncated or
                // dictionary data, which would otherwise loop forever.
                if (i == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("incomplete zlib data");
                }
                o.write(buf, 0, i);
            }
            // output is replaced only after the whole stream inflated, so partial output is never
            // returned.
            output = o.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                o.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Releases the inflater's native resources once the result has been collected.
        inflater.end();
        return new String(output);
    }

    /** A route url is one the app's router takes: "//host/path" or "scheme://host/path". */
    public static boolean isRouteUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("//") || url.contains("://"));
    }
}
