/*
 * Collects static helpers, most of them stateless, for a Lynx-based UI layer: binary readers for
 * streams, files and ELF images; HTML and hex unescaping; image sample-size and WebP header math;
 * theme attribute and drawable lookup; date formatting; 3D vector and 4x4 matrix arithmetic; and
 * conversion of Java values into JavaOnlyMap and JavaOnlyArray. The shared state is the static
 * fields: appContext is set by initAppContext, and imageLoader is filled lazily by getImageLoader.
 * Several methods call into one another. putValue, toJavaOnlyArray, mapToJavaOnlyMap and
 * convertValue recurse together over nested values, and extractNeededLibraries reads through
 * readUInt32 and readChannel, which share and reset one 8-byte buffer. collectFileSizes builds the
 * tree that writeDirectoryTree and writeMapEntries print, and getDateString chooses between
 * getMonthDay and getYearMonthDay.
 */
package app.cpu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.icu.text.DisplayContext;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.config.DebugConfig;
import app.report.EventReporter;
import app.report.model.ReportEvent;
import app.state.StateHolder;
import app.util.device.ZipUtils;

import com.zenlafen.react.bridge.JavaOnlyArray;
import com.zenlafen.react.bridge.JavaOnlyMap;
import com.zenlafen.tasm.LynxEnv;
import com.zenlafen.tasm.base.LLog;
import com.zenlafen.tasm.base.TraceEvent;
import com.zenlafen.tasm.behavior.ui.LynxBaseUI;
import com.zenlafen.tasm.utils.ColorUtils;
import com.zenlafen.tasm.utils.DisplayMetricsHolder;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.MultiCacheKey;
import com.facebook.common.file.FileTreeVisitor;
import com.facebook.common.file.FileUtils;
import com.facebook.common.internal.Objects.ToStringHelper;
import com.facebook.common.logging.FLog;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.SimpleDataSource;
import com.facebook.drawee.drawable.ArrayDrawable;
import com.facebook.drawee.drawable.DrawableParent;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils.ScaleType;
import com.facebook.drawee.drawable.VisibilityAwareDrawable;
import com.facebook.drawee.drawable.VisibilityCallback;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.EncodedImage;
import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.internal.ViewOverlayImpl;
import com.google.android.material.resources.TextAppearance;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;

import app.config7.RoutePolicy;
import app.pulltorefresh.library.core.PullToRefreshLayout;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.transform.Transformer;

import org.json.JSONException;
import org.json.JSONObject;

public class LynxMiscUtils {
    public static ScheduledExecutorService scheduledExecutor;
    /**
     * Application context stored by initAppContext; it stays null until the first call with a
     * non-null context.
     */
    public static Context appContext;
    /**
     * Cache for getImageLoader: once set, later calls return this instance without loading any
     * class.
     */
    public static j.n.e.f_2 imageLoader;
    public static j.n.e.a imageModule;
    public static j.n.h.g_2 lynxModule;

    /**
     * Decodes the whole stream with the named charset, reading 4096 characters at a time until
     * read returns -1. Neither the stream nor the InputStreamReader around it is closed here, so
     * the caller keeps ownership of the stream. An unknown charset name throws
     * UnsupportedEncodingException before anything is read.
     */
    public static String readStream(InputStream stream, String charset) throws UnsupportedEncodingException,
            IOException {
        StringWriter writer = new StringWriter();
        Reader reader = new InputStreamReader(stream, charset);
        char[] buffer = new char[4096];
        while (true) {
            int read = reader.read(buffer);
            if (-1 == read) {
                return writer.toString();
            }
            writer.write(buffer, 0, read);
        }
    }

    /**
     * Derives a 128-bit AES key from three 16-byte parts and a salt. Order matters: part1 is
     * shifted, XORed with part2 and shifted again, then XORed with part3 before
     * bytesToHex turns it into the password. The same inputs always give the same key.
     */
    public static SecretKey generateSecretKey(byte[] part1, byte[] part2, byte[] part3, byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Only the three parts are checked; the salt is handed to PBKDF2 as given, whatever its
        // length.
        if (part1.length != 16 || part2.length != 16 || part3.length != 16) {
            throw new IllegalArgumentException("invalid data for generating the key.");
        }
        // shiftBytes works in place, so after this call the caller's part1 array holds the shifted
        // bytes. xor below returns fresh arrays and leaves part2 and part3 unchanged.
        shiftBytes(part1, -4);
        byte[] combined = xor(part1, part2);
        // combined is the fresh array returned by xor, so this right shift alters no caller array.
        shiftBytes(combined, 6);
        // For 16 bytes bytesToHex yields 32 lowercase hex characters, and these become the
        // password characters.
        String password = bytesToHex(xor(combined, part3));
        // 5000 iterations with HMAC-SHA1, asking for a 128-bit output.
        SecretKey key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 5000, 128));
        // The derived bytes are re-wrapped so the returned key names AES as its algorithm, ready
        // for an AES cipher.
        return new SecretKeySpec(key.getEncoded(), "AES");
    }

    /** Checks whether the subject DN of the certificate has the given attribute with the expected value. */
    public static boolean matchSubjectField(X509Certificate certificate, String field, String expected) {
        // A null certificate, or an empty field or expected value, gives false without reading the
        // certificate.
        if (certificate != null && !TextUtils.isEmpty(field) && !TextUtils.isEmpty(expected)) {
            String name = certificate.getSubjectDN().getName();
            // The search runs on an upper-cased copy of the name while the indices are applied to
            // the original, so field must be passed in upper case. Example: name "CN=foo, O=bar"
            // and field "O" find "O=" at 8; start is 10, no comma follows, and the value is "bar".
            int indexOf = name.toUpperCase(Locale.getDefault()).indexOf(field + "=");
            String value;
            if (indexOf == -1) {
                value = null;
            } else {
                // The value ends at the next comma; any spaces inside that span are kept in it.
                int end = name.indexOf(",", indexOf);
                int start = field.length() + indexOf + 1;
                value = end != -1 ? name.substring(start, end) : name.substring(start);
            }
            // Exact, case-sensitive match; an absent attribute leaves value null and returns
            // false.
            return expected.equals(value);
        }
        return false;
    }

    public static void initAppContext(Context context) {
        // Only the first call with a non-null context takes effect. The application context is
        // stored rather than the given one, so an Activity passed here is not held.
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Stores value under key after convertValue has reduced it to a supported type; nested lists,
     * maps, arrays and Bundles arrive here already converted.
     */
    public static void putValue(JavaOnlyMap map, String key, Object value) {
        Object converted = convertValue(value);
        if (converted == null) {
            map.putNull(key);
        } else if (converted instanceof Boolean) {
            map.putBoolean(key, (Boolean) converted);
        } else if (converted instanceof Integer) {
            map.putInt(key, (Integer) converted);
        } else if (converted instanceof Number) {
            map.putDouble(key, ((Number) converted).doubleValue());
        } else if (converted instanceof String) {
            map.putString(key, (String) converted);
        } else if (converted instanceof JavaOnlyArray) {
            map.putArray(key, (JavaOnlyArray) converted);
        } else {
            // A value of any other class, for example a Character that convertValue passed
            // through, throws IllegalArgumentException naming that class.
            if (!(converted instanceof JavaOnlyMap)) {
                throw new IllegalArgumentException("Could not convert " + converted.getClass());
            }
            map.putMap(key, (JavaOnlyMap) converted);
        }
    }

    /**
     * Clamps end - start into the range 0..max; note the argument order (start, max, end).
     * Example: start 3, end 10 and max 5 give 5; end 1 gives 0.
     */
    public static int boundedDifference(int start, int max, int end) {
        return Math.min(Math.max(0, end - start), max);
    }

    public static byte[] getAsciiBytes(String text) {
        // A null text throws NullPointerException here rather than inside getBytes. Characters
        // outside ASCII are encoded as '?' by the charset's replacement.
        Objects.requireNonNull(text);
        try {
            return text.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("ASCII not found!", e);
        }
    }

    public static String bytesToHex(byte[] bytes) {
        // Null and empty input both give an empty string.
        if (bytes != null && bytes.length != 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff maps a negative byte to 80..ff instead of a sign-extended
                // value such as ffffff80.
                String hex = Integer.toHexString(bytes[i] & 0xff);
                // Single-digit values get a leading zero so each byte is exactly two lowercase
                // characters: byte 0x0a gives "0a".
                if (hex.length() == 1) {
                    builder.append('0');
                }
                builder.append(hex);
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Throws AssertionError whether or not JVM assertions are enabled, since no assert statement
     * is involved.
     */
    public static <T> T assertNotNull(T reference) {
        if (reference == null) {
            throw new AssertionError();
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object message) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    /**
     * All five conditions must hold or IllegalArgumentException is thrown; note the parameter
     * order (srcOffset, dstLength, dstOffset, count, srcLength). Example: srcOffset 2 and count 3
     * need a srcLength of at least 5.
     */
    public static void checkCopyBounds(int srcOffset, int dstLength, int dstOffset, int count, int srcLength) {
        checkArgument(count >= 0);
        checkArgument(srcOffset >= 0);
        checkArgument(dstOffset >= 0);
        checkArgument(srcOffset + count <= srcLength);
        checkArgument(dstOffset + count <= dstLength);
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * FileOutputStream truncates an existing file before writing. Any exception while opening,
     * writing or flushing returns false. A failure while closing is ignored, so true means the
     * bytes were written and flushed.
     */
    public static boolean writeBytesToFile(File file, byte[] bytes) {
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            stream.write(bytes);
            stream.flush();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                stream.close();
            } catch (Exception e) {}
        }
        return true;
    }

    /**
     * Lengths must match first, then each byte is compared with the char at the same index.
     */
    public static boolean bytesEqualString(byte[] bytes, String text) {
        if (bytes.length != text.length()) {
            return false;
        }
        for (int i = 0; i < bytes.length; i++) {
            // The byte is sign-extended before the comparison, so only bytes 0..127 can match; a
            // byte of 0x80 or above is negative and never equals a char.
            if (text.charAt(i) != bytes[i]) {
                return false;
            }
        }
        return true;
    }

    public static void checkState(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    public static void copyDrawableProperties(Drawable target, Drawable source) {
        // Nothing happens for a null target or when both are the same object; source must not be
        // null.
        if (target != null && target != source) {
            target.setBounds(source.getBounds());
            target.setChangingConfigurations(source.getChangingConfigurations());
            target.setLevel(source.getLevel());
            // The false restart flag applies the visibility without restarting any animation on
            // target.
            target.setVisible(source.isVisible(), false);
            target.setState(source.getState());
        }
    }

    /** Copies the shared preference XML files to a temporary folder and packs them into sp.zip. */
    public static File zipSharedPrefs(Context context) {
        // All three paths hang off the app's private data directory. The XML files are staged in
        // tmpDir, and the archive is written to outputDir.
        String prefsDir = context.getApplicationInfo().dataDir + "/shared_prefs";
        String outputDir = context.getApplicationInfo().dataDir + "/spFiles";
        String tmpDir = outputDir + File.separator + "/tmp";
        File dir = new File(prefsDir);
        if (dir.exists()) {
            for (File child : dir.listFiles()) {
                String name = child.getName();
                // Only .xml entries are staged. The first one that ZipUtils.extractFile does not
                // stage makes the method return null at once.
                if (name.endsWith(".xml") && !ZipUtils.extractFile(child.getAbsolutePath(), tmpDir, name)) {
                    return null;
                }
            }
        }
        String separator;
        try {
            separator = File.separator;
            // Any exception while zipping prints its stack trace and returns null.
            ZipUtils.zipFolder(tmpDir, outputDir + separator + "sp.zip");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The staging folder is removed only after a successful zip, and the returned File names
        // the archive path.
        ZipUtils.deleteRecursively(tmpDir);
        return new File(outputDir + separator + "sp.zip");
    }

    public static Animator createCircularReveal(CircularRevealWidget widget, float centerX, float centerY, float endRadius) {
        // This animator drives the widget's own RevealInfo from its current value toward the given
        // center and end radius.
        ObjectAnimator revealAnimator = ObjectAnimator.ofObject(widget,
                CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
                CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
                new CircularRevealWidget.RevealInfo[]{new CircularRevealWidget.RevealInfo(centerX, centerY, endRadius)});
        // The current RevealInfo supplies the start radius of the framework reveal, so it must be
        // set before this call. Otherwise IllegalStateException is thrown, after the first
        // animator has already been built.
        CircularRevealWidget.RevealInfo revealInfo = widget.getRevealInfo();
        if (revealInfo == null) {
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        }
        float startRadius = revealInfo.radius;
        // ViewAnimationUtils takes integer centers, so fractional coordinates are truncated; the
        // cast requires the widget to be a View.
        Animator circularReveal = ViewAnimationUtils.createCircularReveal((View) widget, (int) centerX, (int) centerY,
                startRadius, endRadius);
        AnimatorSet set = new AnimatorSet();
        // Both animators run together, so the widget's reveal state and the framework's clip
        // advance on one timeline.
        set.playTogether(revealAnimator, circularReveal);
        return set;
    }

    public static j.n.h.b0.i_2 createDefaultHandlerChain() {
        // Built innermost first: each constructor receives the instance made just before it, and
        // j.n.h.b0.m.f_2 gets null. The j.n.h.b0.m.d built last wraps all the others and is
        // returned.
        j.n.h.b0.m.f_2 first = new j.n.h.b0.m.f_2(null);
        j.n.h.b0.m.e_2 second = new j.n.h.b0.m.e_2(first);
        j.n.h.b0.m.c third = new j.n.h.b0.m.c(second);
        j.n.h.b0.m.a fourth = new j.n.h.b0.m.a(third);
        j.n.h.b0.m.b fifth = new j.n.h.b0.m.b(fourth);
        return new j.n.h.b0.m.d(fifth);
    }

    /**
     * Only cornerFamily 1 (CUT) gives a cut corner; 0 and every other value give a rounded one.
     */
    public static CornerTreatment createCornerTreatment(int cornerFamily) {
        if (cornerFamily != 0) {
            if (cornerFamily != 1) {
                return new RoundedCornerTreatment();
            }
            return new CutCornerTreatment();
        }
        return new RoundedCornerTreatment();
    }

    /** Replaces numeric and a fixed set of named HTML character references. */
    public static String unescapeHtmlEntities(String text) {
        if (text == null) {
            return null;
        }
        // Each reference is replaced by one char, so the output is never longer than the input and
        // this capacity is enough.
        int length = text.length();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Any character other than '&' falls through to the plain copy at the end of the loop.
            if (text.charAt(i) == '&') {
                int next = i + 1;
                if (next < length && text.charAt(next) == '#') {
                    // Numeric form: the ';' must come within six positions of "&#", so at most
                    // five characters lie between. Examples: "&#8230;", or "&#x2026;" (an 'x' plus
                    // four hex digits). "&#;" and other text that does not parse keep the '&'.
                    int start = i + 2;
                    int end = start;
                    while (true) {
                        if (end >= length || end >= start + 5 + 1) {
                            end = -1;
                            break;
                        }
                        if (text.charAt(end) == ';') {
                            break;
                        }
                        end++;
                    }
                    if (end == -1) {
                        // Only the '&' is copied here. The loop goes on at the next character, so
                        // the rest of the failed reference is copied literally.
                        builder.append(text.charAt(i));
                        continue;
                    }
                    try {
                        // A lowercase 'x' selects a hex parse of the text after it. An uppercase
                        // 'X' goes to the decimal parse, which fails and keeps the '&'. The cast
                        // keeps the low 16 bits, so "&#70000;" yields char 4464 (70000 - 65536).
                        builder.append((char) (text.charAt(start) == 'x'
                                ? Integer.parseInt(text.subSequence(i + 3, end).toString(), 16)
                                : Integer.parseInt(text.subSequence(start, end).toString(), 10)));
                        // i jumps to the ';', and the loop's increment then moves past it.
                        i = end;
                    } catch (Exception e) {
                        builder.append(text.charAt(i));
                    }
                    continue;
                }
                if (next < length) {
                    // Named form: only ASCII letters may come before the ';', which must appear by
                    // i + 7. Names of one to six letters, such as "hellip" or "dagger", therefore
                    // qualify, while a digit, a space or the end of the text aborts.
                    int end = next;
                    while (true) {
                        if (end < length && end < i + 7 + 1) {
                            char c = text.charAt(end);
                            if (c == ';') {
                                break;
                            }
                            if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z') {
                                end++;
                                continue;
                            }
                        }
                        end = -1;
                        break;
                    }
                    if (end == -1) {
                        builder.append(text.charAt(i));
                        continue;
                    }
                    int code;
                    // A single pass: "&amp;lt;" becomes "&lt;", not "<".
                    switch (text.subSequence(next, end).toString()) {
                        case "dagger":
                            code = 8224;
                            break;
                        case "hellip":
                            code = 8230;
                            break;
                        case "lsaquo":
                            code = 8249;
                            break;
                        case "permil":
                            code = 8240;
                            break;
                        case "rsaquo":
                            code = 8250;
                            break;
                        case "thinsp":
                            code = 8201;
                            break;
                        case "amp":
                            code = 38;
                            break;
                        case "lrm":
                            code = 8206;
                            break;
                        case "rlm":
                            code = 8207;
                            break;
                        case "zwj":
                            code = 8205;
                            break;
                        case "bull":
                            code = 8226;
                            break;
                        case "emsp":
                            code = 8195;
                            break;
                        case "ensp":
                            code = 8194;
                            break;
                        case "nbsp":
                            code = 160;
                            break;
                        case "zwnj":
                            code = 8204;
                            break;
                        case "Prime":
                            code = 8243;
                            break;
                        case "bdquo":
                            code = 8222;
                            break;
                        case "frasl":
                            code = 8260;
                            break;
                        case "ldquo":
                            code = 8220;
                            break;
                        case "lsquo":
                            code = 8216;
                            break;
                        case "ndash":
                            code = 8211;
                            break;
                        case "oline":
                            code = 8254;
                            break;
                        case "prime":
                            code = 8242;
                            break;
                        case "rdquo":
                            code = 8221;
                            break;
                        case "rsquo":
                            code = 8217;
                            break;
                        case "sbquo":
                            code = 8218;
                            break;
                        case "Dagger":
                            code = 8225;
                            break;
                        default:
                            code = -1;
                            break;
                    }
                    // A name not in the list gives -1, and the reference stays as written, e.g.
                    // "&copy;".
                    if (code > 0) {
                        builder.append((char) code);
                        // As in the numeric case, i lands on the ';' so the loop resumes after it.
                        i = end;
                    } else {
                        builder.append(text.charAt(i));
                    }
                    continue;
                }
            }
            builder.append(text.charAt(i));
        }
        return builder.toString();
    }

    /** Writes the font bytes to a uniquely named cache file and loads a typeface from it. */
    public static Typeface createTypefaceFromBytes(Context context, byte[] bytes) {
        // The process id and thread id in the prefix keep concurrent callers on different names.
        // createNewFile succeeds only for a name that did not exist, so each call owns its file.
        String prefix = ".lynx-font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        File file = null;
        for (int i = 0; i < 100; i++) {
            File candidate = new File(context.getCacheDir(), prefix + i);
            try {
                // Up to 100 suffixes, 0 through 99, are tried; an IOException just moves on to the
                // next one.
                if (candidate.createNewFile()) {
                    file = candidate;
                    break;
                }
            } catch (IOException e) {
            }
        }
        // No free name after 100 tries, or an exception on every attempt, returns null.
        if (file == null) {
            return null;
        }
        try {
            if (!writeBytesToFile(file, bytes)) {
                return null;
            }
            // A RuntimeException from Typeface.createFromFile returns null instead of propagating.
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Runs on every path once the file exists, including success, so no cache file is left
            // behind.
            file.delete();
        }
    }

    /** Replaces backslash escapes of up to four hexadecimal digits with the character they encode. */
    public static String unescapeHexEscapes(String text) {
        if (text == null) {
            return null;
        }
        int length = text.length();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            if (text.charAt(i) == '\\') {
                int next = i + 1;
                // A backslash that is the last character is copied by the plain append below.
                if (next < length) {
                    StringBuilder digits = new StringBuilder();
                    // Up to four characters after the backslash are gathered (j stops before i +
                    // 5). Gathering ends early at the first character that is not an ASCII letter
                    // or digit.
                    for (int j = next; j < length && j < i + 5; j++) {
                        char c = text.charAt(j);
                        // Any letter is gathered, not only a-f, so a backslash followed by "zz"
                        // collects "zz"; the hex parse then fails and only the backslash is kept.
                        if ((c < '0' || c > '9') && (c < 'A' || c > 'Z') && (c < 'a' || c > 'z')) {
                            break;
                        }
                        digits.append(c);
                    }
                    try {
                        // Examples: "\41" gives 'A', and "\0041x" gives 'A' then 'x'. A backslash
                        // followed by a space collects nothing, so parsing the empty string fails
                        // and the backslash is kept.
                        builder.append((char) Integer.parseInt(digits.toString(), 16));
                        // Skips the consumed digits; the loop increment then moves past the last
                        // one.
                        i += digits.length();
                    } catch (Exception e) {
                        builder.append(text.charAt(i));
                    }
                    continue;
                }
            }
            builder.append(text.charAt(i));
        }
        return builder.toString();
    }

    public static boolean deleteRecursively(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory. Their
        // results are ignored, so a child that remains makes the final delete return false.
        if (file.isDirectory()) {
            // listFiles returns null for a directory that cannot be read, and the recursion is
            // then skipped.
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean floatsEqual(float first, float second) {
        // For two non-NaN values, they are equal when they differ by less than 1e-5, so 0.1 and
        // 0.100005 compare equal. NaN equals only NaN.
        if (!Float.isNaN(first) && !Float.isNaN(second)) {
            return Math.abs(second - first) < 1e-05F;
        }
        return Float.isNaN(first) && Float.isNaN(second);
    }

    /**
     * Uses the metrics held by DisplayMetricsHolder. At density 2.0, 10 dp gives 20 px.
     */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, DisplayMetricsHolder.getScreenDisplayMetrics());
    }

    /** Determinant of a 4x4 matrix stored row by row. */
    public static double matrixDeterminant(double[] matrix) {
        // matrix needs at least 16 entries in row-major order, with entry (row, col) at index row
        // * 4 + col; the local names follow that layout.
        double m00 = matrix[0];
        double m01 = matrix[1];
        double m02 = matrix[2];
        double m03 = matrix[3];
        double m10 = matrix[4];
        double m11 = matrix[5];
        double m12 = matrix[6];
        double m13 = matrix[7];
        double m20 = matrix[8];
        double m21 = matrix[9];
        double m22 = matrix[10];
        double m23 = matrix[11];
        double m30 = matrix[12];
        double m31 = matrix[13];
        double m32 = matrix[14];
        double m33 = matrix[15];
        // The pair products are reused across terms. The running sum is the full 24-term
        // expansion, in which each term takes one entry from every row and column with its
        // permutation's sign. For the identity only m00 * m11 * m22 * m33, added last, is
        // non-zero, so the result is 1.
        double m03m12 = m03 * m12;
        double m02m13 = m02 * m13;
        double m03m11 = m03 * m11;
        double m01m13 = m01 * m13;
        double det = m01m13 * m22 * m30 + (m03m12 * m21 * m30 - m02m13 * m21 * m30 - m03m11 * m22 * m30);
        double m02m11 = m02 * m11;
        det = m02m11 * m23 * m30 + det;
        double m01m12 = m01 * m12;
        det = m02m13 * m20 * m31 + (det - m01m12 * m23 * m30 - m03m12 * m20 * m31);
        double m03m10 = m03 * m10;
        det = m03m10 * m22 * m31 + det;
        double m00m13 = m13 * m00;
        double m02m10 = m02 * m10;
        double m00m12 = m12 * m00;
        det = m00m12 * m23 * m31 + (det - m00m13 * m22 * m31 - m02m10 * m23 * m31);
        det = m03m11 * m20 * m32 + det;
        det = m00m13 * m21 * m32 + (det - m01m13 * m20 * m32 - m03m10 * m21 * m32);
        double m01m10 = m01 * m10;
        det = m01m10 * m23 * m32 + det;
        double m00m11 = m00 * m11;
        det = m01m12 * m20 * m33 + (det - m23 * m00m11 * m32 - m02m11 * m20 * m33);
        det = m02m10 * m21 * m33 + det;
        return m00m11 * m22 * m33 + (det - m00m12 * m21 * m33 - m01m10 * m22 * m33);
    }

    public static int computeSampleSize(RotationOptions rotationOptions, ResizeOptions resizeOptions,
            EncodedImage encodedImage, int maxBitmapSize) {
        ImageFormat jpegFormat = DefaultImageFormats.JPEG;
        // Without decoded metadata the width and height are unknown, so no downsampling is done.
        // The checkArgument that follows therefore never fails.
        if (!EncodedImage.isMetaDataAvailable(encodedImage)) {
            return 1;
        }
        checkArgument(EncodedImage.isMetaDataAvailable(encodedImage));
        float ratio;
        // ratio is the larger of the target width / width and target height / height. A zero image
        // dimension keeps ratio 1, which avoids dividing by zero.
        if (resizeOptions != null && resizeOptions.height > 0 && resizeOptions.width > 0) {
            if (encodedImage.getWidth() != 0) {
                if (encodedImage.getHeight() != 0) {
                    int rotation;
                    // When image metadata is not to be used, the rotation is taken as 0.
                    if (!rotationOptions.useImageMetadata()) {
                        rotation = 0;
                    } else {
                        rotation = encodedImage.getRotationAngle();
                        // Any rotation other than 0, 90, 180 or 270 throws
                        // IllegalArgumentException.
                        checkArgument(rotation == 0 || rotation == 90 || rotation == 180 || rotation == 270);
                    }
                    // At 90 or 270 degrees width and height are swapped before they are compared
                    // with the options. The rotation is used only when rotationOptions.useImageMetadata()
                    // allows it.
                    boolean swapDimensions = rotation == 90 || rotation == 270;
                    int width;
                    if (swapDimensions) {
                        width = encodedImage.getHeight();
                    } else {
                        width = encodedImage.getWidth();
                    }
                    int height;
                    if (swapDimensions) {
                        height = encodedImage.getWidth();
                    } else {
                        height = encodedImage.getHeight();
                    }
                    // Example: a 4000 x 3000 image with options of 1000 x 1000 gives max(0.25,
                    // 0.333), so ratio is about 0.333.
                    ratio = Math.max((float) resizeOptions.width / width, (float) resizeOptions.height / height);
                    int logLevel = FLog.VERBOSE;
                } else {
                    ratio = 1.0F;
                }
            } else {
                ratio = 1.0F;
            }
        } else {
            ratio = 1.0F;
        }
        ImageFormat imageFormat = encodedImage.getImageFormat();
        int sampleSize = 1;
        // Compared by identity with the JPEG format constant read at the top.
        if (imageFormat == jpegFormat) {
            // JPEG only supports power-of-two sample sizes
            if (!(ratio > 0.6666667F)) {
                // Trace for ratio 0.25: with next size 4 the test value is 0.25 * 4/3 = 0.333,
                // above ratio, so the size becomes 4. With next size 8 the value is 0.167, so the
                // loop stops at 4. Ratio 0.5 stops at once and keeps 2.
                sampleSize = 2;
                while (true) {
                    int nextSize = sampleSize * 2;
                    double inverse = 1.0 / nextSize;
                    // The stop test 1/next + (1/next)/3 <= ratio is the same as 4 / (3 * next) <=
                    // ratio.
                    if (inverse * 0.3333333432674408 + inverse <= ratio) {
                        break;
                    }
                    sampleSize = nextSize;
                }
            }
        } else if (!(ratio > 0.6666667F)) {
            // Non-JPEG sizes step by one: candidate n ends the loop once 1/n + 1/(3 * (n*n - n))
            // <= ratio, and the sample size is n - 1. For ratio 0.25 the values at n = 2..5 are
            // 0.667, 0.389, 0.278 and 0.217, giving 4; ratio 0.5 stops at n = 3 and gives 2.
            int candidate = 2;
            while (true) {
                double size = candidate;
                if (1.0 / (Math.pow(size, 2.0) - size) * 0.3333333432674408 + 1.0 / size <= ratio) {
                    sampleSize = candidate - 1;
                    break;
                }
                candidate++;
            }
        }
        // The cap uses the unrotated dimensions, and only the larger one matters.
        int imageHeight = encodedImage.getHeight();
        int maxDimension = Math.max(imageHeight, encodedImage.getWidth());
        float maxSize = resizeOptions != null ? resizeOptions.maxBitmapSize : maxBitmapSize;
        // Hard cap: the size keeps growing, doubling for JPEG and by one otherwise, until the
        // larger dimension divided by it (integer division) is within maxSize. With resize
        // options, their maxBitmapSize replaces the argument. Example: a 5000 px JPEG with limit 2048
        // goes 1, 2 (2500), 4 (1250).
        while (maxDimension / sampleSize > maxSize) {
            if (encodedImage.getImageFormat() == jpegFormat) {
                sampleSize *= 2;
                continue;
            }
            sampleSize++;
        }
        return sampleSize;
    }

    public static float dpToPx(double dp) {
        // Narrowed to float and converted with the display metrics held by DisplayMetricsHolder.
        return dpToPx((float) dp);
    }

    public static void collectFileSizes(File file, HashMap<String, Object> map) {
        // Names starting with '.' are skipped, together with everything under them.
        if (file.getName().startsWith(".")) {
            return;
        }
        if (file.isFile()) {
            // A file maps its name to its length, boxed as Long; writeMapEntries relies on that
            // type to tell files from directories.
            map.put(file.getName(), file.length());
        }
        if (file.isDirectory()) {
            // A directory maps its name to a nested map filled by recursion. Names within one
            // directory are unique, so no entry is overwritten.
            HashMap<String, Object> children = new HashMap<>();
            map.put(file.getName(), children);
            for (String name : file.list()) {
                collectFileSizes(new File(file, name), children);
            }
        }
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        // Math.hypot avoids the overflow and underflow that a plain square root of summed squares
        // could hit.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static void deleteRecursivelyOrThrow(File file) throws IOException {
        // Unlike deleteRecursively, a directory that cannot be listed is left in place and no
        // exception is thrown.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File child : files) {
                deleteRecursivelyOrThrow(child);
            }
        }
        // Throws only when the delete failed and the file still exists, so a file removed by
        // someone else in the meantime is not an error.
        if (!file.delete() && file.exists()) {
            throw new IOException("could not delete: " + file);
        }
    }

    public static float dpToPx(Context context, int dp) {
        // Uses the context's own display metrics rather than those in DisplayMetricsHolder.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean objectsEqual(Object first, Object second) {
        // True for two nulls or the same instance; otherwise first.equals(second) decides, and a
        // null first gives false.
        return first == second || first != null && first.equals(second);
    }

    /** Reads the DT_NEEDED entries of an ELF file's dynamic section. */
    public static String[] extractNeededLibraries(FileChannel channel) throws IOException {
        // One 8-byte buffer serves every read. readChannel resets it each time, so a value must be
        // taken out before the next read.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        // Little-endian for the magic check; the header's data-encoding byte can switch it below.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // ELF magic number
        if (readUInt32(channel, buffer, 0L) != 1179403647L) {
            throw new ElfError("file is not ELF");
        }
        // Byte 4 is the ELF class: 1 means 32-bit, and any other value is treated as 64-bit.
        readChannel(channel, buffer, 1, 4L);
        boolean is32Bit = (short) (buffer.get() & 0xff) == 1;
        readChannel(channel, buffer, 1, 5L);
        // Byte 5 is the data encoding; 2 makes every later read big-endian.
        if ((short) (buffer.get() & 0xff) == 2) {
            buffer.order(ByteOrder.BIG_ENDIAN);
        }
        long programHeaderOffset;
        if (is32Bit) {
            // Field offsets follow the ELF header layout. The program-header offset sits at 28 in
            // a 32-bit header and at 32 in a 64-bit one, the count at 44 or 56, and the entry size
            // at 42 or 54.
            programHeaderOffset = readUInt32(channel, buffer, 28L);
        } else {
            readChannel(channel, buffer, 8, 32L);
            programHeaderOffset = buffer.getLong();
        }
        long programHeaderCount;
        if (is32Bit) {
            readChannel(channel, buffer, 2, 44L);
            // Masked so that a count above 32767 is not read as negative.
            programHeaderCount = buffer.getShort() & 0xffff;
        } else {
            readChannel(channel, buffer, 2, 56L);
            programHeaderCount = buffer.getShort() & 0xffff;
        }
        short headerSize;
        if (is32Bit) {
            readChannel(channel, buffer, 2, 42L);
            headerSize = buffer.getShort();
        } else {
            readChannel(channel, buffer, 2, 54L);
            headerSize = buffer.getShort();
        }
        int programHeaderSize = headerSize & 0xffff;
        // the real count is stored in the first section header
        if (programHeaderCount == 65535L) {
            // The count is taken from the sh_info field of section header 0, at +28 or +44
            // depending on the class.
            long sectionHeaderOffset;
            if (is32Bit) {
                sectionHeaderOffset = readUInt32(channel, buffer, 32L);
            } else {
                readChannel(channel, buffer, 8, 40L);
                sectionHeaderOffset = buffer.getLong();
            }
            if (is32Bit) {
                programHeaderCount = readUInt32(channel, buffer, sectionHeaderOffset + 28L);
            } else {
                programHeaderCount = readUInt32(channel, buffer, sectionHeaderOffset + 44L);
            }
        }
        long headerOffset = programHeaderOffset;
        long dynamicOffset = 0L;
        // Walks the program headers, stepping by the declared entry size, to find type 2. Its file
        // offset is at +4 in 32-bit headers and at +8 in 64-bit ones.
        for (long index = 0L; index < programHeaderCount; index++) {
            // PT_DYNAMIC
            if (readUInt32(channel, buffer, headerOffset) == 2L) {
                if (is32Bit) {
                    dynamicOffset = readUInt32(channel, buffer, headerOffset + 4L);
                } else {
                    readChannel(channel, buffer, 8, headerOffset + 8L);
                    dynamicOffset = buffer.getLong();
                }
                break;
            }
            headerOffset += (long) programHeaderSize;
        }
        if (dynamicOffset == 0L) {
            throw new ElfError("ELF file does not contain dynamic linking information");
        }
        long entryOffset = dynamicOffset;
        long stringTableAddress = 0L;
        int neededCount = 0;
        long tag;
        // First pass over the dynamic table: count tag 1 entries and note the tag 5 value, a
        // virtual address, until the tag 0 entry ends the table. Entries are 8 bytes in 32-bit
        // files and 16 in 64-bit ones, with the value right after the tag.
        do {
            if (is32Bit) {
                tag = readUInt32(channel, buffer, entryOffset);
            } else {
                readChannel(channel, buffer, 8, entryOffset);
                tag = buffer.getLong();
            }
            if (tag == 1L) {
                if (neededCount == Integer.MAX_VALUE) {
                    throw new ElfError("malformed DT_NEEDED section");
                }
                neededCount++;
            } else if (tag == 5L) {
                if (is32Bit) {
                    stringTableAddress = readUInt32(channel, buffer, entryOffset + 4L);
                } else {
                    readChannel(channel, buffer, 8, entryOffset + 8L);
                    stringTableAddress = buffer.getLong();
                }
            }
            entryOffset += is32Bit ? 8L : 16L;
        } while (tag != 0L);
        if (stringTableAddress == 0L) {
            throw new ElfError("Dynamic section string-table not found");
        }
        long stringTableOffset = 0L;
        long segmentOffset = programHeaderOffset;
        // Second walk of the program headers: find the type 1 segment whose memory range holds the
        // string-table address, and turn that address into a file offset. Example: a segment at
        // file offset 0x400 with virtual address 0x1400 maps address 0x1600 to 0x600.
        for (int index = 0; index < programHeaderCount; index++) {
            // PT_LOAD
            if (readUInt32(channel, buffer, segmentOffset) == 1L) {
                long virtualAddress;
                if (is32Bit) {
                    virtualAddress = readUInt32(channel, buffer, segmentOffset + 8L);
                } else {
                    readChannel(channel, buffer, 8, segmentOffset + 16L);
                    virtualAddress = buffer.getLong();
                }
                long memorySize;
                if (is32Bit) {
                    memorySize = readUInt32(channel, buffer, segmentOffset + 20L);
                } else {
                    readChannel(channel, buffer, 8, segmentOffset + 40L);
                    memorySize = buffer.getLong();
                }
                if (virtualAddress <= stringTableAddress && stringTableAddress < memorySize + virtualAddress) {
                    long fileOffset;
                    if (is32Bit) {
                        fileOffset = readUInt32(channel, buffer, segmentOffset + 4L);
                    } else {
                        readChannel(channel, buffer, 8, segmentOffset + 8L);
                        fileOffset = buffer.getLong();
                    }
                    stringTableOffset = fileOffset + (stringTableAddress - virtualAddress);
                    break;
                }
            }
            segmentOffset += (long) programHeaderSize;
        }
        if (stringTableOffset == 0L) {
            throw new ElfError("did not find file offset of DT_STRTAB table");
        }
        // Second pass over the same table, with dynamicOffset itself now the cursor; the array is
        // sized from the first pass's count.
        String[] libraries = new String[neededCount];
        int found = 0;
        do {
            if (is32Bit) {
                tag = readUInt32(channel, buffer, dynamicOffset);
            } else {
                readChannel(channel, buffer, 8, dynamicOffset);
                tag = buffer.getLong();
            }
            if (tag == 1L) {
                long nameOffset;
                if (is32Bit) {
                    nameOffset = readUInt32(channel, buffer, dynamicOffset + 4L);
                } else {
                    readChannel(channel, buffer, 8, dynamicOffset + 8L);
                    nameOffset = buffer.getLong();
                }
                // Each name is a zero-terminated run of bytes at its offset within the string
                // table, read one byte at a time. Every byte becomes a char unchanged, so only
                // single-byte names come through as written.
                long charOffset = nameOffset + stringTableOffset;
                StringBuilder builder = new StringBuilder();
                while (true) {
                    readChannel(channel, buffer, 1, charOffset);
                    charOffset++;
                    short value = (short) (buffer.get() & 0xff);
                    if (value == 0) {
                        break;
                    }
                    builder.append((char) value);
                }
                libraries[found] = builder.toString();
                if (found == Integer.MAX_VALUE) {
                    throw new ElfError("malformed DT_NEEDED section");
                }
                found++;
            }
            dynamicOffset += is32Bit ? 8L : 16L;
        } while (tag != 0L);
        // The two passes must agree on the number of tag 1 entries.
        if (found != neededCount) {
            throw new ElfError("malformed DT_NEEDED section");
        }
        return libraries;
    }

    public static int readShortLE(InputStream stream) throws IOException {
        // Low byte first: bytes 0x34 then 0x12 give 0x1234. At end of stream read returns -1,
        // which the byte cast turns into 0xff, so no error is raised.
        byte low = (byte) stream.read();
        return (byte) stream.read() << 8 & 0xff00 | low & 0xff;
    }

    public static void fsyncRecursively(File file) throws IOException {
        // Directories recurse, and one that cannot be listed throws; files whose path ends in
        // "_lock" are skipped.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                throw new IOException("cannot list directory " + file);
            }
            for (int i = 0; i < files.length; i++) {
                fsyncRecursively(files[i]);
            }
        } else if (!file.getPath().endsWith("_lock")) {
            // The file is opened read-only only to reach its descriptor, and sync forces that
            // file's data to storage. try-with-resources closes it even when sync throws.
            try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
                randomAccessFile.getFD().sync();
            }
        }
    }

    /** Substitutes each "%s" with the next argument and appends any leftover arguments in brackets. */
    public static String lenientFormat(String template, Object... args) {
        // A null template becomes the text "null".
        String text = String.valueOf(template);
        int length = text.length();
        // Sized for the template plus about 16 characters per argument; the builder grows if that
        // falls short.
        int capacity = args.length * 16 + length;
        StringBuilder builder = new StringBuilder(capacity);
        int argIndex = 0;
        int start = 0;
        for (; argIndex < args.length; argIndex++) {
            // Example: ("a %s b %s", 1) gives "a 1 b %s", keeping the spare placeholder, and ("x
            // %s", 1, 2, 3) gives "x 1 [2, 3]".
            int placeholder = text.indexOf("%s", start);
            if (placeholder == -1) {
                break;
            }
            builder.append(text.substring(start, placeholder));
            builder.append(args[argIndex]);
            start = placeholder + 2;
        }
        builder.append(text.substring(start));
        if (argIndex < args.length) {
            builder.append(" [");
            builder.append(args[argIndex]);
            for (int i = argIndex + 1; i < args.length; i++) {
                builder.append(", ");
                builder.append(args[i]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

    public static StaticLayout createStaticLayout(CharSequence text, int start, int end, TextPaint paint, int width,
            Layout.Alignment alignment, float spacingMult, float spacingAdd, boolean includePad,
            TextUtils.TruncateAt ellipsize, int maxLines, TextDirectionHeuristic textDirection) {
        // With no line limit (-1) and the default first-strong LTR direction, the public
        // constructor is enough; ellipsize is then not applied.
        if (maxLines == -1 && textDirection == TextDirectionHeuristics.FIRSTSTRONG_LTR) {
            return new StaticLayout(text, start, end, paint, width, alignment, spacingMult, spacingAdd, includePad);
        }
        try {
            // hidden constructor that supports text direction and max lines
            return StaticLayout.class.getConstructor(CharSequence.class, int.class, int.class, TextPaint.class,
                    int.class, Layout.Alignment.class, TextDirectionHeuristic.class, float.class, float.class,
                    boolean.class, TextUtils.TruncateAt.class, int.class, int.class)
                    .newInstance(text, start, end, paint, width, alignment, textDirection, spacingMult, spacingAdd,
                    includePad, ellipsize, width, maxLines == -1 ? Integer.MAX_VALUE : maxLines);
        } catch (Throwable e) {
            return new StaticLayout(text, start, end, paint, width, alignment, spacingMult, spacingAdd, includePad);
        }
    }

    public static int getThemeAttrData(Context context, int attr, int defaultValue) {
        // resolveAttribute follows references, so data holds the final value; an attribute missing
        // from the theme returns defaultValue.
        TypedValue value = resolveAttribute(context, attr);
        if (value != null) {
            return value.data;
        }
        return defaultValue;
    }

    public static int resolveOrThrow(View view, int attr) {
        // The view's context supplies the theme, and its canonical class name stands for the
        // component in the error message.
        return resolveOrThrow(view.getContext(), attr, view.getClass().getCanonicalName());
    }

    /**
     * The resource id is tried first through AppCompatResources.getColorStateList. The array's own value is used when
     * there is no id or that lookup returns null.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = AppCompatResources.getColorStateList(context, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return array.getColorStateList(index);
    }

    /**
     * Same lookup order as the TypedArray overload, for AppCompat's TintTypedArray.
     */
    public static ColorStateList getColorStateList(Context context, TintTypedArray array, int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = AppCompatResources.getColorStateList(context, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return array.getColorStateList(index);
    }

    public static ViewGroup getContentView(View view) {
        if (view == null) {
            return null;
        }
        // The search starts at the root, so any view in the window finds the same content
        // container.
        View rootView = view.getRootView();
        ViewGroup group = (ViewGroup) rootView.findViewById(android.R.id.content);
        if (group != null) {
            return group;
        }
        // A window without an android.R.id.content container falls back to its root ViewGroup. A
        // view that is its own root gives null instead.
        if (rootView != view && rootView instanceof ViewGroup) {
            return (ViewGroup) rootView;
        }
        return null;
    }

    public static ViewOverlayImpl getContentViewOverlay(View view) {
        ViewGroup group = getContentView(view);
        if (group == null) {
            return null;
        }
        // The framework overlay of the content view, behind material's overlay interface.
        android.view.ViewOverlay overlay = group.getOverlay();
        // The adapter captures the overlay once; add and remove forward to the content view's
        // overlay.
        return new ViewOverlayImpl() {
            @Override
            public void add(Drawable drawable) {
                overlay.add(drawable);
            }

            @Override
            public void remove(Drawable drawable) {
                overlay.remove(drawable);
            }
        };
    }

    public static String getDateString(long timeInMillis) {
        // With no format, the year is shown only for dates outside the current year.
        return getDateString(timeInMillis, null);
    }

    /**
     * A supplied format takes precedence. Otherwise the year is left out for dates in the current
     * year.
     */
    public static String getDateString(long timeInMillis, SimpleDateFormat format) {
        // Today is taken in the local time zone and placed at UTC midnight, while the given time
        // is read in UTC, so both years come from calendars of the same kind.
        Calendar today = getTodayCalendar();
        Calendar date = getUtcCalendar();
        date.setTimeInMillis(timeInMillis);
        // A supplied format is applied with its own time zone, not UTC.
        if (format != null) {
            return format.format(new Date(timeInMillis));
        }
        if (today.get(Calendar.YEAR) == date.get(Calendar.YEAR)) {
            return getMonthDay(timeInMillis, Locale.getDefault());
        }
        return getYearMonthDay(timeInMillis, Locale.getDefault());
    }

    public static void writeDirectoryTree(File dir, BufferedWriter writer) throws IOException {
        // One map is reused: it is cleared before each top-level entry, filled by collectFileSizes
        // and printed by writeMapEntries at depth 1.
        HashMap<String, Object> map = new HashMap<>();
        writer.write("{");
        writer.newLine();
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            map.clear();
            collectFileSizes(files[i], map);
            // A hidden entry leaves the map empty and is not printed.
            if (!map.keySet().isEmpty()) {
                writeMapEntries(map, 1, writer);
                if (i + 1 < files.length) {
                    writer.write(",");
                }
            }
        }
        writer.write("}");
        // Flushed but not closed; the caller owns the writer.
        writer.flush();
    }

    /**
     * Same order as getColorStateList: the resource id through AppCompatResources.getDrawable first, then the
     * array's own drawable.
     */
    public static Drawable getDrawable(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return array.getDrawable(index);
    }

    public static Drawable loadDrawableResource(Context context, TypedArray array, int index) {
        // Unlike getDrawable, there is no hasValue check and no AppCompat lookup. A missing id
        // gives null, and Resources.getDrawable(int) loads the drawable without a theme.
        int resourceId = array.getResourceId(index, 0);
        return resourceId == 0 ? null : context.getResources().getDrawable(resourceId);
    }

    public static j.n.e.f_2 getImageLoader() {
        // Returns the cached loader once one exists.
        j.n.e.f_2 loader = imageLoader;
        if (loader != null) {
            return loader;
        }
        Class loaderClass;
        // The Fresco-based class is preferred, and the Glide-based one is tried only when the
        // first is absent. With neither present a RuntimeException is thrown.
        try {
            loaderClass = Class.forName("com.zenlafen.fresco.FrescoImageLoader");
        } catch (ClassNotFoundException e) {
            try {
                loaderClass = Class.forName("com.zenlafen.glide.GlideImageLoader");
            } catch (ClassNotFoundException e1) {
                throw new RuntimeException("can not find lynx ImageLoader!");
            }
        }
        // The class found is handed to j.n.e.g_2, and the result is cached in imageLoader for
        // later calls.
        return imageLoader = new j.n.e.g_2(loaderClass);
    }

    public static int readIntLE(InputStream stream) throws IOException {
        // Four bytes, lowest first: 0x78 0x56 0x34 0x12 give 0x12345678. The masks keep each
        // byte's sign extension out of the other positions.
        byte b1 = (byte) stream.read();
        byte b2 = (byte) stream.read();
        byte b3 = (byte) stream.read();
        return (byte) stream.read() << 24 & ~0xffffff | b3 << 16 & 0xff0000 | b2 << 8 & 0xff00 | b1 & 0xff;
    }

    /**
     * The target is deleted first so renameTo does not fail because it already exists. On failure
     * the cause shows why: target still there (FileDeleteException), source parent missing (ParentDirNotFoundException), or source missing
     * (FileNotFoundException); otherwise there is no cause.
     */
    public static void rename(File source, File target) throws FileUtils.RenameException {
        Objects.requireNonNull(source);
        // The delete result is ignored; a target that could not be deleted is caught by the checks
        // below.
        target.delete();
        if (source.renameTo(target)) {
            return;
        }
        IOException cause = null;
        // The causes are tried in turn: target still present, then missing source parent, then
        // missing source.
        if (!target.exists()) {
            if (source.getParentFile().exists()) {
                // When the source and its parent both exist, the cause stays null and the
                // exception carries only the message.
                if (!source.exists()) {
                    cause = new FileNotFoundException(source.getAbsolutePath());
                }
            } else {
                cause = new FileUtils.ParentDirNotFoundException(source.getAbsolutePath());
            }
        } else {
            cause = new FileUtils.FileDeleteException(target.getAbsolutePath());
        }
        throw new FileUtils.RenameException("Unknown error renaming " + source.getAbsolutePath() + " to "
                + target.getAbsolutePath(), cause);
    }

    public static boolean isFontScaleExtraLarge(Context context) {
        // The threshold is inclusive: a font scale of exactly 2.0 counts.
        return context.getResources().getConfiguration().fontScale >= 2.0F;
    }

    public static boolean isLgeOrSamsung() {
        String manufacturer = Build.MANUFACTURER;
        // Lowercasing with Locale.ENGLISH keeps the result independent of the device language. The
        // manufacturer must equal one of the two names exactly, so a longer name does not match.
        Locale locale = Locale.ENGLISH;
        return manufacturer.toLowerCase(locale).equals("lge") || manufacturer.toLowerCase(locale).equals("samsung");
    }

    public static boolean isEmojiCodePoint(int i) {
        // True for any value accepted by isNewEmojiCodePoint, and for 169 and 174. Otherwise the
        // value must fall in one of two windows, 8193 through 12953 or 126980 through 128704. It
        // must then equal one of that window's listed values or lie in one of its listed ranges;
        // values outside both windows give false.
        if (!isNewEmojiCodePoint(i) && i != 169 && i != 174) {
            if (i > 8192 && i <= 12953) {
                // The !(i != a && i != b ...) form is true exactly when i equals at least one
                // listed value.
                return !(i != 8194 && i != 8195 && i != 8197 && i != 8252 && i != 8265 && i != 8482 && i != 8505
                        && i != 8596 && i != 8597 && i != 8598 && i != 8599 && i != 8600 && i != 8601 && i != 8617
                        && i != 8618 && i != 8986 && i != 8987 && i != 9193 && i != 9194 && i != 9195 && i != 9196
                        && i != 9200 && i != 9203 && i != 9410 && i != 9642 && i != 9643 && i != 9654 && i != 9664
                        && i != 9723 && i != 9724 && i != 9725 && i != 9726 && i != 9728 && i != 9729 && i != 9742
                        && i != 9745 && i != 9748 && i != 9749 && i != 9757 && i != 9786 && i != 9800 && i != 9801
                        && i != 9802 && i != 9803 && i != 9804 && i != 9805 && i != 9806 && i != 9807 && i != 9808
                        && i != 9809 && i != 9810 && i != 9811 && i != 9824 && i != 9827 && i != 9829 && i != 9830
                        && i != 9832 && i != 9851 && i != 9855 && i != 9875 && i != 9888 && i != 9889 && i != 9898
                        && i != 9899 && i != 9917 && i != 9918 && i != 9924 && i != 9925 && i != 9934 && i != 9940
                        && i != 9962 && i != 9970 && i != 9971 && i != 9973 && i != 9978 && i != 9981 && i != 9986
                        && i != 9989 && i != 9992 && i != 9993 && i != 9994 && i != 9995 && i != 9996 && i != 9999
                        && i != 10002 && i != 10004 && i != 10006 && i != 10024 && i != 10035 && i != 10036
                        && i != 10052 && i != 10055 && i != 10060 && i != 10062 && i != 10067 && i != 10068
                        && i != 10069 && i != 10071 && i != 10084 && i != 10133 && i != 10134 && i != 10135
                        && i != 10145 && i != 10160 && i != 10548 && i != 10549 && i != 11013 && i != 11014
                        && i != 11015 && i != 11035 && i != 11036 && i != 11088 && i != 11093 && i != 12336
                        && i != 12349 && i != 12951 && i != 12953);
            }
            if (i >= 126980 && i <= 128704) {
                // In this window the (low > i || i > high) terms exclude whole ranges, so a value
                // inside any such range also returns true.
                return !(i != 126980 && i != 127183 && i != 127344 && i != 127345 && i != 127358 && i != 127359
                        && i != 127374 && i != 127377 && i != 127378 && i != 127379 && i != 127380 && i != 127381
                        && i != 127382 && i != 127383 && i != 127384 && i != 127385 && i != 127386 && i != 127464
                        && i != 127475 && i != 127465 && i != 127466 && i != 127480 && i != 127467 && i != 127479
                        && i != 127468 && i != 127463 && i != 127470 && i != 127481 && i != 127471 && i != 127477
                        && i != 127472 && i != 127482 && i != 127489 && i != 127490 && i != 127514 && i != 127535
                        && (127538 > i || i > 127546) && i != 127568 && i != 127569 && (127744 > i || i > 127759)
                        && i != 127761 && i != 127763 && i != 127764 && i != 127765 && i != 127769 && i != 127771
                        && i != 127775 && i != 127776 && (127792 > i || i > 127807) && (127808 > i || i > 127823)
                        && (127825 > i || i > 127839) && (127840 > i || i > 127855) && (127856 > i || i > 127867)
                        && (127872 > i || i > 127887) && i != 127888 && i != 127889 && i != 127890 && i != 127891
                        && (127904 > i || i > 127919) && (127920 > i || i > 127935) && i != 127936 && i != 127937
                        && i != 127938 && i != 127939 && i != 127940 && i != 127942 && i != 127944 && i != 127946
                        && (127968 > i || i > 127983) && i != 127984 && i != 128012 && i != 128013 && i != 128014
                        && i != 128017 && i != 128018 && i != 128020 && i != 128023 && i != 128024 && i != 128025
                        && i != 128026 && i != 128027 && i != 128028 && i != 128029 && i != 128030 && i != 128031
                        && i != 128032 && i != 128033 && i != 128034 && i != 128035 && i != 128036 && i != 128037
                        && i != 128038 && i != 128039 && i != 128040 && i != 128041 && i != 128043 && i != 128044
                        && i != 128045 && i != 128046 && i != 128047 && i != 128048 && i != 128049 && i != 128050
                        && i != 128051 && i != 128052 && i != 128053 && i != 128054 && i != 128055 && i != 128056
                        && i != 128057 && i != 128058 && i != 128059 && i != 128060 && i != 128061 && i != 128062
                        && i != 128064 && i != 128066 && i != 128067 && i != 128068 && i != 128069 && i != 128070
                        && i != 128071 && i != 128072 && i != 128073 && i != 128074 && i != 128075 && i != 128076
                        && i != 128077 && i != 128078 && i != 128079 && i != 128080 && i != 128081 && i != 128082
                        && i != 128083 && i != 128084 && i != 128085 && i != 128086 && i != 128087 && i != 128088
                        && i != 128089 && i != 128090 && i != 128091 && i != 128092 && i != 128093 && i != 128094
                        && i != 128095 && i != 128096 && i != 128097 && i != 128098 && i != 128099 && i != 128100
                        && i != 128102 && i != 128103 && i != 128104 && i != 128105 && i != 128106 && i != 128107
                        && i != 128110 && i != 128111 && i != 128112 && i != 128113 && i != 128114 && i != 128115
                        && i != 128116 && i != 128117 && i != 128118 && i != 128119 && i != 128120 && i != 128121
                        && i != 128122 && i != 128123 && i != 128124 && i != 128125 && i != 128126 && i != 128127
                        && i != 128128 && i != 128129 && i != 128130 && i != 128131 && i != 128132 && i != 128133
                        && i != 128134 && i != 128135 && i != 128136 && i != 128137 && i != 128138 && i != 128139
                        && i != 128140 && i != 128141 && i != 128142 && i != 128143 && i != 128144 && i != 128145
                        && i != 128146 && i != 128147 && i != 128148 && i != 128149 && i != 128150 && i != 128151
                        && i != 128152 && i != 128153 && i != 128154 && i != 128155 && i != 128156 && i != 128157
                        && i != 128158 && i != 128159 && i != 128160 && i != 128161 && i != 128162 && i != 128163
                        && i != 128164 && i != 128165 && i != 128166 && i != 128167 && i != 128168 && i != 128169
                        && i != 128170 && i != 128171 && i != 128172 && i != 128174 && i != 128175 && i != 128176
                        && i != 128177 && i != 128178 && i != 128179 && i != 128180 && i != 128181 && i != 128184
                        && i != 128185 && i != 128186 && i != 128187 && i != 128188 && i != 128189 && i != 128190
                        && i != 128191 && i != 128192 && i != 128193 && i != 128194 && i != 128195 && i != 128196
                        && i != 128197 && i != 128198 && i != 128199 && i != 128200 && i != 128201 && i != 128202
                        && i != 128203 && i != 128204 && i != 128205 && i != 128206 && i != 128207 && i != 128208
                        && i != 128209 && i != 128210 && i != 128211 && i != 128212 && i != 128213 && i != 128214
                        && i != 128215 && i != 128216 && i != 128217 && i != 128218 && i != 128219 && i != 128220
                        && i != 128221 && i != 128222 && i != 128223 && i != 128224 && i != 128225 && i != 128226
                        && i != 128227 && i != 128228 && i != 128229 && i != 128230 && i != 128231 && i != 128232
                        && i != 128233 && i != 128234 && i != 128235 && i != 128238 && i != 128240 && i != 128241
                        && i != 128242 && i != 128243 && i != 128244 && i != 128246 && i != 128247 && i != 128249
                        && i != 128250 && i != 128251 && i != 128252 && i != 128259 && i != 128266 && i != 128267
                        && i != 128268 && i != 128269 && i != 128270 && i != 128271 && i != 128272 && i != 128273
                        && i != 128274 && i != 128275 && i != 128276 && i != 128278 && i != 128279 && i != 128280
                        && i != 128281 && i != 128282 && i != 128283 && i != 128284 && i != 128285 && i != 128286
                        && i != 128287 && i != 128288 && i != 128289 && i != 128290 && i != 128291 && i != 128292
                        && i != 128293 && i != 128294 && i != 128295 && i != 128296 && i != 128297 && i != 128298
                        && i != 128299 && i != 128302 && i != 128303 && i != 128304 && i != 128305 && i != 128306
                        && i != 128307 && i != 128308 && i != 128309 && i != 128310 && i != 128311 && i != 128312
                        && i != 128313 && i != 128314 && i != 128315 && i != 128316 && i != 128317 && i != 128336
                        && i != 128337 && i != 128338 && i != 128339 && i != 128340 && i != 128341 && i != 128342
                        && i != 128343 && i != 128344 && i != 128345 && i != 128346 && i != 128347 && i != 128507
                        && i != 128508 && i != 128509 && i != 128510 && i != 128511 && i != 128513 && i != 128514
                        && i != 128515 && i != 128516 && i != 128517 && i != 128518 && i != 128521 && i != 128522
                        && i != 128523 && i != 128524 && i != 128525 && i != 128527 && i != 128530 && i != 128531
                        && i != 128532 && i != 128534 && i != 128536 && i != 128538 && i != 128540 && i != 128541
                        && i != 128542 && i != 128544 && i != 128545 && i != 128546 && i != 128547 && i != 128548
                        && i != 128549 && i != 128552 && i != 128553 && i != 128554 && i != 128555 && i != 128557
                        && i != 128560 && i != 128561 && i != 128562 && i != 128563 && i != 128565 && i != 128567
                        && i != 128568 && i != 128569 && i != 128570 && i != 128571 && i != 128572 && i != 128573
                        && i != 128574 && i != 128575 && i != 128576 && i != 128581 && i != 128582 && i != 128583
                        && i != 128584 && i != 128585 && i != 128586 && i != 128587 && i != 128588 && i != 128589
                        && i != 128590 && i != 128591 && i != 128640 && i != 128643 && i != 128644 && i != 128645
                        && i != 128647 && i != 128649 && i != 128652 && i != 128655 && i != 128657 && i != 128658
                        && i != 128659 && i != 128661 && i != 128663 && i != 128665 && i != 128666 && i != 128674
                        && i != 128676 && i != 128677 && i != 128679 && i != 128680 && i != 128681 && i != 128682
                        && i != 128683 && i != 128684 && i != 128685 && i != 128690 && i != 128694 && i != 128697
                        && i != 128698 && i != 128699 && i != 128700 && i != 128701 && i != 128702 && i != 128704);
            }
            return false;
        }
        return true;
    }

    public static boolean isFontScaleLarge(Context context) {
        // The threshold is 1.3 inclusive, so any scale that passes isFontScaleExtraLarge passes
        // this too.
        return context.getResources().getConfiguration().fontScale >= 1.3F;
    }

    public static boolean isImageBigEnough(EncodedImage encodedImage, ResizeOptions resizeOptions) {
        if (encodedImage == null) {
            return false;
        }
        // At 90 or 270 degrees width and height are swapped before the check.
        int rotation = encodedImage.getRotationAngle();
        if (rotation != 90 && rotation != 270) {
            int width = encodedImage.getWidth();
            return isImageBigEnough(width, encodedImage.getHeight(), resizeOptions);
        }
        int width = encodedImage.getHeight();
        return isImageBigEnough(width, encodedImage.getWidth(), resizeOptions);
    }

    public static boolean isImageBigEnough(int width, int height, ResizeOptions resizeOptions) {
        if (resizeOptions == null) {
            // With no options both scaled dimensions must reach 2048, so each side needs at least
            // 1536 px: 1536 scales to 2048, while 1535 reaches only 2046.
            return scaleByFourThirds(width) >= 2048.0F && scaleByFourThirds(height) >= 2048;
        }
        // With options, each side scaled by 4/3 must reach the requested width or height.
        return scaleByFourThirds(width) >= resizeOptions.width && scaleByFourThirds(height) >= resizeOptions.height;
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isUndefined(float value) {
        // Values at or beyond plus or minus 1e9 count as undefined. Float.compare orders NaN above
        // every value, so NaN counts as undefined as well.
        return Float.compare(value, 1E09F) >= 0 || Float.compare(value, -1E09F) <= 0;
    }

    public static int overlayColor(int backgroundColor, int overlayColor, float overlayAlpha) {
        // The overlay's own alpha is scaled by overlayAlpha and rounded before compositing over
        // the background: alpha 255 with overlayAlpha 0.5 becomes 128.
        return androidx.core.graphics.ColorUtils.compositeColors(androidx.core.graphics.ColorUtils.setAlphaComponent(
                overlayColor, Math.round(Color.alpha(overlayColor) * overlayAlpha)), backgroundColor);
    }

    public static void layoutChildWithPadding(RecyclerView.LayoutManager layoutManager, View view, int top, int bottom) {
        int width = layoutManager.getWidth();
        int measuredWidth = view.getMeasuredWidth();
        int left = layoutManager.getPaddingLeft();
        int right = layoutManager.getPaddingRight();
        int available = width - measuredWidth;
        // With no horizontal slack, the view is placed at x = 0.
        if (available <= 0) {
            left = 0;
        } else {
            int padding = right + left;
            int overflow = available - padding;
            // When the slack cannot fit both paddings, the left padding shrinks by its share of
            // the shortfall. Example: width 100, child 90 and paddings of 10 and 10 leave slack 10
            // and shortfall 10, so left becomes 10 - 5 = 5. padding is positive here, because
            // overflow < 0 needs it above the positive slack.
            if (overflow < 0) {
                left += (int) (overflow * ((double) left / padding));
            }
        }
        // Only the horizontal position is computed; top and bottom are used as given.
        view.layout(left, top, view.getMeasuredWidth() + left, bottom);
    }

    public static void ensureDirectory(File file) throws FileUtils.CreateDirectoryException {
        // An existing directory is accepted. Any other existing file is deleted first, and a
        // failed delete throws CreateDirectoryException caused by FileDeleteException.
        if (file.exists()) {
            if (file.isDirectory()) {
                return;
            }
            if (!file.delete()) {
                throw new FileUtils.CreateDirectoryException(file.getAbsolutePath(), new FileUtils.FileDeleteException(file.getAbsolutePath()));
            }
        }
        // mkdirs returns false when the directory appeared in the meantime, so the isDirectory
        // check avoids reporting a failure in that case.
        if (!file.mkdirs() && !file.isDirectory()) {
            throw new FileUtils.CreateDirectoryException(file.getAbsolutePath());
        }
    }

    public static JavaOnlyArray toJavaOnlyArray(List list) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (Object item : list) {
            // Each element passes through convertValue first, so nested lists, maps, arrays and
            // Bundles arrive already converted.
            Object converted = convertValue(item);
            if (converted == null) {
                array.pushNull();
                continue;
            }
            if (converted instanceof Boolean) {
                array.pushBoolean((Boolean) converted);
                continue;
            }
            if (converted instanceof Integer) {
                array.pushInt((Integer) converted);
                continue;
            }
            // Only Integer and Double are accepted as numbers here. A Number of another class,
            // such as a BigDecimal that putValue would store as a double, reaches the throw below.
            if (converted instanceof Double) {
                array.pushDouble((Double) converted);
                continue;
            }
            if (converted instanceof String) {
                array.pushString((String) converted);
                continue;
            }
            if (converted instanceof JavaOnlyArray) {
                array.pushArray((JavaOnlyArray) converted);
                continue;
            }
            if (!(converted instanceof JavaOnlyMap)) {
                throw new IllegalArgumentException("Could not convert " + converted.getClass());
            }
            array.pushMap((JavaOnlyMap) converted);
        }
        return array;
    }

    public static void loadImage(Context context, String requestKey, String url, float width, float height,
            Transformer transformer, j.n.h.v.f_2.a callback) {
        // The context is unwrapped through its ContextWrapper chain. Without a j.n.h.v.l_2 the
        // failure is logged, and callback is not called.
        j.n.h.v.l_2 lynxContext = findLynxContext(context);
        if (lynxContext == null) {
            LLog.OooO0OO(6, "ImageUrlRedirectUtils", "load image failed due to no context available");
            return;
        }
        j.n.h.v.f_2 interceptor = lynxContext.OooO0oo;
        // With an interceptor set, the request goes to its OooO00o method; otherwise the callback
        // is invoked at once with two nulls.
        if (interceptor != null) {
            interceptor.OooO00o(lynxContext, requestKey, url, width, height, transformer, callback);
        } else {
            callback.OooO00o(null, null);
        }
    }

    public static JavaOnlyMap mapToJavaOnlyMap(Map<String, Object> map) {
        JavaOnlyMap result = new JavaOnlyMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Keys are kept as given; each value goes through putValue, which converts nested
            // values recursively.
            putValue(result, entry.getKey(), entry.getValue());
        }
        return result;
    }

    public static TextPaint createTextPaint(j.n.h.v.c0.h.i_2 textAttributes, Typeface typeface)
            throws j.n.h.v.c0.h.k_2.a {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textAttributes.OooOOO);
        String fontFamily = textAttributes.OooOOo0;
        // A named font family needs the typeface found for it; a null one throws
        // j.n.h.v.c0.h.k_2.a carrying the family name. getTypeface below is one source of that
        // typeface.
        if (!TextUtils.isEmpty(fontFamily)) {
            if (typeface == null) {
                throw new j.n.h.v.c0.h.k_2.a(fontFamily);
            }
            paint.setTypeface(typeface);
        } else if (j.n.h.h0.a.OooO00o()) {
            Typeface defaultTypeface;
            // The check is repeated under the class lock, and OooO0Oo marks the lookup as done, so
            // the default is computed once from a new TextView's paint. A failure is logged and
            // not retried.
            synchronized (j.n.h.h0.a.class) {
                if (!j.n.h.h0.a.OooO00o()) {
                    defaultTypeface = null;
                } else if (j.n.h.h0.a.OooO0Oo) {
                    defaultTypeface = j.n.h.h0.a.OooO0OO;
                } else {
                    try {
                        TextPaint defaultPaint = new TextView(LynxEnv.OooO0oO().OooO00o).getPaint();
                        if (defaultPaint != null) {
                            j.n.h.h0.a.OooO0OO = defaultPaint.getTypeface();
                        }
                    } catch (Exception e) {
                        LLog.OooO0OO(6, "Lynx", "get default typeface failed");
                    }
                    j.n.h.h0.a.OooO0Oo = true;
                    defaultTypeface = j.n.h.h0.a.OooO0OO;
                }
            }
            paint.setTypeface(defaultTypeface);
        }
        if (textAttributes.OooO0oO == 1) {
            paint.setFakeBoldText(true);
        }
        float letterSpacing = textAttributes.OooOO0o;
        // 1E21F marks an unset spacing. Paint letter spacing is in ems, so the stored value is
        // divided by the text size: 2 at size 20 gives 0.1.
        if (letterSpacing != 1E21F) {
            paint.setLetterSpacing(letterSpacing / paint.getTextSize());
        }
        // Bit 1 turns on underline and bit 2 strike-through, and both can be set at once.
        if ((textAttributes.OooOOoo & 1) != 0) {
            paint.setUnderlineText(true);
        }
        if ((textAttributes.OooOOoo & 2) != 0) {
            paint.setStrikeThruText(true);
        }
        j.n.h.v.d0.d shadow = textAttributes.OooOOo;
        if (shadow != null) {
            // Following setShadowLayer's parameter order, OooO0Oo is the blur radius, OooO0O0 and
            // OooO0OO the x and y offsets, and OooO00o the color.
            paint.setShadowLayer(shadow.OooO0Oo, shadow.OooO0O0, shadow.OooO0OO, shadow.OooO00o);
        }
        return paint;
    }

    public static void resetState(StateHolder holder) {
        holder.setState(StateHolder.DEFAULT_STATE);
        holder.current = holder.initial;
    }

    public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        // Taken together, the nested ifs and the switch map 3 to SRC_OVER, 5 to SRC_IN, 9 to
        // SRC_ATOP, 14 to MULTIPLY, 15 to SCREEN and 16 to ADD. Any other value returns
        // defaultMode unchanged.
        if (value != 3) {
            if (value != 5) {
                if (value != 9) {
                    switch (value) {
                        case 14:
                            return PorterDuff.Mode.MULTIPLY;
                        case 15:
                            return PorterDuff.Mode.SCREEN;
                        case 16:
                            return PorterDuff.Mode.ADD;
                        default:
                            return defaultMode;
                    }
                }
                return PorterDuff.Mode.SRC_ATOP;
            }
            return PorterDuff.Mode.SRC_IN;
        }
        return PorterDuff.Mode.SRC_OVER;
    }

    public static void handleOverScroll(PullToRefreshLayout<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
            boolean isTouchEvent) {
        int ordinal = view.getPullToRefreshScrollDirection().ordinal();
        int delta;
        int scrollValue;
        int currentScroll;
        // Ordinal 1 selects the horizontal axis and uses the X values; every other ordinal uses Y.
        if (ordinal != 1) {
            currentScroll = view.getScrollY();
            scrollValue = scrollY;
            delta = deltaY;
        } else {
            currentScroll = view.getScrollX();
            scrollValue = scrollX;
            delta = deltaX;
        }
        // Overscroll needs the layout's flag and a refreshable view whose over-scroll mode is not
        // 2, View.OVER_SCROLL_NEVER. Nothing happens while refreshing.
        boolean overScrollEnabled = view.overScrollEnabled && view.getRefreshableView().getOverScrollMode() != 2;
        if (overScrollEnabled && !view.isRefreshing()) {
            PullToRefreshLayout.Mode mode = view.getMode();
            // Only non-touch scrolls with a non-zero delta move the loading layouts. A negative
            // target uses the header layout and a positive one the footer, each only when the mode
            // shows it.
            if (mode.permitsPullToRefresh() && !isTouchEvent && delta != 0) {
                int newScroll = delta + scrollValue;
                if (newScroll < 0) {
                    if (mode.showHeaderLoadingLayout()) {
                        // The state switches to OVERSCROLLING only when the scroll starts from 0.
                        if (currentScroll == 0) {
                            view.setState(PullToRefreshLayout.State.OVERSCROLLING);
                        }
                        view.setHeaderScroll((int) (1.0F * (currentScroll + newScroll)));
                    }
                } else if (newScroll > 0) {
                    if (mode.showFooterLoadingLayout()) {
                        if (currentScroll == 0) {
                            view.setState(PullToRefreshLayout.State.OVERSCROLLING);
                        }
                        view.setHeaderScroll((int) (1.0F * (currentScroll + newScroll - 0)));
                    }
                } else if (Math.abs(newScroll) <= 0 || Math.abs(newScroll - 0) <= 0) {
                    view.setState(PullToRefreshLayout.State.RESET);
                }
            } else if (isTouchEvent && PullToRefreshLayout.State.OVERSCROLLING == view.getState()) {
                view.setState(PullToRefreshLayout.State.RESET);
            }
        }
    }

    /** Parses "offsetX offsetY radius color" into a drop shadow, or null when invalid. */
    public static j.n.h.b0.c.a parseShadow(String value, LynxBaseUI ui) {
        if (value == null) {
            return null;
        }
        // Splits on runs of spaces. A leading space yields an empty first part and five parts, so
        // such a value is rejected.
        String[] parts = value.split(" +");
        if (parts.length != 4) {
            return null;
        }
        try {
            j.n.h.v.l_2 lynxContext = ui.OooO;
            LynxBaseUI rootUi = lynxContext.OooOOOO;
            float fontSize = ui.OoooO0;
            DisplayMetrics metrics = lynxContext.OooOo;
            // Each length is resolved by j.n.h.h0.f_2.OooO0Oo with the root UI's values, this UI's
            // font size and the context's display metrics, then rounded to whole pixels.
            int offsetX = Math.round(j.n.h.h0.f_2.OooO0Oo(parts[0], rootUi.OoooO0, fontSize, rootUi.OooOooO,
                    rootUi.OooOooo, 0.0F, metrics));
            int offsetY = Math.round(j.n.h.h0.f_2.OooO0Oo(parts[1], rootUi.OoooO0, fontSize, rootUi.OooOooO,
                    rootUi.OooOooo, 0.0F, metrics));
            int color = ColorUtils.parse(parts[3]);
            if (color == 0) {
                return null;
            }
            int radius = Math.round(j.n.h.h0.f_2.OooO0Oo(parts[2], rootUi.OoooO0, fontSize, rootUi.OooOooO,
                    rootUi.OooOooo, 0.0F, metrics));
            // The color is parsed and checked before the radius. The radius must stay positive
            // after rounding: 0.4 rounds to 0 and is rejected.
            if (radius <= 0) {
                return null;
            }
            return new j.n.h.b0.c.a(offsetX, offsetY, color, radius);
        } catch (Exception e) {
            LLog.OooO0OO(6, "Drop Shadow", value + Log.getStackTraceString(e));
            return null;
        }
    }

    public static boolean isNearZero(double value) {
        // NaN is never near zero; otherwise the bound is 1e-5, exclusive.
        if (Double.isNaN(value)) {
            return false;
        }
        return Math.abs(value) < 1e-05;
    }

    public static int readFully(InputStream stream, byte[] buffer, int offset, int length) throws IOException {
        // A negative length throws at once, and zero returns 0 without reading.
        if (length < 0) {
            throw new IndexOutOfBoundsException("len is negative");
        }
        int total;
        int read;
        for (total = 0; total < length; total += read) {
            read = stream.read(buffer, offset + total, length - total);
            if (read == -1) {
                break;
            }
        }
        return total;
    }

    /** Plays the animators together, with a no-op animator spanning the longest one. */
    public static void playTogetherWithDuration(AnimatorSet set, List<Animator> animators) {
        int size = animators.size();
        long totalDuration = 0L;
        for (int i = 0; i < size; i++) {
            Animator animator = animators.get(i);
            long startDelay = animator.getStartDelay();
            // Each animator ends at its start delay plus duration: 300 ms delayed by 100 and 350
            // ms with no delay give 400.
            totalDuration = Math.max(totalDuration, animator.getDuration() + startDelay);
        }
        // ofInt(0, 0) animates no value; it only stretches the set to totalDuration.
        Animator placeholder = ValueAnimator.ofInt(0, 0);
        placeholder.setDuration(totalDuration);
        // Inserted at index 0 of the caller's list, which must therefore be mutable and is changed
        // by this call.
        animators.add(0, placeholder);
        set.playTogether(animators);
    }

    public static final String getAnimatedPropertyName(int property) {
        // Values are single bit flags: 1 gives "opacity", 2 "scaleX", and the switch covers 4
        // through 4096. Combined flags such as 3, and any other value, give "none".
        if (property != 1) {
            if (property != 2) {
                switch (property) {
                    case 4:
                        return "scaleY";
                    case 8:
                        return "scaleXY";
                    case 16:
                        return "width";
                    case 32:
                        return "height";
                    case 64:
                        return "background-color";
                    case 128:
                        return "visibility";
                    case 256:
                        return "left";
                    case 512:
                        return "top";
                    case 1024:
                        return "right";
                    case 2048:
                        return "bottom";
                    case 4096:
                        return "transform";
                    default:
                        {
                            new IllegalArgumentException("Unsupported animated property: " + property);
                            int logLevel = LLog.OooO00o;
                            return "none";
                        }
                }
            }
            return "scaleX";
        }
        return "opacity";
    }

    public static float pxToDp(float px) {
        // Inverse of dpToPx(float) on the same metrics: 20 px at density 2.0 gives 10 dp.
        return px / DisplayMetricsHolder.getScreenDisplayMetrics().density;
    }

    public static long packIntPairToLong(int first, int second) {
        // Each int is widened to float first, so magnitudes above 2^24 may be rounded before
        // packing.
        return packFloatPair(first, second);
    }

    public static void readChannel(FileChannel channel, ByteBuffer buffer, int length, long position)
            throws IOException {
        ((Buffer) buffer).position(0);
        ((Buffer) buffer).limit(length);
        // The buffer is opened for exactly length bytes, which must fit its capacity. Reads use
        // absolute positions, so the channel's own position never changes.
        while (buffer.remaining() > 0) {
            int read = channel.read(buffer, position);
            if (read == -1) {
                break;
            }
            position += (long) read;
        }
        // A short file throws ElfError. Otherwise the position returns to 0, so the caller's get,
        // getShort, getInt or getLong reads the bytes just filled, in the buffer's current byte
        // order.
        if (buffer.remaining() > 0) {
            throw new ElfError("ELF file truncated");
        }
        ((Buffer) buffer).position(0);
    }

    public static int readInt24LE(InputStream stream) throws IOException {
        // Three bytes, lowest first: 0x56 0x34 0x12 give 0x123456.
        byte b1 = (byte) (stream.read() & 0xff);
        byte b2 = (byte) (stream.read() & 0xff);
        return (byte) (stream.read() & 0xff) << 16 & 0xff0000 | b2 << 8 & 0xff00 | b1 & 0xff;
    }

    /** Reads bytes and, when the stream supports it, resets it back to where it was. */
    public static int peekBytes(int count, InputStream stream, byte[] buffer) throws IOException {
        Objects.requireNonNull(stream);
        // The buffer must hold count bytes, or IllegalArgumentException is thrown.
        checkArgument(buffer.length >= count);
        if (stream.markSupported()) {
            try {
                // The mark allows count bytes to be re-read, and the finally resets even when
                // reading throws. A stream without mark support has its bytes consumed.
                stream.mark(count);
                return readFully(stream, buffer, 0, count);
            } finally {
                stream.reset();
            }
        }
        return readFully(stream, buffer, 0, count);
    }

    public static long packFloatPair(float first, float second) {
        int firstBits = Float.floatToRawIntBits(first);
        // first goes to the upper 32 bits and second to the lower. The mask stops a negative
        // second from filling the upper half with ones. Example: (1.0f, 0.0f) gives
        // 0x3F80000000000000.
        return (Float.floatToRawIntBits(second) & 0xffffffffL) | (long) firstBits << 32;
    }

    public static int readPackedInt(InputStream stream, int byteCount, boolean littleEndian) throws IOException {
        int result = 0;
        // Each byte is masked to 0..255. Little-endian places byte i at bit 8i, while big-endian
        // shifts the earlier bytes up. Bytes 0x01 0x02 give 0x0201 little-endian and 0x0102
        // big-endian, and end of stream throws IOException.
        for (int i = 0; i < byteCount; i++) {
            int read = stream.read();
            if (read == -1) {
                throw new IOException("no more bytes");
            }
            int part;
            if (littleEndian) {
                part = (read & 0xff) << i * 8;
            } else {
                result <<= 8;
                part = read & 0xff;
            }
            result |= part;
        }
        return result;
    }

    public static String redirectImageUrl(Context context, String url) {
        // Nothing is redirected unless the context itself is a j.n.h.v.l_2 and url is non-empty;
        // otherwise url is returned unchanged.
        if (context instanceof j.n.h.v.l_2 && !TextUtils.isEmpty(url)) {
            j.n.h.v.l_2 lynxContext = findLynxContext(context);
            if (lynxContext == null) {
                LLog.OooO0OO(6, "ImageUrlRedirectUtils", "redirecting url failed due to no context available");
                return url;
            }
            j.n.h.v.f_2 interceptor = lynxContext.OooO0oo;
            if (interceptor != null) {
                String templateUrl = lynxContext.OooOOoo;
                // Trace events bracket the interceptor call.
                TraceEvent.OooO00o(0L, "Interceptor.shouldRedirectImageUrl");
                String redirected = interceptor.OooO0O0(url);
                TraceEvent.OooO0OO(0L, "Interceptor.shouldRedirectImageUrl");
                // A null answer from the interceptor means no redirect, and only then is a "./"
                // url resolved here.
                if (redirected == null) {
                    // resolve "./" against the template location
                    if (!TextUtils.isEmpty(url) && url.startsWith("./") && !TextUtils.isEmpty(templateUrl)) {
                        int lastIndexOf = templateUrl.lastIndexOf("/");
                        // A template with no slash after its first character is left alone.
                        if (lastIndexOf > 0) {
                            redirected = templateUrl.substring(0, lastIndexOf) + url.substring(1);
                            LLog.OooO0OO(3, "ImageUrlRedirectUtils",
                                    "shouldRedirectImageUrl use local image url:" + redirected);
                            if (!redirected.startsWith("http") && !redirected.startsWith("file://")
                                    && !redirected.startsWith("content://") && !redirected.startsWith("res://")
                                    && !redirected.startsWith("data:")) {
                                if (redirected.startsWith("assets:///")) {
                                    redirected = redirected.replace("assets:///", "asset:///");
                                } else if (redirected.startsWith("assets://")) {
                                    redirected = redirected.replace("assets://", "asset:///");
                                } else if (!redirected.startsWith("asset:///")) {
                                    redirected = "file://" + redirected;
                                }
                            }
                        }
                    }
                }
                if (redirected != null) {
                    if (redirected.startsWith("res:///")) {
                        boolean allDigits = true;
                        for (int index = 7; index < redirected.length(); index++) {
                            char c = redirected.charAt(index);
                            if (c < '0' || c > '9') {
                                allDigits = false;
                                break;
                            }
                        }
                        // a drawable name instead of a resource id
                        if (!allDigits) {
                            int dot = redirected.indexOf('.');
                            int end = dot < 0 ? redirected.length() : dot;
                            return "res:///" + lynxContext.getResources()
                                    .getIdentifier(redirected.substring(7, end), "drawable",
                                    lynxContext.getPackageName());
                        }
                    }
                    url = redirected;
                }
            }
        }
        return url;
    }

    /**
     * null, "" and "none" fall back to ScaleType.FIT_XY, the same as "scaleToFill". Any other unknown
     * value throws.
     */
    public static ScaleType parseResizeMode(String mode) {
        // Comparisons are case-sensitive, so "AspectFit" throws.
        if ("aspectFit".equals(mode)) {
            return ScaleType.FIT_CENTER;
        }
        if ("aspectFill".equals(mode)) {
            return ScaleType.CENTER_CROP;
        }
        if ("scaleToFill".equals(mode)) {
            return ScaleType.FIT_XY;
        }
        if ("center".equals(mode)) {
            return ScaleType.CENTER;
        }
        if (mode != null && !mode.equals("none") && mode.length() != 0) {
            throw new RuntimeException("Invalid resize mode: '" + mode + "'");
        }
        return ScaleType.FIT_XY;
    }

    public static void setDrawableCallbacks(Drawable drawable, Drawable.Callback callback, VisibilityCallback visibilityCallback) {
        if (drawable != null) {
            // A null drawable is ignored, and the visibility callback is set only on a
            // VisibilityAwareDrawable.
            drawable.setCallback(callback);
            if (drawable instanceof VisibilityAwareDrawable) {
                ((VisibilityAwareDrawable) drawable).setVisibilityCallback(visibilityCallback);
            }
        }
    }

    public static float sanitizeFloat(float value) {
        // Finite values pass unchanged; -3.4028235E38F is -Float.MAX_VALUE. Negative infinity
        // becomes -Float.MAX_VALUE, positive infinity Float.MAX_VALUE, and NaN 0.
        if (value >= -3.4028235E38F && value <= Float.MAX_VALUE) {
            return value;
        }
        if (!(value < -3.4028235E38F) && value != Float.NEGATIVE_INFINITY) {
            if (!(value > Float.MAX_VALUE) && value != Float.POSITIVE_INFINITY) {
                if (Float.isNaN(value)) {
                    return 0.0F;
                }
                LLog.OooO0OO(5, "lynx", "Invalid float property value: " + value);
                return 0.0F;
            }
            return Float.MAX_VALUE;
        }
        return -3.4028235E38F;
    }

    public static void reportEvent(String eventName, String message, int code, Map<String, String> params) {
        if (DebugConfig.isDebug()) {
            String debugInfo = ", specificParams=" + params;
        }
        // The params are copied, so later changes to the caller's map do not reach the event; null
        // stays null.
        HashMap<String, String> extra = params != null ? new HashMap<>(params) : null;
        ReportEvent event = new ReportEvent(0L, false, eventName, extra);
        event.code = code;
        event.message = message;
        EventReporter.report(event);
    }

    /**
     * The 20-byte SHA-1 digest becomes a 27-character URL-safe string.
     */
    public static String secureHashKey(CacheKey cacheKey) throws UnsupportedEncodingException {
        // The hash covers the UTF-8 bytes of the key's URI string.
        byte[] bytes = cacheKey.getUriString().getBytes("UTF-8");
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(bytes, 0, bytes.length);
            // The flags give a string of only letters, digits, '-' and '_', with no padding and no
            // line breaks.
            return Base64.encodeToString(digest.digest(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static int resolveOrThrow(Context context, int attr, String componentName) {
        TypedValue value = resolveAttribute(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                    componentName, context.getResources().getResourceName(attr)));
        }
        return value.data;
    }

    public static long skip(InputStream stream, long count) throws IOException {
        checkArgument(count >= 0L);
        long skipped;
        for (long remaining = count; remaining > 0L; remaining -= skipped) {
            // InputStream.skip may return 0 without reaching the end. A single read then tells the
            // cases apart: end of stream returns the bytes skipped so far, while otherwise the
            // byte read counts as one skipped. Example: count 10 on a stream with 4 bytes left
            // returns 4.
            skipped = stream.skip(remaining);
            if (skipped <= 0L) {
                if (stream.read() == -1) {
                    return count - remaining;
                }
                skipped = 1L;
            }
        }
        return count;
    }

    /**
     * Only a MaterialShapeDrawable background is changed, and only when the value differs.
     */
    public static void setElevation(View view, float elevation) {
        Drawable background = view.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            // MaterialShapeDrawable.setElevation updates the shape only when the value differs.
            ((MaterialShapeDrawable) background).setElevation(elevation);
        }
    }

    public static TypedValue resolveAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows references to the final value. Each call uses a new TypedValue,
        // and a missing attribute gives null.
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value;
        }
        return null;
    }

    public static boolean startsWith(byte[] bytes, byte[] prefix) {
        Objects.requireNonNull(bytes);
        Objects.requireNonNull(prefix);
        // An empty prefix matches any array, and a prefix longer than bytes never matches.
        if (prefix.length > bytes.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (bytes[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    public static ArrayList<Long> listThreadIds() {
        ArrayList<Long> list = new ArrayList<>();
        // Each directory under /proc/self/task is a thread of this process, named by its id.
        // Entries pass through NumericFileFilter and each name is parsed as a long.
        File[] files = new File("/proc/self/task/").listFiles(new NumericFileFilter());
        for (File file : files) {
            list.add(Long.valueOf(Long.parseLong(file.getName())));
        }
        return list;
    }

    public static j.n.h.v.l_2 findLynxContext(Context context) {
        // Walks down the ContextWrapper chain through getBaseContext and returns the first
        // j.n.h.v.l_2. The walk stops at the first context that is not a ContextWrapper without
        // testing it, and null comes back.
        for (; context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof j.n.h.v.l_2) {
                return (j.n.h.v.l_2) context;
            }
        }
        return null;
    }

    /** Converts a value into a type that JavaOnlyMap and JavaOnlyArray can hold. */
    public static Object convertValue(Object value) {
        if (value == null) {
            return null;
        }
        // Float, Long, Byte and Short become Double, so a Long above 2^53 loses precision; Integer
        // is kept as it is.
        if (!(value instanceof Float) && !(value instanceof Long) && !(value instanceof Byte)
                && !(value instanceof Short)) {
            // Arrays of any element type, primitive ones included, are wrapped in j.n.f.a, which
            // toJavaOnlyArray takes as a List.
            if (value.getClass().isArray()) {
                return toJavaOnlyArray(new j.n.f.a(value));
            }
            if (value instanceof List) {
                return toJavaOnlyArray((List) value);
            }
            if (value instanceof Map) {
                return mapToJavaOnlyMap((Map) value);
            }
            // A Bundle becomes a JavaOnlyMap key by key through putValue.
            if (value instanceof Bundle) {
                Bundle bundle = (Bundle) value;
                JavaOnlyMap map = new JavaOnlyMap();
                for (String key : bundle.keySet()) {
                    putValue(map, key, bundle.get(key));
                }
                return map;
            }
            // Anything else passes through unchanged; unsupported types are rejected later by
            // putValue or toJavaOnlyArray.
            return value;
        }
        return ((Number) value).doubleValue();
    }

    public static ToStringHelper toStringHelper(Object object) {
        // Numeric suffixes of anonymous classes collapse to a bare "$", so "Outer$12" becomes
        // "Outer$". The name is then cut after the last character with code 36, or after code 46
        // when 36 is absent. With neither present, lastIndexOf gives -1, the increment makes it 0,
        // and the whole name is kept.
        String className = object.getClass().getName().replaceAll("\\$[0-9]+", "\\$");
        int lastIndexOf = className.lastIndexOf(36);
        if (lastIndexOf == -1) {
            lastIndexOf = className.lastIndexOf(46);
        }
        lastIndexOf++;
        String simpleName = className.substring(lastIndexOf);
        return com.facebook.common.internal.Objects.toStringHelper(simpleName);
    }

    /**
     * Applies only when the drawable's elevation overlay is present and enabled. The sum of all
     * ancestor elevations is stored; the drawable updates only when it changes.
     */
    public static void setParentAbsoluteElevation(View view, MaterialShapeDrawable shapeDrawable) {
        if (shapeDrawable.isElevationOverlayEnabled()) {
            shapeDrawable.setParentAbsoluteElevation(getParentAbsoluteElevation(view));
        }
    }

    public static double[] linearCombination(double[] first, double[] second, double firstScale,
            double secondScale) {
        // Only components 0 to 2 are read and written. Example: first (1, 0, 0), second (0, 1, 0)
        // and scales 2 and 3 give (2, 3, 0).
        double[] result = new double[3];
        double x0 = first[0] * firstScale;
        result[0] = second[0] * secondScale + x0;
        double x1 = first[1] * firstScale;
        result[1] = second[1] * secondScale + x1;
        double x2 = firstScale * first[2];
        result[2] = secondScale * second[2] + x2;
        return result;
    }

    public static double dot(double[] first, double[] second) {
        // Three-component dot product; longer arrays contribute only their first three entries.
        double sum = first[0] * second[0];
        double sum1 = first[1] * second[1] + sum;
        return first[2] * second[2] + sum1;
    }

    public static <T> DataSource<T> immediateFailedDataSource(Throwable failure) {
        // The data source is already in the failed state when returned, carrying the given
        // failure.
        SimpleDataSource<T> dataSource = SimpleDataSource.create();
        dataSource.setFailure(failure);
        return dataSource;
    }

    public static double vectorLength(double[] vector) {
        // Euclidean length of the first three components: (3, 4, 0) gives 5.
        double sum = vector[0] * vector[0];
        double sum1 = vector[1] * vector[1] + sum;
        return Math.sqrt(vector[2] * vector[2] + sum1);
    }

    public static double[] normalize(double[] vector, double length) {
        // A length near zero, such as a passed 0, is replaced by the vector's own length. For a
        // zero vector that is 0 too, so the scale is infinite and the components become NaN.
        double scale = 1.0 / (isNearZero(length) ? vectorLength(vector) : length);
        return new double[]{vector[0] * scale, vector[1] * scale, vector[2] * scale};
    }

    public static double roundToThousandths(double value) {
        // Rounds half up to three decimals through a long, then scales back: 1.23456 gives about
        // 1.235. Multiplying by 0.001 in binary doubles can leave the result off the exact decimal
        // in the last bits.
        return Math.round(value * 1000.0) * 0.001;
    }

    /**
     * Call order: preVisitDirectory before a directory's contents, visitFile for each file, postVisitDirectory after. A
     * directory that cannot be listed gets only the two directory calls.
     */
    public static void walkFileTree(File dir, FileTreeVisitor visitor) {
        visitor.preVisitDirectory(dir);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isDirectory()) {
                    walkFileTree(child, visitor);
                } else {
                    visitor.visitFile(child);
                }
            }
        }
        visitor.postVisitDirectory(dir);
    }

    public static void writeMapEntries(HashMap<String, Object> map, int depth, BufferedWriter writer)
            throws IOException {
        // size and written drive the commas: every entry but the last one visited gets a trailing
        // comma. HashMap order is unspecified, so entries print in no fixed order.
        int size = map.keySet().size();
        int written = 0;
        for (String key : map.keySet()) {
            Object value = map.get(key);
            written++;
            // A Long is a file size, printed on one line indented one tab deeper than depth.
            // Example at depth 1: two tabs, then "a.txt": 12.
            if (value instanceof Long) {
                for (int i = 0; i < depth + 1; i++) {
                    writer.write("\t");
                }
                // Only newlines are removed from keys; quotes and backslashes are written as they
                // are.
                writer.write(String.format("\"%s\": %d", key.replaceAll("\n", ""), (Long) value));
                if (written < size) {
                    writer.write(",");
                }
                writer.newLine();
                continue;
            }
            for (int i = 0; i < depth; i++) {
                writer.write("\t");
            }
            writer.write(String.format("\"%s\": {", key.replaceAll("\n", "")));
            writer.newLine();
            // Any non-Long value must be a HashMap, or this cast throws ClassCastException. Its
            // entries print at depth + 1, and the closing brace is indented to match them.
            HashMap children = (HashMap) value;
            int childDepth = depth + 1;
            writeMapEntries(children, childDepth, writer);
            for (int i = 0; i < childDepth; i++) {
                writer.write("\t");
            }
            writer.write("}");
            if (written < size) {
                writer.write(",");
            }
            writer.newLine();
        }
    }

    public static void resetToIdentity(double[] matrix) {
        // Arrays shorter than 16 are left unchanged, and entries past index 15 are not touched.
        if (matrix.length < 16) {
            return;
        }
        // The diagonal entries 0, 5, 10 and 15 become 1, and the other twelve of the first sixteen
        // become 0, giving the row-major identity.
        matrix[14] = 0.0;
        matrix[13] = 0.0;
        matrix[12] = 0.0;
        matrix[11] = 0.0;
        matrix[9] = 0.0;
        matrix[8] = 0.0;
        matrix[7] = 0.0;
        matrix[6] = 0.0;
        matrix[4] = 0.0;
        matrix[3] = 0.0;
        matrix[2] = 0.0;
        matrix[1] = 0.0;
        matrix[15] = 1.0;
        matrix[10] = 1.0;
        matrix[5] = 1.0;
        matrix[0] = 1.0;
    }

    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = resolveAttribute(context, attr);
        // Any other type falls back to defaultValue.
        if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }

    /**
     * Depth-first search: ArrayDrawable layers are checked in index order, and the first ScaleTypeDrawable found
     * wins.
     */
    public static ScaleTypeDrawable unwrapTargetDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof ScaleTypeDrawable) {
            return (ScaleTypeDrawable) drawable;
        }
        // A drawable that is both a DrawableParent and an ArrayDrawable is searched only through
        // its single child, since the parent test comes first.
        if (drawable instanceof DrawableParent) {
            return unwrapTargetDrawable(((DrawableParent) drawable).getDrawable());
        }
        if (drawable instanceof ArrayDrawable) {
            ArrayDrawable arrayDrawable = (ArrayDrawable) drawable;
            int length = arrayDrawable.getNumberOfLayers();
            for (int i = 0; i < length; i++) {
                ScaleTypeDrawable found = unwrapTargetDrawable(arrayDrawable.getDrawable(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String ensureWebxPrefix(String name) {
        // Empty or null gives "webx", with no underscore. A name already starting with "webx_" is
        // unchanged, while "webx" itself becomes "webx_webx".
        if (TextUtils.isEmpty(name)) {
            name = "webx";
        } else if (!name.startsWith("webx_")) {
            name = "webx_" + name;
        }
        return name;
    }

    public static String getMonthDay(long timeInMillis, Locale locale) {
        // API 24 and later use an ICU skeleton in UTC. Older versions trim the year from the
        // locale's medium date pattern (style 2).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getUtcSkeletonFormat("MMMd", locale).format(new Date(timeInMillis));
        }
        DateFormat dateInstance = DateFormat.getDateInstance(2, locale);
        dateInstance.setTimeZone(getUtcTimeZone());
        SimpleDateFormat format = (SimpleDateFormat) dateInstance;
        String pattern = format.toPattern();
        // strip the year part from the localized pattern
        int yearIndex = findCharactersInDateFormatPattern(pattern, "yY", 1, 0);
        // A pattern without year letters ends the scan at its length and is used unchanged.
        if (yearIndex < pattern.length()) {
            // The span removed runs from just after the last E, M or d before the year (also a
            // comma when another field follows) up to the next such field or the end. Example: in
            // "MMM d, y" the year is at 7 with nothing after it, so the backward scan stops at 'd'
            // (4). ", y" is then replaced by a space, and the trimmed pattern is "MMM d".
            int nextIndex = findCharactersInDateFormatPattern(pattern, "EMd", 1, yearIndex);
            pattern = pattern.replace(pattern.substring(findCharactersInDateFormatPattern(pattern,
                    nextIndex < pattern.length() ? "EMd," : "EMd", -1, yearIndex) + 1, nextIndex), " ").trim();
        }
        format.applyPattern(pattern);
        return format.format(new Date(timeInMillis));
    }

    public static float getParentAbsoluteElevation(View view) {
        ViewParent parent = view.getParent();
        float elevation = 0.0F;
        // Sums the elevation of every ancestor that is a View, stopping at the first parent that
        // is not one.
        for (; parent instanceof View; parent = parent.getParent()) {
            View parentView = (View) parent;
            elevation += parentView.getElevation();
        }
        return elevation;
    }

    public static List<String> getResourceIds(CacheKey cacheKey) {
        try {
            ArrayList<String> list;
            // A MultiCacheKey yields one hash per member key, in order.
            if (cacheKey instanceof MultiCacheKey) {
                List<CacheKey> keys = ((MultiCacheKey) cacheKey).getCacheKeys();
                list = new ArrayList<>(keys.size());
                for (int i = 0; i < keys.size(); i++) {
                    list.add(secureHashKey(keys.get(i)));
                }
            } else {
                list = new ArrayList<>(1);
                list.add(secureHashKey(cacheKey));
            }
            return list;
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this wrapped exception is not expected.
            throw new RuntimeException(e);
        }
    }

    public static Typeface getTypeface(j.n.h.v.l_2 lynxContext, j.n.h.v.c0.h.i_2 textAttributes) {
        String fontFamily = textAttributes.OooOOo0;
        // A non-empty family is resolved through j.n.h.v.c0.h.o_2.OooO0OO with the context, the
        // family and textAttributes.OooO0OO(). An empty one gives null, which createTextPaint
        // accepts only in that case.
        if (!TextUtils.isEmpty(fontFamily)) {
            return j.n.h.v.c0.h.o_2.OooO0OO(lynxContext, fontFamily, textAttributes.OooO0OO());
        }
        return null;
    }

    public static TextView findTextViewWithText(Toolbar toolbar, CharSequence text) {
        // Only direct children are checked, and the first TextView whose text equals text wins;
        // TextUtils.equals treats two nulls as equal.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View childAt = toolbar.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView view = (TextView) childAt;
                if (TextUtils.equals(view.getText(), text)) {
                    return view;
                }
            }
        }
        return null;
    }

    public static ScaleType getScaleTypeFromXml(TypedArray array, int index) {
        // -2 is the default for an absent attribute and throws; -1 means no scale type and gives
        // null. 0 through 8 map to the listed types.
        switch (array.getInt(index, -2)) {
            case -1:
                return null;
            case 0:
                {
                    return ScaleType.FIT_XY;
                }
            case 1:
                {
                    return ScaleType.FIT_START;
                }
            case 2:
                {
                    return ScaleType.FIT_CENTER;
                }
            case 3:
                {
                    return ScaleType.FIT_END;
                }
            case 4:
                {
                    return ScaleType.CENTER;
                }
            case 5:
                {
                    return ScaleType.CENTER_INSIDE;
                }
            case 6:
                {
                    return ScaleType.CENTER_CROP;
                }
            case 7:
                {
                    return ScaleType.FOCUS_CROP;
                }
            case 8:
                {
                    return ScaleType.FIT_BOTTOM_START;
                }
            default:
                throw new RuntimeException("XML attribute not specified!");
        }
    }

    /** Returns the innermost matching span under the touch point, or the given target. */
    public static j.n.h.v.z.a findSpanAt(float touchX, float touchY, j.n.h.v.z.a target, Layout layout,
            Spanned spanned) {
        // A touch to the right of or below the layout returns target without any lookup.
        if (layout != null && !(touchX > layout.getWidth()) && !(touchY > layout.getHeight())) {
            int line = layout.getLineForVertical((int) touchY);
            // The touch must lie inside the line's top, bottom, left and right bounds, so a tap
            // past the end of a short line returns target.
            if (!(touchY > layout.getLineBottom(line)) && !(touchY < layout.getLineTop(line))
                    && !(touchX < layout.getLineLeft(line)) && !(touchX > layout.getLineRight(line))) {
                int offset = layout.getOffsetForHorizontal(line, (int) touchX);
                j.n.h.v.c0.h.e_2[] spans;
                if (spanned != null) {
                    // The spans of this class that cover the character offset under the touch.
                    spans = spanned.getSpans(offset, offset, j.n.h.v.c0.h.e_2.class);
                } else {
                    spans = null;
                }
                if (spans != null && spans.length != 0) {
                    int end = spanned.length();
                    int start = 0;
                    j.n.h.v.z.a result = target;
                    for (j.n.h.v.c0.h.e_2 span : spans) {
                        // Every span found gets a weak reference to target, so it can reach target
                        // without keeping it alive.
                        span.OooO0oo = new WeakReference<>(target);
                        int spanStart = spanned.getSpanStart(span);
                        int spanEnd = spanned.getSpanEnd(span);
                        // start and end carry the previous span's range, so a span replaces the
                        // result only when it sits within that range. Example with offset 3: spans
                        // [0, 10] then [2, 5] both qualify, and [2, 5] is returned.
                        if (offset >= spanStart && offset <= spanEnd && spanStart >= start && spanEnd <= end) {
                            span.OooO0oo = new WeakReference<>(target);
                            result = span;
                        }
                        start = spanStart;
                        end = spanEnd;
                    }
                    return result;
                }
            }
        }
        return target;
    }

    public static String getYearMonthDay(long timeInMillis, Locale locale) {
        // API 24 and later use the "yMMMd" skeleton in UTC; older versions use the locale's medium
        // date format, also in UTC.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getUtcSkeletonFormat("yMMMd", locale).format(new Date(timeInMillis));
        }
        DateFormat dateInstance = DateFormat.getDateInstance(2, locale);
        dateInstance.setTimeZone(getUtcTimeZone());
        return dateInstance.format(new Date(timeInMillis));
    }

    public static long readUInt32(FileChannel channel, ByteBuffer buffer, long position) throws IOException {
        readChannel(channel, buffer, 4, position);
        // Masked to an unsigned value: bytes ff ff ff ff give 4294967295, not -1.
        return buffer.getInt() & 0xffffffffL;
    }

    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tint,
            PorterDuff.Mode mode) {
        // A null tint or mode gives no filter. The color is picked for the drawable's current
        // state, with 0 when the list has none for that state.
        if (tint != null && mode != null) {
            int colorForState = tint.getColorForState(drawable.getState(), 0);
            return new PorterDuffColorFilter(colorForState, mode);
        }
        return null;
    }

    public static JSONObject mapToJsonObject(Map<String, List<String>> headers) {
        JSONObject object = new JSONObject();
        if (headers != null) {
            try {
                // A JSONException ends the loop, and the entries put before it stay in the object.
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    // the status line has no header name
                    if (entry.getKey() == null) {
                        object.put("Response", entry.getValue());
                        continue;
                    }
                    object.put(entry.getKey().toString(), entry.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /** Reads width and height from a lossy WebP (VP8) frame header. */
    public static Pair<Integer, Integer> getVp8Dimensions(InputStream stream) throws IOException {
        // Seven bytes are skipped, then three marker bytes are compared with fixed values; a
        // mismatch returns null.
        stream.skip(7L);
        short first = (short) (stream.read() & 0xff);
        short second = (short) (stream.read() & 0xff);
        short third = (short) (stream.read() & 0xff);
        if (first == 157 && second == 1 && third == 42) {
            // Width and height follow as two little-endian 16-bit reads and are returned as read.
            return new Pair<>(readShortLE(stream), readShortLE(stream));
        }
        return null;
    }

    /** Reads width and height from a lossless WebP (VP8L) header. */
    public static Pair<Integer, Integer> getVp8lDimensions(InputStream stream) throws IOException {
        // The four-byte value is read only to move past it. One signature byte must then match, or
        // the result is null.
        readIntLE(stream);
        if ((byte) (stream.read() & 0xff) != 47) {
            return null;
        }
        int b1 = (byte) stream.read() & 0xff;
        int b2 = (byte) stream.read() & 0xff;
        int b3 = (byte) stream.read() & 0xff;
        int b4 = (byte) stream.read() & 0xff;
        // Width is the low 14 bits plus 1, and height is the next 14 bits plus 1, spread over the
        // four bytes. Example: b1 = 0xFF with b2 = 0 gives width 256.
        Integer width = (b1 | (b2 & 0x3f) << 8) + 1;
        Integer height = ((b4 & 0xf) << 10 | b3 << 2 | (b2 & 0xc0) >> 6) + 1;
        return new Pair<>(width, height);
    }

    public static float parsePercentOrFloat(String value) {
        if (value == null) {
            return Float.NaN;
        }
        // Surrounding whitespace is ignored. "50%" gives 0.5 and "1.5" gives 1.5; a lone "%", a
        // null, or text that does not parse gives NaN.
        String trimmed = value.trim();
        if (trimmed.endsWith("%")) {
            if (trimmed.length() < 2) {
                return Float.NaN;
            }
            float parsed;
            try {
                parsed = Float.parseFloat(trimmed.substring(0, trimmed.length() - 1));
            } catch (Exception e) {
                return Float.NaN;
            }
            return parsed / 100.0F;
        }
        try {
            return Float.parseFloat(trimmed);
        } catch (Exception e) {
            return Float.NaN;
        }
    }

    public static TextAppearance getTextAppearance(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            // A missing value or a zero resource id gives null; otherwise a new TextAppearance is
            // built from that style.
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                return new TextAppearance(context, resourceId);
            }
        }
        return null;
    }

    public static byte[] hexToBytes(String hex) {
        // Null or empty input gives an empty array.
        if (TextUtils.isEmpty(hex)) {
            return new byte[0];
        }
        String upper = hex.toUpperCase(Locale.ENGLISH);
        // An odd final character is dropped: "abc" gives one byte.
        int length = upper.length() / 2;
        byte[] result = new byte[length];
        try {
            byte[] bytes = upper.getBytes("UTF-8");
            for (int i = 0; i < length; i++) {
                byte[] high = new byte[1];
                int index = i * 2;
                high[0] = bytes[index];
                // Each character is decoded alone as a hex digit. The high nibble is shifted up
                // and XORed with the low one, which equals OR since their bits do not overlap.
                // Example: "1a2b" gives 0x1A and 0x2B.
                byte highNibble = (byte) (Byte.decode("0x" + new String(high, "UTF-8")).byteValue() << 4);
                byte[] low = {bytes[index + 1]};
                result[i] = (byte) (highNibble ^ Byte.decode("0x" + new String(low, "UTF-8")).byteValue());
            }
        } catch (UnsupportedEncodingException | NumberFormatException e) {
            e.getMessage();
        }
        return result;
    }

    public static String mapToJsonString(HashMap<String, String> map) {
        JSONObject object = new JSONObject();
        // A null map gives "{}". A null value leaves its key out, since JSONObject.put removes a
        // name mapped to null, and a JSONException ends the loop with earlier keys kept.
        if (map != null) {
            try {
                for (String key : map.keySet()) {
                    object.put(key, map.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object.toString();
    }

    public static byte[] xor(byte[] left, byte[] right) {
        // A null right throws with this message; a null left throws a plain NullPointerException
        // when its length is read.
        if (right == null) {
            throw new NullPointerException("left or right must not be null.");
        }
        if (left.length != right.length) {
            throw new IllegalArgumentException("left and right must be the same length.");
        }
        // The result is a new array, and neither input is changed.
        byte[] result = new byte[left.length];
        for (int i = 0; i < left.length; i++) {
            result[i] = (byte) (left[i] ^ right[i]);
        }
        return result;
    }

    public static RoutePolicy resolveRegion(String region, String url) {
        RoutePolicy singapore = RoutePolicy.ROUTE_4;
        RoutePolicy russia = RoutePolicy.ROUTE_3;
        RoutePolicy germany = RoutePolicy.ROUTE_2;
        RoutePolicy china = RoutePolicy.ROUTE_1;
        // An exact region code wins. Only then is url searched for the markers, in this order. If
        // nothing matches, the result is DEFAULT.
        if (region != null) {
            switch (region) {
                case "CN":
                    return china;
                case "DE":
                    return germany;
                case "RU":
                    return russia;
                case "SG":
                    return singapore;
                default:
                    break;
            }
        }
        if (url != null) {
            if (url.contains("connect-drcn")) {
                return china;
            }
            if (url.contains("connect-dre")) {
                return germany;
            }
            if (url.contains("connect-drru")) {
                return russia;
            }
            if (url.contains("connect-dra")) {
                return singapore;
            }
        }
        return RoutePolicy.DEFAULT;
    }

    public static String ensureLeadingSlash(String path) {
        // All leading slashes are dropped, then one is added: "//a" gives "/a", "a" gives "/a",
        // and "" gives "/".
        int length = path.length();
        int i = 0;
        if (length > 0) {
            for (; i < length && path.charAt(i) == '/'; i++) {}
        }
        return "/" + path.substring(i);
    }

    public static boolean acceptAll(String[] values) {
        // The argument is never read, so any array, null included, is accepted.
        return true;
    }

    /** Shifts every byte left by -shift when shift is negative, otherwise right by shift. */
    public static byte[] shiftBytes(byte[] bytes, int shift) {
        Objects.requireNonNull(bytes, "bytes must not be null.");
        for (int i = 0; i < bytes.length; i++) {
            if (shift < 0) {
                // The compound shift casts back to byte, so bits moved past bit 7 are lost: 0x35
                // with shift -4 becomes 0x50.
                bytes[i] <<= -shift;
            } else {
                // The byte is sign-extended first, so the shift is arithmetic: 0x90 with shift 6
                // becomes 0xFE.
                bytes[i] >>= shift;
            }
        }
        return bytes;
    }

    public static int scaleByFourThirds(int value) {
        // The product is truncated toward zero: 1536 gives 2048, and 1535 gives 2046.
        return (int) (value * 1.3333334F);
    }

    public static int exifOrientationToDegrees(int orientation) {
        // EXIF orientation 3 gives 180, 6 gives 90 and 8 gives 270. Every other value, mirrored
        // orientations included, gives 0.
        return orientation != 3 ? orientation != 6 ? orientation != 8 ? 0 : 270 : 90 : 180;
    }

    public static float lerp(float start, float end, float fraction) {
        // fraction is not clamped: 0 gives start, 1 gives end, and 2 extrapolates past end.
        return fraction * end + (1.0F - fraction) * start;
    }

    public static boolean isNewEmojiCodePoint(int i) {
        // The outer range check rejects most values at once. Inside it, true comes from five
        // single values or eleven closed ranges.
        return i >= 128725 && i <= 129685 && (i == 128725 || i == 128762 || i == 129343 || i == 129393 || i == 129403
                || 128992 <= i && i <= 129003 || 129293 <= i && i <= 129295 || 129445 <= i && i <= 129450
                || 129454 <= i && i <= 129455 || 129466 <= i && i <= 129471 || 129475 <= i && i <= 129482
                || 129485 <= i && i <= 129487 || 129648 <= i && i <= 129651 || 129656 <= i && i <= 129658
                || 129664 <= i && i <= 129666 || 129680 <= i && i <= 129685);
    }

    public static int multiplyAlpha(int color, int alpha) {
        // alpha 255 returns color unchanged, and 0 clears the alpha byte while keeping RGB.
        // Otherwise the existing alpha is scaled by (alpha + (alpha >> 7)) / 256, where the added
        // term raises values of 128 and above by one. Example: color alpha 0xFF with alpha 128
        // uses 129, and 255 * 129 >> 8 gives 128.
        if (alpha == 255) {
            return color;
        }
        if (alpha == 0) {
            return color & 0xffffff;
        }
        return color & 0xffffff | (color >>> 24) * (alpha + (alpha >> 7)) >> 8 << 24;
    }

    public static int applyAlpha(int color, int alpha) {
        // Same arithmetic and the same special cases as multiplyAlpha.
        if (alpha == 255) {
            return color;
        }
        if (alpha == 0) {
            return color & 0xffffff;
        }
        return color & 0xffffff | (color >>> 24) * (alpha + (alpha >> 7)) >> 8 << 24;
    }

    public static int hashPair(int first, int second) {
        // Equals 31 * first + 961 + second, with int overflow wrapping: (1, 2) gives 994.
        return (first + 31) * 31 + second;
    }

    /** Thrown when a file is not a well-formed ELF image (soloader's MinElf error, which is not public). */
    private static final class ElfError extends RuntimeException {
        ElfError(String message) {
            super(message);
        }
    }

    // The UTC date helpers below follow material's date picker (its UtcDates class is not public).

    private static TimeZone getUtcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    /** A UTC calendar cleared to the epoch. */
    private static Calendar getUtcCalendar() {
        Calendar calendar = Calendar.getInstance(getUtcTimeZone());
        calendar.clear();
        return calendar;
    }

    /** Today's local date at UTC midnight. */
    private static Calendar getTodayCalendar() {
        Calendar now = Calendar.getInstance();
        // The year, month and day from the default time zone are set on a UTC calendar, so they
        // compare directly with dates read in UTC.
        Calendar today = getUtcCalendar();
        today.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        return today;
    }

    /** The locale's format for the skeleton, in UTC, capitalized for standalone use. */
    private static android.icu.text.DateFormat getUtcSkeletonFormat(String skeleton, Locale locale) {
        android.icu.text.DateFormat format = android.icu.text.DateFormat.getInstanceForSkeleton(skeleton, locale);
        format.setTimeZone(android.icu.util.TimeZone.getTimeZone("UTC"));
        format.setContext(DisplayContext.CAPITALIZATION_FOR_STANDALONE);
        return format;
    }

    /**
     * Steps from initialPosition by increment until a character of characterSequence is found or
     * the pattern ends, skipping quoted text.
     */
    private static int findCharactersInDateFormatPattern(String pattern, String characterSequence, int increment,
            int initialPosition) {
        int position = initialPosition;
        while (position >= 0 && position < pattern.length()
                && characterSequence.indexOf(pattern.charAt(position)) == -1) {
            // A quote opens a literal. The scan runs to the closing quote in the current
            // direction, so letters inside the literal are not matched.
            if (pattern.charAt(position) == '\'') {
                position += increment;
                while (position >= 0 && position < pattern.length() && pattern.charAt(position) != '\'') {
                    position += increment;
                }
            }
            position += increment;
        }
        // With no match the result is pattern.length() when going forward or -1 when going
        // backward. getMonthDay adds 1 to the backward result, so a -1 starts its removal at 0.
        return position;
    }

    /**
     * Brings an extension that a context built to the state the Installer gives one: installed,
     * and initialized as far as it is enabled.
     */
    public static void syncCurrentState(ext.core.Extension extension) {
        // Runs only while the extension is not initialized. initialized is set to enabled, so a
        // disabled extension stays uninitialized and onInstall runs again on the next call.
        if (!extension.initialized) {
            extension.onInstall(ext.core.Extension.installer);
            extension.initialized = extension.enabled;
        }
    }
}
