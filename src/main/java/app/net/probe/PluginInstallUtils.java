/*
 * Static helpers that install a plugin APK and answer package queries about it. installPlugin runs
 * a fixed sequence: clear the version directory, compare the APK's signatures with the host's,
 * require the plugin's permissions to be a subset of the host's, copy the APK and its native
 * libraries into the plugin directory, build a class loader over the copy, then delete the source
 * file. A separate group verifies APK signature scheme v2/v3 blocks. It finds the signing block
 * through the ZIP end-of-central-directory record, checks each signer, and recomputes chunked
 * content digests to compare with the signed ones. Other methods turn parsed package data into
 * PackageInfo objects, build plugin paths, clear resource caches by reflection and decide whether
 * a background download may start. Calls share a weak cache of the host's signatures.
 */
package app.net.probe;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bytedance.mira.core.PluginClassLoader;
import com.bytedance.mira.plugin.Plugin;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.bytedance.ugc.publishmediamodel.Image;

import dalvik.system.DexClassLoader;
import dalvik.system.DexFile;

import net.ViewUtils;
import j.g.n.g.executor.ThreadPools;
import app.ext.web.core.env.WebViewPackages;
import app.network.util.NetworkUtils;
import j.g.e0.media.loader.ResultTask;
import j.g.monitor.ApmReporter;
import webview.adblock.BridgeLog;
import webview.adblock.DownloadEnvFlag;
import webview.adblock.SettingsManager;
import webview.adblock.WebViewLoadContext;
import app.net.probe.http.HttpClient;
import app.broadcast.ContextHolder;
import app.broadcast.ReceiverRegistry;
import app.runtime.AbiUtils;
import app.runtime.PluginCompat;
import app.runtime.PluginFileUtils;
import app.timing.CostWatcher;
import app.timing.ErrorLogger;
import app.plugin.install.PluginIOException;
import app.plugin.install.PluginManager;
import app.plugin.parser.xml.AxmlParser;
import app.plugin.parser.xml.ChunkReader;
import app.plugin.parser.xml.ManifestParseException;
import app.plugin.parser.xml.XmlParserException;
import app.log3.LogDispatcher;
import plugin.resources.ResourcesManager;
import app.plugin.signature.ApkFormatException;
import app.plugin.signature.ApkSection;
import app.plugin.signature.ApkSignatureException;
import app.plugin.signature.ApkSignatureReader;
import app.plugin.signature.ApkSignatureUtils;
import app.plugin.signature.CertificateWrapper;
import app.plugin.signature.ChunkDigestSink;
import app.plugin.signature.FileDescriptorSection;
import app.plugin.signature.MultipleDigestSink;
import app.plugin.signature.ProofOfRotation;
import app.plugin.signature.SigningBlockInfo;
import app.plugin.signature.V2SigningInfo;
import app.plugin.signature.V3SigningInfo;
import app.plugin.signature.V3UnsupportedException;
import app.plugin.signature.VerityHeaderSection;
import app.plugin.signature.VerityUtils;
import app.reflect.FieldUtils;
import app.reflect.MethodUtils;
import app.reflect.TraceUtils;
import app.service.locator.ServiceLocator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileLock;
import java.security.DigestException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginInstallUtils {
   public static Class cachedClass;
   public static Object cachedObject;
   /**
    * Host signatures stored by checkSignatureMatch and held weakly so the array can be collected;
    * when get() yields null or an empty array, the next check asks PackageManager again and
    * replaces this reference.
    */
   public static WeakReference<Signature[]> cachedSignatures;

   /**
    * Puts key and value into json and does nothing when json is null. A JSONException from put,
    * such as for a null key, is printed and dropped, so the caller cannot tell whether the value
    * was stored.
    */
   public static void putJsonString(JSONObject json, String key, String value) {
      if (json != null) {
         try {
            json.put(key, value);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Orders two signature algorithm IDs by the content digest each maps to, ranking digest 1
    * lowest, then 3, then 2, and returns -1, 0 or 1. verifySignerV2 and verifySignerV3 replace
    * their kept signature only on a positive result. Example: 258 (digest 2) against 259 (digest
    * 1) gives 1, while 1057 (digest 3) against 258 gives -1. IDs sharing a digest compare as 0;
    * getContentDigestAlgorithm already throws for unknown IDs before the digest branches are
    * reached.
    */
   public static int compareSignatureAlgorithms(int sigAlgorithm1, int sigAlgorithm2) {
      int digestAlgorithm1 = getContentDigestAlgorithm(sigAlgorithm1);
      int digestAlgorithm2 = getContentDigestAlgorithm(sigAlgorithm2);
      if (digestAlgorithm1 == 1) {
         if (digestAlgorithm2 == 1) {
            return 0;
         } else if (digestAlgorithm2 == 2 || digestAlgorithm2 == 3) {
            return -1;
         } else {
            throw new IllegalArgumentException("Unknown digestAlgorithm2: " + digestAlgorithm2);
         }
      } else if (digestAlgorithm1 == 2) {
         if (digestAlgorithm2 == 1) {
            return 1;
         } else if (digestAlgorithm2 == 2) {
            return 0;
         } else if (digestAlgorithm2 == 3) {
            return 1;
         } else {
            throw new IllegalArgumentException("Unknown digestAlgorithm2: " + digestAlgorithm2);
         }
      } else if (digestAlgorithm1 != 3) {
         throw new IllegalArgumentException("Unknown digestAlgorithm1: " + digestAlgorithm1);
      } else if (digestAlgorithm2 == 1) {
         return 1;
      } else if (digestAlgorithm2 == 2) {
         return -1;
      } else if (digestAlgorithm2 == 3) {
         return 0;
      } else {
         throw new IllegalArgumentException("Unknown digestAlgorithm2: " + digestAlgorithm2);
      }
   }

   /**
    * Builds a name-to-Method table for calling into the class named targetClassName. For each
    * public method of sourceClass, including inherited ones, it looks up a public method with the
    * same name and parameter types on the target. Methods with more than seven parameters are
    * skipped, and ones absent from the target are logged and left out. If the target class cannot
    * be loaded, the error is logged and an empty map is returned.
    */
   public static Map<String, Method> buildMethodMap(Class<?> sourceClass, String targetClassName) {
      HashMap<String, Method> nameToMethod = new HashMap<>();
      long startTime = System.currentTimeMillis();

      try {
         Class<?> targetClass = Class.forName(targetClassName);

         for (Method method : sourceClass.getMethods()) {
            try {
               String name = method.getName();
               Class<?>[] parameterTypes = method.getParameterTypes();
               // only methods with up to seven parameters are mapped
               Method targetMethod = parameterTypes.length <= 7 ? targetClass.getMethod(name, parameterTypes) : null;
               if (targetMethod != null) {
                  // The map is keyed by name alone, so an overload replaces the entry of an
                  // earlier one; this log marks that loss, and which overload survives follows the
                  // unspecified order of getMethods.
                  if (nameToMethod.containsKey(method.getName())) {
                     WebViewLogger.logDebug("TT_WEBVIEW", "暂不支持重载: " + sourceClass.getName() + "::" + method.getName());
                  }

                  nameToMethod.put(method.getName(), targetMethod);
               }
            } catch (Exception e) {
               WebViewLogger.logDebug("TT_WEBVIEW", targetClassName + " NoSuchMethodException: " + method.getName());
            }
         }

         long endTime = System.currentTimeMillis();
         WebViewLogger.logDebug("TT_WEBVIEW", "Initializing the " + sourceClass.getName() + " nameToMethod map takes " + (endTime - startTime) + " milliseconds");
      } catch (Exception e) {
         WebViewLogger.logDebug(e.toString());
      }

      return nameToMethod;
   }

   /**
    * Gives a component without its own process name the application's process name, so
    * applicationInfo must already be set; the generate*Info methods call this only after assigning
    * it. An empty string counts as missing.
    */
   public static void fillProcessName(ComponentInfo ci) {
      if (ci.processName == null || ci.processName.length() <= 0) {
         ci.processName = ci.applicationInfo.processName;
      }

   }

   /**
    * Appends hostApkPath to the asset paths of hostContext's AssetManager through the reflected
    * method from getAddAssetPathMethod. An empty path returns false before any tracing; otherwise
    * the trace section is closed in finally, including on the early return when no method was
    * found. Reflection failures are logged and reported as false.
    */
   @SuppressLint({"NewApi"})
   public static boolean addResourcePath(Context hostContext, String hostApkPath) {
      if (TextUtils.isEmpty(hostApkPath)) {
         return false;
      } else {
         try {
            Trace.beginSection("addResource");
            Method addAssetPathMethodObj = getAddAssetPathMethod();
            WebViewLogger.logDebug("getAddAssetPathMethod m = " + addAssetPathMethodObj);
            if (addAssetPathMethodObj == null) {
               return false;
            } else {
               // The reflected method returns a boxed int; only values above 0 are treated as
               // success.
               int ret = (Integer)addAssetPathMethodObj.invoke(hostContext.getAssets(), hostApkPath);
               WebViewLogger.logDebug("invoke ret = " + ret + " , success for " + hostContext);
               return ret > 0;
            }
         } catch (Exception e) {
            WebViewLogger.logVerbose("[init host res] : invoke method error ! ", e.toString());
            return false;
         } finally {
            Trace.endSection();
         }
      }
   }

   /**
    * Fails the install when the plugin APK requests any permission the host does not request.
    * Exceptions in the lookups or the comparison are logged with code 22002 and rethrown as
    * PluginIOException with a generic message.
    */
   public static void checkPluginPermissions(File pluginApkFile, String pkgName, int version) throws PluginIOException {
      try {
         PackageManager pm = ContextHolder.context.getPackageManager();
         PackageInfo hostInfo = ContextHolder.context.getPackageManager().getPackageInfo(ContextHolder.context.getPackageName(), PackageManager.GET_PERMISSIONS);
         PackageInfo pluginInfo = pm.getPackageArchiveInfo(pluginApkFile.getAbsolutePath(), PackageManager.GET_PERMISSIONS);
         // Membership uses List.contains, so each plugin permission costs a linear scan of the
         // host list.
         List<String> hostPermissions = Arrays.asList(hostInfo.requestedPermissions);
         // A plugin that requests no permissions passes without any comparison.
         if (pluginInfo.requestedPermissions != null && pluginInfo.requestedPermissions.length > 0) {
            ArrayList<String> missingPermissions = new ArrayList<>();

            for(String permission : pluginInfo.requestedPermissions) {
               if (!hostPermissions.contains(permission)) {
                  missingPermissions.add(permission);
               }
            }

            // Every plugin permission missing from the host goes into the message; a name repeated
            // in the plugin list is reported once per occurrence.
            if (!missingPermissions.isEmpty()) {
               String errMessage = "The following permissions are declared in the plugin but not in the host: " + missingPermissions;
               ErrorLogger.logError("PluginInstaller", errMessage, null);
               throw new PluginIOException(errMessage, null);
            }
         }
      } catch (Exception e) {
         LogDispatcher.getInstance().log(22002, pkgName, version, e, System.currentTimeMillis());
         throw new PluginIOException("安装包权限校验失败", e, null);
      }
   }

   /**
    * Fails fast when source is not little-endian. The ZIP and signing-block readers use absolute
    * getInt and getLong, which follow the buffer's byte order, so a big-endian buffer would
    * misread every length and offset without any error.
    */
   public static void checkLittleEndian(ByteBuffer source) {
      if (source.order() != ByteOrder.LITTLE_ENDIAN) {
         throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
      }
   }

   /**
    * Reports stage 1_total on entry and 2_success only when the signatures match. A mismatch
    * throws a RuntimeException, which the catch below turns into a PluginIOException, so a
    * mismatch reports both 3_fail and 4_error.
    */
   public static void verifyPluginSignature(File pluginApkFile, String pkgName, int version) throws PluginIOException {
      reportSignStage("1_total");
      try {
         // checkSignatureMatch reports most problems by returning false rather than throwing, so
         // those cases arrive here as a mismatch and report 3_fail.
         if (!checkSignatureMatch(pluginApkFile.getAbsolutePath())) {
            reportSignStage("3_fail");
            throw new RuntimeException("安装包签名校验失败");
         }
      } catch (Exception e) {
         reportSignError("4_error", e, (String)null);
         LogDispatcher.getInstance().log(22001, pkgName, version, e, System.currentTimeMillis());
         throw new PluginIOException(e.getMessage(), e, null);
      }

      reportSignStage("2_success");
   }

   /**
    * Trims old entries next to needPreserve. When needPreserve differs from soLibDir, it lists the
    * parent directory of needPreserve and sorts the entries with FileAgeComparator. It then passes
    * them to deleteOldFiles with a keep count of 5, which removes all but the last five in that
    * order. Equal paths delete nothing. Any failure, such as a parent whose listing is null, is
    * logged and ignored.
    */
   public static void clearOldSoFiles(File soLibDir, String needPreserve) {
      try {
         if (needPreserve.equals(soLibDir.getAbsolutePath())) {
            return;
         }

         File webviewDir = (new File(needPreserve)).getParentFile();
         File[] fileList = webviewDir.listFiles();
         Arrays.sort(fileList, new FileAgeComparator());
         deleteOldFiles(5, fileList);
      } catch (Exception e) {
         WebViewLogger.logInfo("clear so failed", e.toString());
      }

   }

   /**
    * Computes one digest per requested content digest algorithm over the given sections in order.
    * Each section is cut into chunks of at most 1 MiB, and each chunk is hashed as a 5-byte prefix
    * (byte -91 plus the little-endian chunk size) followed by the chunk bytes. The chunk digests
    * are stored in sequence after a 5-byte header (byte 90 plus the chunk count). The final result
    * is the digest of that whole buffer. Chunks never span sections, so a section's last chunk may
    * be short.
    */
   public static byte[][] computeContentDigests(int[] digestAlgorithms, ApkSection[] contents) throws DigestException {
      // contents are digested in chunks of 1 MiB
      long totalChunkCountLong = 0L;
      for (ApkSection input : contents) {
         // Ceiling division per section. Example: sections of 3 MiB + 1 byte, 2 MiB and 22 bytes
         // give 4 + 2 + 1 = 7 chunks, so each SHA-256 buffer below is 5 + 7 * 32 = 229 bytes.
         totalChunkCountLong += (input.size() + 1048576L - 1L) / 1048576L;
      }

      // The cap is checked on the long total before narrowing to int, so the cast and the buffer
      // size products below stay well inside int range.
      if (totalChunkCountLong >= 2097151L) {
         throw new DigestException("Too many chunks: " + totalChunkCountLong);
      }

      int totalChunkCount = (int) totalChunkCountLong;
      byte[][] digestsOfChunks = new byte[digestAlgorithms.length][];
      for (int i = 0; i < digestAlgorithms.length; i++) {
         // Each algorithm gets its own buffer sized from getDigestLength; the digest of chunk k is
         // written at offset 5 + k * length.
         byte[] chunkDigests = new byte[getDigestLength(digestAlgorithms[i]) * totalChunkCount + 5];
         chunkDigests[0] = 90;
         writeIntLittleEndian(totalChunkCount, chunkDigests, 1);
         digestsOfChunks[i] = chunkDigests;
      }

      byte[] chunkContentPrefix = new byte[5];
      chunkContentPrefix[0] = -91;
      int digestAlgorithmCount = digestAlgorithms.length;
      MessageDigest[] mds = new MessageDigest[digestAlgorithmCount];
      for (int i = 0; i < digestAlgorithms.length; i++) {
         String jcaAlgorithmName = getDigestAlgorithmName(digestAlgorithms[i]);
         try {
            mds[i] = MessageDigest.getInstance(jcaAlgorithmName);
         } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(jcaAlgorithmName + " digest not supported", e);
         }
      }

      MultipleDigestSink digester = new MultipleDigestSink(mds);
      int chunkIndex = 0;
      int sectionIndex = 0;
      for (ApkSection input : contents) {
         long inputRemaining = input.size();
         long inputOffset = 0L;
         while (inputRemaining > 0L) {
            // Only a section's last chunk can be shorter than 1 MiB; an empty section produces no
            // chunks at all.
            int chunkSize = (int) Math.min(inputRemaining, 1048576L);
            writeIntLittleEndian(chunkSize, chunkContentPrefix, 1);
            for (int i = 0; i < digestAlgorithmCount; i++) {
               mds[i].update(chunkContentPrefix);
            }

            try {
               // MultipleDigestSink passes the chunk bytes once to every MessageDigest, each of
               // which already holds this chunk's prefix.
               input.feedIntoDigester(digester, inputOffset, chunkSize);
            } catch (IOException e) {
               throw new DigestException("Failed to digest chunk #" + chunkIndex + " of section #" + sectionIndex, e);
            }

            for (int i = 0; i < digestAlgorithms.length; i++) {
               int digestAlgorithm = digestAlgorithms[i];
               byte[] chunkDigests = digestsOfChunks[i];
               int expectedDigestSizeBytes = getDigestLength(digestAlgorithm);
               MessageDigest md = mds[i];
               // digest(buf, offset, len) writes straight into the chunk-digest buffer and resets
               // md, so the next chunk starts from a clean state; the size check protects the slot
               // arithmetic.
               int actualDigestSizeBytes = md.digest(chunkDigests, chunkIndex * expectedDigestSizeBytes + 5, expectedDigestSizeBytes);
               if (actualDigestSizeBytes != expectedDigestSizeBytes) {
                  throw new RuntimeException("Unexpected output size of " + md.getAlgorithm() + " digest: " + actualDigestSizeBytes);
               }
            }

            inputOffset += chunkSize;
            inputRemaining -= chunkSize;
            chunkIndex++;
         }
         sectionIndex++;
      }

      byte[][] result = new byte[digestAlgorithms.length][];
      for (int i = 0; i < digestAlgorithms.length; i++) {
         String jcaAlgorithmName = getDigestAlgorithmName(digestAlgorithms[i]);
         MessageDigest md;
         try {
            // Fresh MessageDigest instances hash the assembled buffers, separate from the
            // per-chunk ones above.
            md = MessageDigest.getInstance(jcaAlgorithmName);
         } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(jcaAlgorithmName + " digest not supported", e);
         }
         result[i] = md.digest(digestsOfChunks[i]);
      }

      return result;
   }

   /**
    * Reports whether every element of items occurs in array, comparing by identity first and then
    * by equals, so a null item matches a null slot. An empty items array returns true without
    * reading array. Cost is items.length times array.length comparisons in the worst case.
    */
   public static <T> boolean containsAll(T[] array, T[] items) {
      for (T item : items) {
         int index = -1;
         for (int i = 0; i < array.length; i++) {
            if (array[i] == item || array[i] != null && array[i].equals(item)) {
               index = i;
               break;
            }
         }

         if (index == -1) {
            return false;
         }
      }

      return true;
   }

   /**
    * Maps a signature algorithm ID to a content digest algorithm: 257, 259, 513 and 769 give 1;
    * 258, 260 and 514 give 2; 1057, 1059 and 1061 give 3. The result picks the digest name and
    * length and keys the content-digest maps. Unknown IDs throw with the ID in hex, for example
    * 0x102 for 258.
    */
   public static int getContentDigestAlgorithm(int sigAlgorithm) {
      switch(sigAlgorithm) {
         case 257:
         case 259:
            return 1;
         case 258:
         case 260:
            return 2;
         case 513:
            return 1;
         case 514:
            return 2;
         case 769:
            return 1;
         case 1057:
            return 3;
         case 1059:
            return 3;
         case 1061:
            return 3;
         default:
            throw new IllegalArgumentException("Unknown signature algorithm: 0x" + Long.toHexString(sigAlgorithm));
      }
   }

   /**
    * Gives the KeyFactory algorithm used to decode a signer's public key. This switch,
    * getContentDigestAlgorithm, getSignatureAlgorithmSpec and the supported lists in
    * verifySignerV2 and verifySignerV3 cover the same ten IDs, so a new ID must be added to all of
    * them.
    */
   public static String getSignatureKeyAlgorithm(int sigAlgorithm) {
      switch(sigAlgorithm) {
         case 257:
         case 258:
         case 259:
         case 260:
            return "RSA";
         case 513:
         case 514:
            return "EC";
         case 769:
            return "DSA";
         case 1057:
            return "RSA";
         case 1059:
            return "EC";
         case 1061:
            return "DSA";
         default:
            throw new IllegalArgumentException("Unknown signature algorithm: 0x" + Long.toHexString(sigAlgorithm));
      }
   }

   /**
    * Returns the JCA signature name for an ID plus parameters for the two PSS variants; the others
    * carry null, and callers call setParameter only when the second value is non-null.
    */
   public static Pair<String, ? extends AlgorithmParameterSpec> getSignatureAlgorithmSpec(int sigAlgorithm) {
      switch(sigAlgorithm) {
         case 257:
            // The PSS salt length equals the digest size, 32 bytes here and 64 for SHA-512, with
            // MGF1 over the same digest and trailer field 1.
            return Pair.create("SHA256withRSA/PSS", new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
         case 258:
            return Pair.create("SHA512withRSA/PSS", new PSSParameterSpec("SHA-512", "MGF1", MGF1ParameterSpec.SHA512, 64, 1));
         case 259:
            return Pair.create("SHA256withRSA", null);
         case 260:
            return Pair.create("SHA512withRSA", null);
         case 513:
            return Pair.create("SHA256withECDSA", null);
         case 514:
            return Pair.create("SHA512withECDSA", null);
         case 769:
            return Pair.create("SHA256withDSA", null);
         case 1057:
            return Pair.create("SHA256withRSA", null);
         case 1059:
            return Pair.create("SHA256withECDSA", null);
         case 1061:
            return Pair.create("SHA256withDSA", null);
         default:
            throw new IllegalArgumentException("Unknown signature algorithm: 0x" + Long.toHexString(sigAlgorithm));
      }
   }

   /**
    * Copies the incoming APK to the versioned plugin APK path under a file lock. copySoLibs and
    * optimizeDex read this copy, so it must run before them. Any failure is logged with code 22003
    * and rethrown as PluginIOException with the original as cause.
    */
   public static void copyApkToPluginDir(File pluginApkFile, String pkgName, int version) throws PluginIOException {
      String pluginPath = PluginFileUtils.getApkPath(pkgName, version);

      try {
         copyFileWithLock(pluginApkFile.getAbsolutePath(), pluginPath);
      } catch (Exception e) {
         LogDispatcher.getInstance().log(22003, pkgName, version, e, System.currentTimeMillis());
         throw new PluginIOException("安装包拷贝失败", e, null);
      }

   }

   /**
    * Streams srcPath into dstPath through a 1 KiB buffer, truncating any existing destination. The
    * nested finally blocks close the output and then the input, even when a read or write throws.
    */
   public static void copyFile(File srcPath, File dstPath) throws IOException {
      InputStream in = new FileInputStream(srcPath);

      try {
         OutputStream out = new FileOutputStream(dstPath);

         try {
            byte[] buff = new byte[1024];

            while(true) {
               int read = in.read(buff);
               if (read <= 0) {
                  break;
               }

               out.write(buff, 0, read);
            }
         } finally {
            out.close();
         }
      } finally {
         in.close();
      }

   }

   /**
    * Copies srcPath to dstPath while holding an exclusive lock on the source. Empty paths, or a
    * source that is missing, not a regular file or unreadable, return without copying and without
    * an error. Missing parent directories of the destination are created first.
    */
   public static void copyFileWithLock(String srcPath, String dstPath) throws IOException {
      if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(dstPath)) {
         File srcFile = new File(srcPath);
         File dstFile = new File(dstPath);
         if (srcFile.exists() && srcFile.isFile() && srcFile.canRead()) {
            if (dstFile.getParentFile() != null && !dstFile.getParentFile().exists()) {
               dstFile.getParentFile().mkdirs();
            }

            InputStream in = new FileInputStream(srcPath);
            FileOutputStream out = new FileOutputStream(dstPath);
            // The source is opened again in rw mode because FileChannel.lock() takes an exclusive
            // lock, which needs a writable channel; this also means the source must be writable.
            RandomAccessFile tmpFile = new RandomAccessFile(srcFile, "rw");
            FileLock fileLock = null;

            try {
               // lock() blocks until no other process holds a lock on the file; copyStream then
               // checks that the bytes copied equal the source length.
               fileLock = tmpFile.getChannel().lock();
               copyStream(in, out, srcFile.length());
            } catch (IOException e) {
               // On an I/O failure the partial destination is deleted before rethrowing; other
               // exceptions propagate without that cleanup.
               if (dstFile.exists()) {
                  dstFile.delete();
               }

               throw e;
            } catch (Exception e) {
               throw e;
            } finally {
               if (fileLock != null) {
                  fileLock.release();
               }

               tmpFile.close();
               in.close();
               out.close();
            }

         }
      }
   }

   /**
    * Extracts native libraries from the installed plugin APK into the version's lib directory
    * through AbiUtils.copySo. Both paths come from PluginFileUtils, so copyApkToPluginDir must
    * already have placed the APK.
    */
   public static void copySoLibs(String pkgName, int version) throws PluginIOException {
      String pluginPath = PluginFileUtils.getApkPath(pkgName, version);
      String pluginLibPath = PluginFileUtils.getLibDir(pkgName, version);

      try {
         if (!AbiUtils.copySo(pluginPath, pluginLibPath, pkgName)) {
            throw new IOException("copySo failed: " + pluginPath);
         }
      } catch (Exception e) {
         LogDispatcher.getInstance().log(22004, pkgName, version, e, System.currentTimeMillis());
         // This PluginIOException carries no cause, so the underlying error is visible only in the
         // 22004 log entry.
         throw new PluginIOException("安装包动态库拷贝失败", null);
      }

   }

   /**
    * Creates a dynamic proxy that implements every interface of base's class, its superclasses and
    * their super-interfaces, in discovery order. The proxy is defined by base's class loader and
    * routes every call to handler. It can be cast only to those interfaces, never to base's class.
    */
   public static Object createProxyInstance(Object base, InvocationHandler handler) {
      Class<?> baseClass = base.getClass();
      List<Class<?>> interfaces = null;
      if (baseClass != null) {
         LinkedHashSet<Class<?>> inters = new LinkedHashSet<>();
         collectInterfaces(baseClass, inters);
         interfaces = new ArrayList<>(inters);
      }

      Class<?>[] ifaces;
      if (interfaces != null && interfaces.size() > 0) {
         ifaces = interfaces.toArray(new Class[interfaces.size()]);
      } else {
         ifaces = new Class[0];
      }

      return Proxy.newProxyInstance(base.getClass().getClassLoader(), ifaces, handler);
   }

   /**
    * Copies input to output through 4 KiB buffered streams and closes both, which also closes the
    * wrapped streams. If either stream is null nothing is read or closed. When size is positive, a
    * total other than size throws IOException after flushing; size 0 or less skips the check.
    */
   public static void copyStream(InputStream input, OutputStream output, long size) throws IOException {
      if (input != null && output != null) {
         BufferedInputStream bis = new BufferedInputStream(input);
         BufferedOutputStream bos = new BufferedOutputStream(output);

         try {
            int _size = 0;
            int reads = 4096;

            byte[] contexts;
            for(contexts = new byte[reads]; (reads = bis.read(contexts)) != -1; _size += reads) {
               bos.write(contexts, 0, reads);
            }

            bos.flush();
            if (size > 0L && (long)_size != size) {
               throw new IOException("copy is not completed");
            }
         } finally {
            bis.close();
            bos.close();
         }

      }
   }

   /**
    * Removes the directory and everything under it; a missing path is a no-op.
    */
   public static void deleteDirByPath(String path) {
      deleteTree(new File(path));
   }

   /**
    * Prepares the installed plugin's code. Below Android O it may first load the incoming APK as a
    * DexFile and close it. It then builds a PluginClassLoader over the installed APK with the
    * version's dalvik-cache and lib directories and the system class loader as parent. When
    * initClass is given it is loaded, so a missing class fails the install here. Any exception is
    * logged with code 22006 and rethrown as PluginIOException.
    */
   public static void optimizeDex(File pluginApkFile, String pkgName, int version, String initClass) throws PluginIOException {
      try {
         String dexPath = PluginFileUtils.buildPluginPath(pkgName, "version-" + version, "dalvik-cache");
         String libPath = PluginFileUtils.getLibDir(pkgName, version);
         String apkPath = pluginApkFile.getAbsolutePath();
         // This pre-load reads pluginApkFile, the source file rather than the installed copy, so
         // installPlugin deletes the source only after this method. Its failures are printed and
         // ignored.
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
               if (PluginCompat.shouldLoadDex(ContextHolder.context)) {
                  DexFile.loadDex(apkPath, (String)null, 0).close();
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         PluginFileUtils.getApkPath(pkgName, version);
         Objects.requireNonNull(ReceiverRegistry.getInstance());
         String dex = PluginFileUtils.getApkPath(pkgName, version);
         // The loader is local to this method and is not kept after it returns.
         DexClassLoader loader = new PluginClassLoader(dex, dexPath, libPath, ClassLoader.getSystemClassLoader());
         if (!TextUtils.isEmpty(initClass)) {
            loader.loadClass(initClass);
         }

      } catch (Exception e) {
         LogDispatcher.getInstance().log(22006, pkgName, version, e, System.currentTimeMillis());
         throw new PluginIOException("dexOpt失败", e, null);
      }
   }

   /**
    * Deletes root's content depth-first and, when isDeleteSelf is true, root itself; delete
    * results are ignored. If listFiles returns null, the enhanced for loop throws
    * NullPointerException, which the catch logs, leaving that directory in place.
    */
   public static void deleteRecursive(File root, boolean isDeleteSelf) {
      if (root != null) {
         try {
            if (root.isDirectory()) {
               File[] filelist = root.listFiles();

               for (File curFile : filelist) {
                  deleteRecursive(curFile, true);
               }
            }

            if (isDeleteSelf) {
               root.delete();
            }

         } catch (Exception e) {
            WebViewLogger.logInfo("deleteRecursive File list erro", e.toString());
         }
      }
   }

   /**
    * Deletes f and everything below it, children first so each directory is empty when its own
    * delete runs. A null or missing f is a no-op, an unlistable directory's children are skipped,
    * and failed deletions are silent.
    */
   public static void deleteTree(File f) {
      if (f != null && f.exists()) {
         if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
               for(int i = 0; i < children.length; ++i) {
                  deleteTree(children[i]);
               }
            }
         }

         f.delete();
      }
   }

   /**
    * Keeps the last number entries of files and deletes the rest with deleteRecursive, so callers
    * sort oldest-first beforehand. Example: seven files with number 5 delete files[0] and
    * files[1]; number 0 deletes every entry. Null input, or no more than number entries, deletes
    * nothing.
    */
   public static void deleteOldFiles(int number, File... files) {
      if (files != null && files.length > number) {
         int deleteCount = files.length - number;

         for(int i = 0; i < deleteCount; ++i) {
            WebViewLogger.logDebug("delete files=" + files[i]);
            deleteRecursive(files[i], true);
         }
      } else {
         WebViewLogger.logDebug("no need to delete files");
      }

   }

   /**
    * Deletes entries under the root directory that Md5CacheFileFilter accepts, giving it the
    * preserved package names with the _md5 suffix, the same form getPluginDirPath uses. Null or
    * empty names are skipped, and a null set gives an empty preserve set. A root that is not a
    * directory is left alone.
    */
   public static void deleteUnusedPluginDirs(HashSet<String> needPreserves) {
      HashSet<String> needPreserveRealPaths = new HashSet<>();
      if (needPreserves != null) {
         for(String webviewPackageName : needPreserves) {
            if (!TextUtils.isEmpty(webviewPackageName)) {
               needPreserveRealPaths.add(webviewPackageName + "_md5");
            }
         }
      }

      String apkFileDir = getWebViewRootDir();
      File webviewFileDir = new File(apkFileDir);
      if (webviewFileDir.isDirectory()) {
         File[] files = webviewFileDir.listFiles(new Md5CacheFileFilter(needPreserveRealPaths));
         deleteOldFiles(0, files);
      }
   }

   /**
    * Runs r at once when already on the main looper. Otherwise it posts r, wrapped in ResultTask,
    * to a new main-looper Handler and returns before r runs, so callers must not rely on its
    * effects yet.
    */
   public static final void runOnMainThread(Function0<Unit> r) {
      if (Looper.myLooper() == Looper.getMainLooper()) {
         r.invoke();
      } else {
         (new Handler(Looper.getMainLooper())).post(new ResultTask(r));
      }

   }

   /**
    * Converts a dp count to pixels with ViewUtils.dpToPx and the context from the AppCommonContext
    * service, or a null context when the service is absent. A null input gives 0, and the float
    * result is truncated toward zero by the int cast, so 27.9 becomes 27.
    */
   public static final int dpToPx(Integer $this$dpToPx) {
      Context context = null;
      Float value;
      if ($this$dpToPx != null) {
         value = (float) $this$dpToPx.intValue();
      } else {
         value = null;
      }

      float px;
      if (value != null) {
         AppCommonContext appCommonContext = ServiceLocator.getService(AppCommonContext.class);
         px = ViewUtils.dpToPx(appCommonContext != null ? appCommonContext.getContext() : context, value);
      } else {
         px = 0.0F;
      }

      return (int)px;
   }

   /**
    * Looks for the ZIP end-of-central-directory record in the last 22 + min(maxCommentLength, size
    * - 22) bytes of the file. Candidates are tried from the end of the file backward. A position
    * is accepted only when its signature matches and its comment-length field equals the number of
    * bytes after the 22-byte record. Returns a little-endian slice starting at the record plus its
    * file offset. Files under 22 bytes, or files where no candidate fits, give null.
    */
   public static Pair<ByteBuffer, Long> findEndOfCentralDirectory(RandomAccessFile apk, int maxCommentLength) throws IOException {
      if (maxCommentLength < 0 || maxCommentLength > 65535) {
         throw new IllegalArgumentException("maxCommentSize: " + maxCommentLength);
      }

      long apkSize = apk.length();
      if (apkSize < 22L) {
         return null;
      }

      // Example: a 1,000-byte file with maxCommentLength 65535 reads min(65535, 978) + 22 = 1,000
      // bytes from offset 0. A record followed by a 10-byte comment is found at index 978 - 10 =
      // 968, which is also its file offset.
      ByteBuffer eocdAndComment = ByteBuffer.allocate((int)Math.min((long)maxCommentLength, apkSize - 22L) + 22);
      eocdAndComment.order(ByteOrder.LITTLE_ENDIAN);
      long eocdAndCommentStartPosInFile = apkSize - (long)eocdAndComment.capacity();
      apk.seek(eocdAndCommentStartPosInFile);
      apk.readFully(eocdAndComment.array(), eocdAndComment.arrayOffset(), eocdAndComment.capacity());
      checkLittleEndian(eocdAndComment);
      int capacity = eocdAndComment.capacity();
      int eocdStartPos = -1;
      if (capacity >= 22) {
         int maxCommentSize = capacity - 22;
         int actualMaxCommentSize = Math.min(maxCommentSize, 65535);

         // scan backwards for the EOCD signature whose comment length matches
         for (int commentLength = 0; commentLength <= actualMaxCommentSize; commentLength++) {
            int eocdStart = maxCommentSize - commentLength;
            if (eocdAndComment.getInt(eocdStart) == 101010256 && (eocdAndComment.getShort(eocdStart + 20) & 0xffff) == commentLength) {
               eocdStartPos = eocdStart;
               break;
            }
         }
      }

      if (eocdStartPos == -1) {
         return null;
      }

      ((Buffer) eocdAndComment).position(eocdStartPos);
      // The slice begins at the record and keeps the rest of the window, including any comment;
      // callers read fields at offsets from its position.
      ByteBuffer eocd = eocdAndComment.slice();
      eocd.order(ByteOrder.LITTLE_ENDIAN);
      return Pair.create(eocd, eocdAndCommentStartPosInFile + (long)eocdStartPos);
   }

   /**
    * Reads the APK Signing Block and returns the value of the entry whose ID equals blockId. It
    * locates the end-of-central-directory record, rejects ZIP64, and requires the central
    * directory to end exactly where that record begins. It then reads the 24-byte footer before
    * the central directory, loads the whole block and walks its ID-value pairs. The result also
    * carries the block, central directory and record offsets and the record itself, which
    * verifyApkDigests and verifyVerityDigest use. Layout mismatches throw ApkFormatException.
    */
   public static SigningBlockInfo findSigningBlock(RandomAccessFile apk, int blockId) throws IOException, ApkFormatException {
      Pair<ByteBuffer, Long> eocdAndOffsetInFile;
      if (apk.length() < 22L) {
         eocdAndOffsetInFile = null;
      } else {
         // A record with no comment is tried first, since that needs only a 22-byte read; the full
         // 64 KiB comment window is scanned only when this fails.
         eocdAndOffsetInFile = findEndOfCentralDirectory(apk, 0);
         if (eocdAndOffsetInFile == null) {
            eocdAndOffsetInFile = findEndOfCentralDirectory(apk, 65535);
         }
      }

      if (eocdAndOffsetInFile == null) {
         throw new ApkFormatException("Not an APK file: ZIP End of Central Directory record not found");
      }

      ByteBuffer eocd = eocdAndOffsetInFile.first;
      long eocdOffset = eocdAndOffsetInFile.second;
      // The int 20 bytes before the record is compared with a fixed value; a match is treated as
      // ZIP64 and rejected below.
      long zip64EocdLocOffset = eocdOffset - 20L;
      boolean zip64 = false;
      if (zip64EocdLocOffset >= 0L) {
         apk.seek(zip64EocdLocOffset);
         zip64 = apk.readInt() == 1347094023;
      }

      if (zip64) {
         throw new ApkFormatException("ZIP64 APK not supported");
      }

      checkLittleEndian(eocd);
      // Offsets 16 and 12 of the record hold the central directory's start and size; masking with
      // 0xFFFFFFFF reads them as unsigned 32-bit values.
      long cdStartOffset = (long)eocd.getInt(eocd.position() + 16) & 4294967295L;
      if (cdStartOffset > eocdOffset) {
         throw new ApkFormatException("ZIP Central Directory offset out of range: " + cdStartOffset + ". ZIP End of Central Directory offset: " + eocdOffset);
      }

      checkLittleEndian(eocd);
      long cdSizeBytes = (long)eocd.getInt(eocd.position() + 12) & 4294967295L;
      if (cdStartOffset + cdSizeBytes != eocdOffset) {
         throw new ApkFormatException("ZIP Central Directory is not immediately followed by End of Central Directory");
      }

      if (cdStartOffset < 32L) {
         throw new ApkFormatException("APK too small for APK Signing Block. ZIP Central Directory offset: " + cdStartOffset);
      }

      ByteBuffer footer = ByteBuffer.allocate(24);
      footer.order(ByteOrder.LITTLE_ENDIAN);
      // The footer is the block size (8 bytes) followed by the two 8-byte halves of the magic
      // checked next.
      apk.seek(cdStartOffset - (long)footer.capacity());
      apk.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
      // "APK Sig Block 42" magic
      if (footer.getLong(8) != 2334950737559900225L || footer.getLong(16) != 3617552046287187010L) {
         throw new ApkFormatException("No APK Signing Block before ZIP Central Directory");
      }

      // The size must be at least the footer's 24 bytes and at most 2147483639, so adding the
      // 8-byte leading size field below still fits in an int.
      long apkSigBlockSizeInFooter = footer.getLong(0);
      if (apkSigBlockSizeInFooter < (long)footer.capacity() || apkSigBlockSizeInFooter > 2147483639L) {
         throw new ApkFormatException("APK Signing Block size out of range: " + apkSigBlockSizeInFooter);
      }

      // The stored size excludes the block's leading 8-byte size field. Example: a size of 4,096
      // gives a 4,104-byte block starting 4,104 bytes before the central directory, with the pairs
      // occupying bytes 8 to 4,080.
      int totalSize = (int)(8L + apkSigBlockSizeInFooter);
      long apkSigBlockOffset = cdStartOffset - (long)totalSize;
      if (apkSigBlockOffset < 0L) {
         throw new ApkFormatException("APK Signing Block offset out of range: " + apkSigBlockOffset);
      }

      ByteBuffer apkSigBlock = ByteBuffer.allocate(totalSize);
      apkSigBlock.order(ByteOrder.LITTLE_ENDIAN);
      apk.seek(apkSigBlockOffset);
      apk.readFully(apkSigBlock.array(), apkSigBlock.arrayOffset(), apkSigBlock.capacity());
      // The block starts with the same size it ends with; a mismatch means the footer did not
      // close a well-formed block.
      long apkSigBlockSizeInHeader = apkSigBlock.getLong(0);
      if (apkSigBlockSizeInHeader != apkSigBlockSizeInFooter) {
         throw new ApkFormatException("APK Signing Block sizes in header and footer do not match: " + apkSigBlockSizeInHeader + " vs " + apkSigBlockSizeInFooter);
      }

      Pair<ByteBuffer, Long> result = Pair.create(apkSigBlock, apkSigBlockOffset);
      ByteBuffer apkSigningBlock = result.first;
      long apkSigningBlockOffset = result.second;
      if (apkSigningBlock.order() != ByteOrder.LITTLE_ENDIAN) {
         throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
      }

      // Pairs lie between the 8-byte leading size and the 24-byte footer; the block's limit and
      // position are restored after slicing them out.
      int pairsEndOffset = apkSigningBlock.capacity() - 24;
      if (pairsEndOffset < 8) {
         throw new IllegalArgumentException("end < start: " + pairsEndOffset + " < " + 8);
      }

      int size = apkSigningBlock.capacity();
      if (pairsEndOffset > apkSigningBlock.capacity()) {
         throw new IllegalArgumentException("end > capacity: " + pairsEndOffset + " > " + size);
      }

      int originalLimit = apkSigningBlock.limit();
      int originalPosition = apkSigningBlock.position();

      ByteBuffer pairs;
      try {
         ((Buffer) apkSigningBlock).position(0);
         ((Buffer) apkSigningBlock).limit(pairsEndOffset);
         ((Buffer) apkSigningBlock).position(8);
         pairs = apkSigningBlock.slice();
         pairs.order(apkSigningBlock.order());
      } finally {
         ((Buffer) apkSigningBlock).position(0);
         ((Buffer) apkSigningBlock).limit(originalLimit);
         ((Buffer) apkSigningBlock).position(originalPosition);
      }

      int entryCount = 0;

      while(pairs.hasRemaining()) {
         ++entryCount;
         if (pairs.remaining() < 8) {
            throw new ApkFormatException("Insufficient data to read size of APK Signing Block entry #" + entryCount);
         }

         // Each pair is an 8-byte length, then a 4-byte ID and length - 4 value bytes, so a length
         // under 4 cannot even hold the ID.
         long lenLong = pairs.getLong();
         if (lenLong < 4L || lenLong > 2147483647L) {
            throw new ApkFormatException("APK Signing Block entry #" + entryCount + " size out of range: " + lenLong);
         }

         int len = (int)lenLong;
         int nextEntryPos = pairs.position() + len;
         if (len > pairs.remaining()) {
            throw new ApkFormatException("APK Signing Block entry #" + entryCount + " size out of range: " + len + ", available: " + pairs.remaining());
         }

         // On a match the value is sliced from the current position; otherwise the position jumps
         // past this pair, so entries with other IDs are skipped unread.
         if (pairs.getInt() == blockId) {
            return new SigningBlockInfo(sliceBuffer(pairs, len - 4), apkSigningBlockOffset, cdStartOffset, eocdOffset, eocd);
         }

         ((Buffer) pairs).position(nextEntryPos);
      }

      throw new ApkFormatException("No block with ID " + blockId + " in APK Signing Block.");
   }

   /**
    * Renders each byte as two lowercase hex digits. Adding 256 forces a three-digit base-16 string
    * whose leading 1 is dropped: byte 0x0a gives 266, then 10a, then 0a; byte -1 gives 511, then
    * 1ff, then ff.
    */
   public static String toHexString(byte[] buf) {
      StringBuilder result = new StringBuilder();

      for(int i = 0; i < buf.length; ++i) {
         result.append(Integer.toString((buf[i] & 255) + 256, 16).substring(1));
      }

      return result.toString().toLowerCase(Locale.getDefault());
   }

   /**
    * Formats a byte count inside full-width parentheses for display; 0 or less gives an empty
    * string. Below 1,000 KiB the whole KiB count is shown, so 5,000 bytes give 4K. From 1,000 KiB
    * up to 100 MiB one decimal place is shown in the default locale, so 1,024,000 bytes (about
    * 0.98 MiB) give 1.0M. At 100 MiB and above the MiB count is truncated, so 250.7 MiB gives
    * 250M.
    */
   public static final String formatSize(long $this$formatSize) {
      if ($this$formatSize <= 0L) {
         return "";
      } else {
         long sizeK = $this$formatSize / (long)1024;
         if (sizeK < (long)1000) {
            return "（" + sizeK + "K）";
         } else {
            float sizeM = $this$formatSize / 1024.0F / 1024.0F;
            if (sizeM < 100.0F) {
               StringBuilder sizeText = (new StringBuilder()).append('（');
               Object[] formatArgs = new Object[]{sizeM};
               String formatted = String.format("%.1f", Arrays.copyOf(formatArgs, formatArgs.length));
               return sizeText.append(formatted).append("M）").toString();
            } else {
               return "（" + (int)sizeM + "M）";
            }
         }
      }
   }

   /**
    * Copies a parsed activity's ActivityInfo and rebuilds its applicationInfo from the owning
    * package with the same flags. metaData is copied only when flags has bit 128
    * (PackageManager.GET_META_DATA). A null activity gives null; generatePackageInfo uses this for
    * activities and receivers alike.
    */
   public static ActivityInfo generateActivityInfo(PackageParser.Activity a, int flags) {
      if (a == null) {
         return null;
      } else {
         ActivityInfo ai = new ActivityInfo(a.info);
         if ((flags & 128) != 0) {
            ai.metaData = a.metaData;
         }

         ai.applicationInfo = generateApplicationInfo(a.owner, flags);
         fillProcessName(ai);
         return ai;
      }
   }

   /**
    * Per-package directory under getWebViewRootDir, named with an _md5 suffix and ending in a
    * slash so callers append file names directly; for package p it is the root followed by p_md5/.
    * deleteUnusedPluginDirs preserves directories by the same naming.
    */
   public static String getPluginDirPath(String pkgName) {
      return getWebViewRootDir() + pkgName + "_md5/";
   }

   /**
    * Same as generateActivityInfo for providers, and also clears uriPermissionPatterns unless
    * flags has bit 2048 (PackageManager.GET_URI_PERMISSION_PATTERNS).
    */
   public static ProviderInfo generateProviderInfo(PackageParser.Provider pr, int flags) {
      if (pr == null) {
         return null;
      } else {
         ProviderInfo pi = new ProviderInfo(pr.info);
         if ((flags & 128) != 0) {
            pi.metaData = pr.metaData;
         }

         if ((flags & 2048) == 0) {
            pi.uriPermissionPatterns = null;
         }

         pi.applicationInfo = generateApplicationInfo(pr.owner, flags);
         fillProcessName(pi);
         return pi;
      }
   }

   /**
    * Builds an ApplicationInfo for a parsed package so it can run inside the host. It copies the
    * parsed info and resolves the Application class name. Missing code paths are filled from the
    * installed plugin APK, or by reflection from the parsed package, and a lib directory is
    * derived from them. The uid always comes from the host, as does dataDir for installed plugins.
    * Fields that are already non-null are kept. A null package gives null.
    */
   public static ApplicationInfo generateApplicationInfo(PackageParser.Package p, int flags) {
      if (p == null) {
         return null;
      } else {
         ApplicationInfo ai = new ApplicationInfo(p.applicationInfo);
         // A non-null plugin means PluginManager knows this package; that choice decides below
         // where codePath and dataDir come from.
         Plugin plugin = PluginManager.getInstance().getPlugin(ai.packageName);
         if ((flags & 128) != 0) {
            ai.metaData = p.mAppMetaData;
         }

         // A leading dot gives package + name, and a name with no dot gets package + . prepended.
         // A dotted name is kept only if it starts with a lowercase ASCII letter. Example: package
         // a.b with .App gives a.b.App. An empty name, or a dotted name starting otherwise, fails
         // through throw null, which raises NullPointerException.
         if (ai.className != null) {
            String pkgName = ai.packageName;
            String className = ai.className;
            if (className == null || className.length() <= 0) {
               throw null;
            }

            String appClassName = className.toString();
            char first = appClassName.charAt(0);
            if (first == '.') {
               ai.className = (pkgName + appClassName).intern();
            } else if (appClassName.indexOf(46) < 0) {
               ai.className = new StringBuilder(pkgName).append('.').append(appClassName).toString().intern();
            } else {
               if (first < 'a' || first > 'z') {
                  throw null;
               }

               ai.className = appClassName.intern();
            }
         } else {
            ai.className = "android.app.Application";
         }

         // codePath fills sourceDir, publicSourceDir, the split directories and nativeLibraryDir
         // below, but only where those are still null; when no path is found they all stay unset.
         String codePath = null;
         if (plugin != null) {
            codePath = PluginFileUtils.getApkPath(plugin.packageName, plugin.version);
         } else {
            Field codePathFd = FieldUtils.findField(p.getClass(), "codePath");

            try {
               codePath = (String) FieldUtils.readField(codePathFd, p);
            } catch (IllegalAccessException e) {
               e.printStackTrace();
               codePath = null;
            }

            if (codePath == null) {
               codePathFd = FieldUtils.findField(p.getClass(), "baseCodePath");

               try {
                  codePath = (String)FieldUtils.readField(codePathFd, p);
               } catch (IllegalAccessException e) {
                  e.printStackTrace();
               }
            }
         }

         if (ai.sourceDir == null && codePath != null) {
            ai.sourceDir = codePath;
         }

         if (ai.publicSourceDir == null && codePath != null) {
            ai.publicSourceDir = codePath;
         }

         if (ai.dataDir == null) {
            if (plugin != null) {
               ai.dataDir = ContextHolder.context.getApplicationInfo().dataDir;
            } else {
               ai.dataDir = PluginFileUtils.buildPluginPath(ai.packageName, "data");
            }
         }

         // scanSourceDir, scanPublicSourceDir and primaryCpuAbi are set by reflection and every
         // Throwable is ignored, so platforms without these fields still get a usable result.
         try {
            if (FieldUtils.getFieldValue(ai, "scanSourceDir") == null) {
               FieldUtils.setFieldValue(ai, "scanSourceDir", ai.sourceDir);
            }

            FieldUtils.setFieldValue(ai, "primaryCpuAbi", AbiUtils.getPrimaryCpuAbi());
         } catch (Throwable ignored) {
         }

         try {
            if (FieldUtils.getFieldValue(ai, "scanPublicSourceDir") == null) {
               FieldUtils.setFieldValue(ai, "scanPublicSourceDir", ai.publicSourceDir);
            }
         } catch (Throwable ignored) {
         }

         if (ai.splitSourceDirs == null && codePath != null) {
            ai.splitSourceDirs = new String[]{codePath};
         }

         if (ai.splitPublicSourceDirs == null && codePath != null) {
            ai.splitPublicSourceDirs = new String[]{codePath};
         }

         // The lib directory sits beside the APK's parent: a codePath of /d/p/v/x.apk gives
         // /d/p/lib. It stays null when codePath has fewer than two parent levels.
         if (ai.nativeLibraryDir == null && codePath != null) {
            File codeFile = new File(codePath);
            if (codeFile.getParentFile() != null && codeFile.getParentFile().getParentFile() != null) {
               File libFile = new File(codeFile.getParentFile().getParentFile(), "lib");
               ai.nativeLibraryDir = libFile.getPath();
            }
         }

         // The process name is derived from the host's package name, not the plugin's. When bit 4
         // of flags is clear, or the host name is system, a host name starting with : is appended
         // to the plugin package name. Any other host name must pass validatePackageName or throw
         // null, and is used as is. Example: host x.host, plugin x.plugin and flags 0 give x.host;
         // with bit 4 set the result stays x.plugin.
         String ourProcessName = ContextHolder.context.getPackageName();
         String outInfoPackageName = ai.packageName;
         String processName = outInfoPackageName;
         if (((flags & 4) == 0 || "system".equals(ourProcessName)) && ourProcessName != null && ourProcessName.length() > 0) {
            String procName = ourProcessName.toString();
            char first = procName.charAt(0);
            if (outInfoPackageName != null && first == ':') {
               if (procName.length() < 2) {
                  throw null;
               }

               if (validatePackageName(procName.substring(1), false) != null) {
                  throw null;
               }

               processName = (outInfoPackageName + procName).intern();
            } else {
               if (validatePackageName(procName, true) != null && !"system".equals(procName)) {
                  throw null;
               }

               processName = procName.intern();
            }
         }

         ai.processName = processName;
         if (TextUtils.isEmpty(processName)) {
            ai.processName = ai.packageName;
         }

         // The uid is copied from the host application whatever package this info describes.
         ai.uid = ContextHolder.context.getApplicationInfo().uid;
         return ai;
      }
   }

   /**
    * Path of the plugin's APK inside its directory, named after the package itself: for package p,
    * the root followed by p_md5/p.
    */
   public static String getPluginApkPath(String pkgName) {
      return getPluginDirPath(pkgName) + pkgName;
   }

   /**
    * Builds a PackageInfo for a parsed package from flag bits: 1, 2, 4 and 8 add activities,
    * receivers, services and providers; 4096 adds declared and requested permissions; 512 includes
    * disabled components. Bits 256 and 64 copy gids and signatures from the host's own
    * PackageInfo, which is looked up with the same flags. If that lookup fails, those fields stay
    * unset.
    */
   public static PackageInfo generatePackageInfo(PackageParser.Package p, int flags) {
      PackageInfo pi = new PackageInfo();
      pi.packageName = p.packageName;
      pi.versionCode = p.mVersionCode;
      pi.versionName = p.mVersionName;
      pi.applicationInfo = generateApplicationInfo(p, flags);
      if ((flags & 1) != 0) {
         int N = p.activities.size();
         if (N > 0) {
            int num = 0;
            // Without bit 512 the array is sized to the enabled count first, so it holds no null
            // slots. Example: three activities with one disabled give an array of two.
            int F = flags & 512;
            int i;
            int index;
            if (F != 0) {
               pi.activities = new ActivityInfo[N];
            } else {
               i = 0;

               for(index = 0; index < N; ++index) {
                  if (p.activities.get(index).info.enabled) {
                     ++i;
                  }
               }

               pi.activities = new ActivityInfo[i];
            }

            for(i = 0; i < N; ++i) {
               if (p.activities.get(i).info.enabled || F != 0) {
                  pi.activities[num++] = generateActivityInfo(p.activities.get(i), flags);
               }
            }
         }
      }

      if ((flags & 2) != 0) {
         int N = p.receivers.size();
         if (N > 0) {
            int num = 0;
            int F = flags & 512;
            int i;
            int index;
            if (F != 0) {
               pi.receivers = new ActivityInfo[N];
            } else {
               i = 0;

               for(index = 0; index < N; ++index) {
                  if (p.receivers.get(index).info.enabled) {
                     ++i;
                  }
               }

               pi.receivers = new ActivityInfo[i];
            }

            for(i = 0; i < N; ++i) {
               if (p.receivers.get(i).info.enabled || F != 0) {
                  pi.receivers[num++] = generateActivityInfo(p.receivers.get(i), flags);
               }
            }
         }
      }

      if ((flags & 4) != 0) {
         int N = p.services.size();
         if (N > 0) {
            int num = 0;
            int F = flags & 512;
            int i;
            int index;
            if (F != 0) {
               pi.services = new ServiceInfo[N];
            } else {
               i = 0;

               for(index = 0; index < N; ++index) {
                  if (p.services.get(index).info.enabled) {
                     ++i;
                  }
               }

               pi.services = new ServiceInfo[i];
            }

            for(i = 0; i < N; ++i) {
               if (p.services.get(i).info.enabled || F != 0) {
                  pi.services[num++] = generateServiceInfo(p.services.get(i), flags);
               }
            }
         }
      }

      if ((flags & 8) != 0) {
         int N = p.providers.size();
         if (N > 0) {
            int num = 0;
            int F = flags & 512;
            int i;
            int index;
            if (F != 0) {
               pi.providers = new ProviderInfo[N];
            } else {
               i = 0;

               for(index = 0; index < N; ++index) {
                  if (p.providers.get(index).info.enabled) {
                     ++i;
                  }
               }

               pi.providers = new ProviderInfo[i];
            }

            for(i = 0; i < N; ++i) {
               if (p.providers.get(i).info.enabled || F != 0) {
                  pi.providers[num++] = generateProviderInfo(p.providers.get(i), flags);
               }
            }
         }
      }

      if ((flags & 4096) != 0) {
         int N = p.permissions.size();
         if (N > 0) {
            pi.permissions = new PermissionInfo[N];

            for(int i = 0; i < N; ++i) {
               pi.permissions[i] = generatePermissionInfo(p.permissions.get(i), flags);
            }
         }

         N = p.requestedPermissions.size();
         if (N > 0) {
            pi.requestedPermissions = new String[N];
            p.requestedPermissions.toArray(pi.requestedPermissions);
         }
      }

      // Either bit triggers a single host lookup; gids are copied whenever it succeeds, signatures
      // only with bit 64.
      if ((flags & 256) != 0 || (flags & 64) != 0) {
         PackageInfo hostInfo = null;

         try {
            hostInfo = ContextHolder.context.getPackageManager().getPackageInfo(ContextHolder.context.getPackageName(), flags);
         } catch (Exception ignored) {
         }

         if (hostInfo != null) {
            pi.gids = hostInfo.gids;
            // pi.signatures is still null here because nothing above sets it, so the plugin
            // reports a copy of the host's signature array.
            if ((flags & 64) != 0 && pi.signatures == null) {
               int size = hostInfo.signatures != null ? hostInfo.signatures.length : 0;
               if (size > 0) {
                  pi.signatures = new Signature[size];
                  System.arraycopy(hostInfo.signatures, 0, pi.signatures, 0, size);
               }
            }
         }
      }

      return pi;
   }

   /**
    * Without bit 128 the parsed PermissionInfo itself is returned, not a copy, so changing the
    * result changes the parsed package; with it, a copy is made to carry metaData.
    */
   public static PermissionInfo generatePermissionInfo(PackageParser.Permission p, int flags) {
      if (p == null) {
         return null;
      } else if ((flags & 128) == 0) {
         return p.info;
      } else {
         PermissionInfo pi = new PermissionInfo(p.info);
         pi.metaData = p.metaData;
         return pi;
      }
   }

   /**
    * Same steps as generateActivityInfo for services: copy the info, optionally attach metaData,
    * rebuild applicationInfo from the owner, then fill in the process name.
    */
   public static ServiceInfo generateServiceInfo(PackageParser.Service s, int flags) {
      if (s == null) {
         return null;
      } else {
         ServiceInfo si = new ServiceInfo(s.info);
         if ((flags & 128) != 0) {
            si.metaData = s.metaData;
         }

         si.applicationInfo = generateApplicationInfo(s.owner, flags);
         fillProcessName(si);
         return si;
      }
   }

   /**
    * Looks up AssetManager's hidden asset-path method by reflection and makes it accessible:
    * addAssetPathAsSharedLibrary from Android N, addAssetPath before. Returns null when the method
    * does not exist; the trace section closes in finally either way.
    */
   @SuppressLint({"NewApi"})
   public static Method getAddAssetPathMethod() {
      Method addAssetPathMethod = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         try {
            Trace.beginSection("getAddAssetPathMethod1");
            addAssetPathMethod = AssetManager.class.getDeclaredMethod("addAssetPathAsSharedLibrary", String.class);
            addAssetPathMethod.setAccessible(true);
         } catch (NoSuchMethodException e) {
            e.printStackTrace();
         } finally {
            Trace.endSection();
         }
      } else {
         try {
            Trace.beginSection("getAddAssetPathMethod2");
            addAssetPathMethod = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPathMethod.setAccessible(true);
         } catch (NoSuchMethodException e) {
            e.printStackTrace();
         } finally {
            Trace.endSection();
         }
      }

      return addAssetPathMethod;
   }

   /**
    * Renders attribute index of the binary XML element currently held by parser. Attributes are
    * stored as five ints each; this reads the string index at +2, the value type at +3 and the
    * data at +4. Type 3 gives the pooled string. Type 2 gives ?, then android: when the data's top
    * byte is 1, then eight hex digits. Types 16 to 31 give the data in decimal, and anything else
    * a hex dump of data and type. Example: type 16 with data 42 gives 42.
    */
   public static String getAttributeValue(AxmlParser parser, int index) {
      int value_type_index = parser.getAttributeOffset(index) + 3;
      int type = parser.attributes[value_type_index];
      int value_data_index = parser.getAttributeOffset(index) + 4;
      int data = parser.attributes[value_data_index];
      String value = "";
      if (type == 3) {
         int offset = parser.getAttributeOffset(index);
         if (parser.attributes[offset + 3] == 3) {
            int str_index = parser.attributes[offset + 2];
            value = parser.stringPool.getString(str_index);
         } else {
            int ordinal = parser.attributes[offset + 4];
         }

         return value;
      }

      if (type == 2) {
         return String.format("?%s%08X", data >>> 24 == 1 ? "android:" : value, data);
      }

      if (type >= 16 && type <= 31) {
         return String.valueOf(data);
      }

      return String.format("<0x%X, type 0x%02X>", data, type);
   }

   /**
    * Adds every interface implemented by clazz or its superclasses, plus their super-interfaces,
    * to interfaces. Set.add returning false stops recursion into an interface already seen, so
    * shared ancestors are visited once; the LinkedHashSet passed by createProxyInstance keeps
    * discovery order.
    */
   public static void collectInterfaces(Class<?> clazz, HashSet<Class<?>> interfaces) {
      for (; clazz != null; clazz = clazz.getSuperclass()) {
         for (Class<?> iface : clazz.getInterfaces()) {
            if (interfaces.add(iface)) {
               collectInterfaces(iface, interfaces);
            }
         }
      }
   }

   /**
    * Root for every plugin path in this class, inside the app's files directory and ending in a
    * slash; WebViewLoadContext must already hold its appContext when any path method runs.
    */
   public static String getWebViewRootDir() {
      return WebViewLoadContext.getInstance().appContext.getFilesDir().getAbsolutePath() + "/webview_bytedance/";
   }

   /**
    * Returns a view of the next size bytes of source, in source's byte order and sharing its
    * content, and advances source past them. The limit is narrowed only for slice() and restored
    * in finally. Example: position 10, limit 100 and size 20 give a 20-byte view, leaving source
    * at position 30 with limit 100.
    */
   public static ByteBuffer sliceBuffer(ByteBuffer source, int size) throws BufferUnderflowException {
      if (size < 0) {
         throw new IllegalArgumentException("size: " + size);
      }

      int originalLimit = source.limit();
      int position = source.position();
      int limit = position + size;
      // limit < position catches int overflow of position + size; too few remaining bytes throw
      // BufferUnderflowException without moving source.
      if (limit < position || limit > originalLimit) {
         throw new BufferUnderflowException();
      }

      ((Buffer) source).limit(limit);
      ByteBuffer result;
      try {
         result = source.slice();
         result.order(source.order());
         ((Buffer) source).position(limit);
      } finally {
         ((Buffer) source).limit(originalLimit);
      }

      return result;
   }

   /**
    * Path named after the package with a _compiled suffix inside the plugin directory: for package
    * p, the root followed by p_md5/p_compiled.
    */
   public static String getCompiledDirPath(String pkgName) {
      return getPluginDirPath(pkgName) + pkgName + "_compiled";
   }

   /**
    * Algorithms 1 and 3 both hash with SHA-256 and 2 with SHA-512. This must stay consistent with
    * getDigestLength, since computeContentDigests hashes with one and sizes buffers from the
    * other.
    */
   public static String getDigestAlgorithmName(int digestAlgorithm) {
      switch(digestAlgorithm) {
         case 1:
            return "SHA-256";
         case 2:
            return "SHA-512";
         case 3:
            return "SHA-256";
         default:
            throw new IllegalArgumentException("Unknown content digest algorthm: " + digestAlgorithm);
      }
   }

   /**
    * Output sizes in bytes: 32 for 1 and 3, 64 for 2; computeContentDigests throws if a
    * MessageDigest produces a different size.
    */
   public static int getDigestLength(int digestAlgorithm) {
      switch(digestAlgorithm) {
         case 1:
            return 32;
         case 2:
            return 64;
         case 3:
            return 32;
         default:
            throw new IllegalArgumentException("Unknown content digest algorthm: " + digestAlgorithm);
      }
   }

   /**
    * Path of classes.dex in the plugin directory; canStartBackgroundDownload checks whether this
    * file exists for the loaded package.
    */
   public static String getDexPath(String pkgName) {
      return getPluginDirPath(pkgName) + "classes.dex";
   }

   /**
    * Reads a 4-byte length in source's byte order and returns the following bytes as a view,
    * advancing source. Fewer than 4 bytes, or a length beyond what remains, throw IOException. A
    * negative length throws IllegalArgumentException instead, which the IOException handlers
    * around signer parsing do not catch.
    */
   public static ByteBuffer readLengthPrefixedBuffer(ByteBuffer source) throws IOException {
      if (source.remaining() < 4) {
         throw new IOException("Remaining buffer too short to contain length of length-prefixed field. Remaining: " + source.remaining());
      } else {
         int len = source.getInt();
         if (len < 0) {
            throw new IllegalArgumentException("Negative length");
         } else if (len > source.remaining()) {
            throw new IOException("Length-prefixed field longer than remaining buffer. Field length: " + len + ", remaining: " + source.remaining());
         } else {
            return sliceBuffer(source, len);
         }
      }
   }

   /**
    * Reads package name, version name, version code and a custom sld_release_build attribute for
    * an APK on disk. From Android O it delegates to PackageManager.getPackageArchiveInfo. Below O
    * it parses the binary AndroidManifest.xml itself, reading only the attributes of the first
    * start tag. Any Throwable on that path falls back to getPackageArchiveInfo after the parser
    * and zip file are closed. flags reach only the PackageManager calls.
    */
   public static PackageInfo parseArchivePackageInfo(File apk, int flags) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         return ContextHolder.context.getPackageManager().getPackageArchiveInfo(apk.getPath(), flags);
      }

      String versionCode = null;
      AxmlParser parser = null;
      ZipFile zipFile = null;
      PackageInfo info;

      try {
         zipFile = new ZipFile(apk);
         Enumeration<? extends ZipEntry> entries = zipFile.entries();
         ZipEntry entry = null;
         // If no entry matches, entry ends as the last one scanned, which the name check below
         // rejects; an empty archive leaves it null.
         while (entries.hasMoreElements()) {
            entry = entries.nextElement();
            if (!entry.isDirectory() && "AndroidManifest.xml".equals(entry.getName())) {
               break;
            }
         }

         if (entry == null || !"AndroidManifest.xml".equals(entry.getName())) {
            throw new ManifestParseException("没有找到AndroidManifest.xml entry");
         }

         parser = new AxmlParser();
         InputStream is = zipFile.getInputStream(entry);
         parser.close();
         if (is != null) {
            parser.reader = new ChunkReader(is, false);
         }

         // advance to the first start tag
         int eventType;
         do {
            if (parser.reader == null) {
               throw new XmlParserException("Parser is not opened.", parser, null);
            }

            try {
               parser.next();
               eventType = parser.eventType;
            } catch (IOException e) {
               parser.close();
               throw e;
            }

            // Reaching event 1 before any start tag means there is no element to read, which fails
            // the parse.
            if (eventType == 1) {
               throw new ManifestParseException("已达到END_DOCUMENT");
            }
         } while (eventType != 2);

         // The attribute count is the flat array's length divided by five ints per attribute.
         int len = parser.attributes.length / 5;
         String versionName = null;
         String packageName = null;
         String release = null;

         for(int i = 0; i != len; ++i) {
            if ("versionName".equals(parser.getAttributeName(i))) {
               versionName = getAttributeValue(parser, i);
            } else if ("versionCode".equals(parser.getAttributeName(i))) {
               versionCode = getAttributeValue(parser, i);
            } else if ("package".equals(parser.getAttributeName(i))) {
               packageName = getAttributeValue(parser, i);
            } else if ("sld_release_build".equals(parser.getAttributeName(i))) {
               release = getAttributeValue(parser, i);
            }
         }

         // The -1 sentinel trips only for a literal -1; an unparsable or missing versionCode makes
         // parseLong throw NumberFormatException, which is not a ManifestParseException, so it
         // reaches the outer catch and the PackageManager fallback.
         long longVersionCode = -1L;

         try {
            longVersionCode = Long.parseLong(versionCode);
         } catch (ManifestParseException ignored) {
         }

         if (longVersionCode == -1L) {
            throw new ManifestParseException("versionCode获取失败: " + versionCode);
         }

         info = new PackageInfo();
         info.versionName = versionName;
         // The long is narrowed to int, so only its low 32 bits are kept.
         info.versionCode = (int)longVersionCode;
         info.packageName = packageName;
         info.applicationInfo = new ApplicationInfo();
         // Only this one metaData entry is filled; other ApplicationInfo fields of this result
         // keep their defaults.
         info.applicationInfo.metaData = new Bundle();
         info.applicationInfo.metaData.putString("sld_release_build", release);
      } catch (Throwable ignored) {
         try {
            // The fallback result is returned from inside the catch, and the finally closes the
            // parser and zip file however this exits.
            return ContextHolder.context.getPackageManager().getPackageArchiveInfo(apk.getPath(), flags);
         } finally {
            if (parser != null) {
               try {
                  parser.close();
               } catch (Throwable ignoredOnClose) {
               }
            }

            if (zipFile != null) {
               try {
                  zipFile.close();
               } catch (IOException ignoredOnClose) {
               }
            }

         }
      }

      // On the success path the parser and zip file are closed here, each close failure ignored.
      try {
         parser.close();
      } catch (Throwable ignored) {
      }

      try {
         zipFile.close();
      } catch (IOException ignored) {
      }

      return info;
   }

   /**
    * Creates, if needed, a directory named after pkgName directly under the root, without the _md5
    * suffix, and returns its path with a trailing separator; mkdirs failure is not reported.
    */
   public static String ensurePluginDir(String pkgName) {
      String rootPath = getWebViewRootDir();
      String apkFileDir = rootPath + pkgName + File.separator;
      File file = new File(apkFileDir);
      file.mkdirs();
      return apkFileDir;
   }

   /**
    * Creates a subdirectory named after the first seven characters of commit inside
    * ensurePluginDir's directory. Example: commit abcdef0123 gives the root followed by
    * pkg/abcdef0/. A commit shorter than seven characters throws StringIndexOutOfBoundsException.
    */
   public static String ensureSubDir(String pkgName, String commit) {
      String rootPath = ensurePluginDir(pkgName);
      String apkFileDir = rootPath + commit.substring(0, 7) + File.separator;
      File file = new File(apkFileDir);
      file.mkdirs();
      return apkFileDir;
   }

   /**
    * Picks one of two APK file names inside the plugin directory, depending on
    * WebViewPackages.isSoVersionSupported for the package.
    */
   public static String getWebViewApkPath(String pkgName) {
      String apkName = WebViewPackages.isSoVersionSupported(pkgName) ? "ttwebview_res.apk" : "libbytedanceweb.apk";
      return getPluginDirPath(pkgName) + apkName;
   }

   /**
    * Per-package directory inside the app's private dex directory from Context.getDir, which
    * creates that directory when missing; mode 0 is Context.MODE_PRIVATE.
    */
   public static String getDexDirPath(String pkgName) {
      Context context = WebViewLoadContext.getInstance().appContext;
      return context.getDir("dex", 0).getAbsolutePath() + "/" + pkgName + "_md5/";
   }

   public static String getWebViewLibPath(String pkgName) {
      return getPluginDirPath(pkgName) + "libwebview.so";
   }

   public static String getBytedanceWebApkPath(String pkgName) {
      return getPluginDirPath(pkgName) + "libbytedanceweb.apk";
   }

   /**
    * Redirects the external files and cache directories of base to plugins/<package>/files and
    * plugins/<package>/cache below each of the host's external directories. The host's list is
    * read from mExternalFilesDirs on the host context's mBase. New arrays are written into the
    * fields of base, so base must be an object that has those fields. Any failure is logged and
    * not rethrown.
    */
   public static void hackExternalDirs(Context base) {
      try {
         ContextHolder.context.getExternalFilesDir((String)null);
         Context contextImpl = (Context) FieldUtils.getFieldValue(ContextHolder.context, "mBase");
         File[] externalDirs = (File[]) FieldUtils.getFieldValue(contextImpl, "mExternalFilesDirs");
         if (externalDirs != null && externalDirs.length > 0) {
            File[] newFilesDirs = new File[externalDirs.length];
            File[] newCacheDirs = new File[externalDirs.length];

            for(int i = 0; i < externalDirs.length; ++i) {
               File externalDir = externalDirs[i];
               if (externalDir != null) {
                  // Null host entries stay null in both new arrays, keeping indices aligned with
                  // the host's list.
                  File fileDir = new File(externalDir, String.format("plugins/%s/files", base.getPackageName()));
                  File cacheDir = new File(externalDir, String.format("plugins/%s/cache", base.getPackageName()));
                  newFilesDirs[i] = fileDir;
                  newCacheDirs[i] = cacheDir;
               }
            }

            FieldUtils.setFieldValue(base, "mExternalFilesDirs", newFilesDirs);
            FieldUtils.setFieldValue(base, "mExternalCacheDirs", newCacheDirs);
         }
      } catch (Exception e) {
         ErrorLogger.logError("ContextImplHelper", "hackExternalDirsInContextImpl failed.", e);
      }

   }

   /**
    * Opens the APK read-only and runs full v3 verification including content digests;
    * try-with-resources closes the file however verification ends.
    */
   public static V3SigningInfo readV3SigningInfo(String apkFile) throws ApkFormatException, SecurityException, IOException {
      try (RandomAccessFile apk = new RandomAccessFile(apkFile, "r")) {
         return verifyV3Signers(apk, true);
      }
   }

   /**
    * Checks a package or process name, returning null when valid and a message otherwise. Each
    * segment must start with an ASCII letter; later characters may also be digits or underscores,
    * and a dot starts a new segment. With requireSeparator at least one dot is needed. Examples:
    * a.b1_c gives null, 1a gives bad character '1', and abc with requireSeparator gives the
    * separator message.
    */
   public static String validatePackageName(String packageName, boolean requireSeparator) {
      int len = packageName.length();
      boolean sepSeen = false;
      boolean first = true;

      for(int i = 0; i < len; ++i) {
         char c = packageName.charAt(i);
         if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
            if (first || (c < '0' || c > '9') && c != '_') {
               if (c == '.') {
                  sepSeen = true;
                  first = true;
               } else {
                  return "bad character '" + c + "'";
               }
            }
         } else {
            first = false;
         }
      }

      return !sepSeen && requireSeparator ? "must have at least one '.' separator" : null;
   }

   /**
    * Verifies every signer in the v2 block, found by its fixed ID. It returns their certificate
    * chains plus, when a key-3 digest exists, the 32-byte root hash from verifyVerityDigest.
    * Digests from all signers are merged in one map, and verifySignerV2 rejects a signer whose
    * digest disagrees. With verifyIntegrity the contents are rehashed and compared. Without it,
    * only the signatures over each signer's signed data are checked.
    */
   public static V2SigningInfo verifyV2Signers(RandomAccessFile apk, boolean verifyIntegrity) throws ApkFormatException, SecurityException, IOException {
      SigningBlockInfo signingBlock = findSigningBlock(apk, 1896449818);
      Map<Integer, byte[]> contentDigests = new ArrayMap<>();
      List<X509Certificate[]> signerCerts = new ArrayList<>();
      CertificateFactory certFactory;
      try {
         certFactory = CertificateFactory.getInstance("X.509");
      } catch (CertificateException e) {
         throw new RuntimeException("Failed to obtain X.509 CertificateFactory", e);
      }

      ByteBuffer signers;
      int signerCount;
      try {
         signers = readLengthPrefixedBuffer(signingBlock.signatureBlock);
         signerCount = 0;
      } catch (IOException e) {
         throw new SecurityException("Failed to read list of signers", e);
      }

      while(signers.hasRemaining()) {
         ++signerCount;

         try {
            // Each signer is itself length-prefixed; parse and verification failures are rewrapped
            // with the signer's 1-based index.
            signerCerts.add(verifySignerV2(readLengthPrefixedBuffer(signers), contentDigests, certFactory));
         } catch (IOException | BufferUnderflowException | SecurityException e) {
            throw new SecurityException("Failed to parse/verify signer #" + signerCount + " block", e);
         }
      }

      if (signerCount < 1) {
         throw new SecurityException("No signers found");
      } else if (contentDigests.isEmpty()) {
         throw new SecurityException("No content digests found");
      } else {
         if (verifyIntegrity) {
            verifyContentDigests(contentDigests, apk, signingBlock);
         }

         // The verity digest's length and size field are checked here even when verifyIntegrity is
         // false, since the returned root hash is taken from it.
         byte[] verityRootHash = contentDigests.containsKey(3)
                 ? verifyVerityDigest(contentDigests.get(3), apk.length(), signingBlock) : null;
         return new V2SigningInfo(signerCerts.toArray(new X509Certificate[signerCerts.size()][]), verityRootHash);
      }
   }

   /**
    * Verifies the v3 block and returns the single applicable signer's V3SigningInfo. Signers whose
    * SDK range excludes this device throw V3UnsupportedException and are skipped without being
    * counted. A block may therefore hold several signers as long as exactly one applies. Example:
    * on API 30, a signer for 24 to 27 is skipped and one for 28 and up is verified, giving a count
    * of 1.
    */
   public static V3SigningInfo verifyV3Signers(RandomAccessFile apk, boolean verifyIntegrity) throws ApkFormatException, SecurityException, IOException {
      SigningBlockInfo signingBlock = findSigningBlock(apk, -262969152);
      Map<Integer, byte[]> contentDigests = new ArrayMap<>();
      CertificateFactory certFactory;
      try {
         certFactory = CertificateFactory.getInstance("X.509");
      } catch (CertificateException e) {
         throw new RuntimeException("Failed to obtain X.509 CertificateFactory", e);
      }

      ByteBuffer signers;
      int signerCount;
      V3SigningInfo result;
      try {
         signers = readLengthPrefixedBuffer(signingBlock.signatureBlock);
         signerCount = 0;
         result = null;
      } catch (IOException e) {
         throw new SecurityException("Failed to read list of signers", e);
      }

      while(signers.hasRemaining()) {
         try {
            result = verifySignerV3(readLengthPrefixedBuffer(signers), contentDigests, certFactory);
            // The count rises only after a successful verification, so a skipped signer does not
            // change the index reported in later errors.
            ++signerCount;
         } catch (V3UnsupportedException ignored) {
         } catch (IOException | BufferUnderflowException | SecurityException e) {
            throw new SecurityException("Failed to parse/verify signer #" + signerCount + " block", e);
         }
      }

      // result is non-null whenever signerCount is at least 1, since each successful verification
      // sets both.
      if (signerCount >= 1 && result != null) {
         if (signerCount != 1) {
            throw new SecurityException("APK Signature Scheme V3 only supports one signer: multiple signers found.");
         } else if (contentDigests.isEmpty()) {
            throw new SecurityException("No content digests found");
         } else {
            if (verifyIntegrity) {
               verifyContentDigests(contentDigests, apk, signingBlock);
            }

            if (contentDigests.containsKey(3)) {
               verifyVerityDigest(contentDigests.get(3), apk.length(), signingBlock);
            }

            return result;
         }
      } else {
         throw new SecurityException("No signers found");
      }
   }

   /**
    * Returns the v2 certificate chains after full verification, content digests included;
    * try-with-resources closes the file.
    */
   public static X509Certificate[][] getV2Certificates(String apkFile) throws ApkFormatException, SecurityException, IOException {
      try (RandomAccessFile apk = new RandomAccessFile(apkFile, "r")) {
         return verifyV2Signers(apk, true).certs;
      }
   }

   /**
    * Compares the certificates collected from apkPath with the host's signing certificates and
    * returns true only when ApkSignatureUtils.signaturesMatch does. Host signatures come from
    * cachedSignatures while still held, otherwise from PackageManager, which refreshes the cache.
    * Every failure returns false. The empty-path, missing-host-package and certificate-error cases
    * each report their own stage, while a collection failure returns false without a report.
    */
   public static boolean checkSignatureMatch(String apkPath) {
      if (TextUtils.isEmpty(apkPath)) {
         reportSignStage("3_fail_1");
         return false;
      } else {
         Signature[] pluginsSig;
         try {
            // Only the signatures array of the collected result is used; the second argument is
            // passed through unchanged.
            pluginsSig = ApkSignatureReader.collectCertificates(apkPath, 1).signatures;
         } catch (ApkSignatureException ignored) {
            return false;
         }

         WeakReference<Signature[]> reference = cachedSignatures;
         Signature[] hostSigs = null;
         if (reference != null) {
            hostSigs = reference.get();
         }

         if (hostSigs == null || hostSigs.length == 0) {
            Objects.requireNonNull(ReceiverRegistry.getInstance());

            try {
               PackageInfo pkgInfo = ContextHolder.context.getPackageManager().getPackageInfo(ContextHolder.context.getPackageName(), PackageManager.GET_SIGNATURES);
               hostSigs = pkgInfo.signatures;
               cachedSignatures = new WeakReference<>(hostSigs);
            } catch (PackageManager.NameNotFoundException e) {
               reportSignError("3_fail_2", e, (String)null);
               return false;
            }
         }

         try {
            return ApkSignatureUtils.signaturesMatch(hostSigs, pluginsSig);
         } catch (CertificateException e) {
            reportSignError("3_fail_3", e, (String)null);
            return false;
         }
      }
   }

   /**
    * Scans a v3 signer's additional attributes and verifies the one proof-of-rotation attribute if
    * present. Its records form a chain: each record after the first must be signed by the previous
    * record's certificate with the previous record's algorithm. No certificate may repeat, and the
    * last must equal the APK signing certificate, the first entry of signingCertificateHistory.
    * Attributes with other IDs are skipped. Returns the signer's certificates with the rotation
    * data, or with null when no such attribute exists.
    */
   public static V3SigningInfo verifyProofOfRotation(ByteBuffer signerBlock, List<X509Certificate> signingCertificateHistory, CertificateFactory certFactory) throws IOException {
      X509Certificate[] signingCertsArray = signingCertificateHistory.toArray(new X509Certificate[signingCertificateHistory.size()]);
      ProofOfRotation por = null;

      while(signerBlock.hasRemaining()) {
         ByteBuffer attr = readLengthPrefixedBuffer(signerBlock);
         if (attr.remaining() < 4) {
            throw new IOException("Remaining buffer too short to contain additional attribute ID. Remaining: " + attr.remaining());
         }

         // proof-of-rotation attribute id
         if (attr.getInt() != 1000370060) {
            continue;
         }

         // A second matching attribute is rejected, so at most one rotation record is accepted per
         // signer.
         if (por != null) {
            throw new SecurityException("Encountered multiple Proof-of-rotation records when verifying APK Signature Scheme v3 signature");
         }

         ArrayList<X509Certificate> signingCerts = new ArrayList<>();
         ArrayList<Integer> flagsList = new ArrayList<>();
         int certCount = 0;

         try {
            // A 4-byte field ahead of the records is read and discarded so the record loop starts
            // at the first record.
            attr.getInt();
            HashSet<X509Certificate> consumedCerts = new HashSet<>();
            X509Certificate lastCert = null;
            int lastSigAlgorithm = -1;

            while(attr.hasRemaining()) {
               ++certCount;
               ByteBuffer record = readLengthPrefixedBuffer(attr);
               // Record layout: length-prefixed signed data, flags, the algorithm this record's
               // certificate uses to sign the next record, and a length-prefixed signature made
               // with the previous certificate.
               ByteBuffer signedData = readLengthPrefixedBuffer(record);
               int flags = record.getInt();
               int sigAlgorithm = record.getInt();
               byte[] signature = readLengthPrefixedBytes(record);
               // The first record has no predecessor, so its signature is not checked; every later
               // one is verified over its signed data with the previous certificate's public key.
               if (lastCert != null) {
                  Pair<String, ? extends AlgorithmParameterSpec> sigAlgAndParams = getSignatureAlgorithmSpec(lastSigAlgorithm);
                  PublicKey publicKey = lastCert.getPublicKey();
                  java.security.Signature v = java.security.Signature.getInstance(sigAlgAndParams.first);
                  v.initVerify(publicKey);
                  if (sigAlgAndParams.second != null) {
                     v.setParameter((AlgorithmParameterSpec)sigAlgAndParams.second);
                  }

                  v.update(signedData);
                  if (!v.verify(signature)) {
                     throw new SecurityException("Unable to verify signature of certificate #" + certCount + " using " + sigAlgAndParams.first + " when verifying Proof-of-rotation record");
                  }
               }

               ((Buffer) signedData).rewind();
               // update consumed signedData, so the rewind above lets it be parsed: a
               // length-prefixed encoded certificate, then an algorithm ID that must equal the
               // previous record's.
               byte[] encodedCertificate = readLengthPrefixedBytes(signedData);
               int signedSigAlgorithm = signedData.getInt();
               if (lastCert != null && lastSigAlgorithm != signedSigAlgorithm) {
                  throw new SecurityException("Signing algorithm ID mismatch for certificate #" + certCount + " when verifying Proof-of-rotation record");
               }

               X509Certificate certificate = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(encodedCertificate));
               lastCert = new CertificateWrapper(certificate, encodedCertificate);
               // Duplicates are detected through CertificateWrapper's equality in a HashSet.
               if (consumedCerts.contains(lastCert)) {
                  throw new SecurityException("Encountered duplicate entries in Proof-of-rotation record at certificate #" + certCount + ".  All signing certificates should be unique");
               }

               consumedCerts.add(lastCert);
               signingCerts.add(lastCert);
               flagsList.add(flags);
               lastSigAlgorithm = sigAlgorithm;
            }
         } catch (IOException | BufferUnderflowException e) {
            throw new IOException("Failed to parse Proof-of-rotation record", e);
         } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | SignatureException e) {
            throw new SecurityException("Failed to verify signature over signed data for certificate #" + certCount + " when verifying Proof-of-rotation record", e);
         } catch (CertificateException e) {
            throw new SecurityException("Failed to decode certificate #" + certCount + " when verifying Proof-of-rotation record", e);
         }

         por = new ProofOfRotation(signingCerts, flagsList);

         try {
            if (signingCerts.size() > 0) {
               List<X509Certificate> fullCertificateHistory = por.certs;
               X509Certificate terminalPorCertificate = fullCertificateHistory.get(fullCertificateHistory.size() - 1);
               // Compares encoded bytes, so the chain's last certificate must be byte-identical to
               // the signing certificate; a record with no certificates skips this check.
               if (!Arrays.equals(terminalPorCertificate.getEncoded(), signingCertsArray[0].getEncoded())) {
                  throw new SecurityException("Terminal certificate in Proof-of-rotation record does not match APK signing certificate");
               }
            }
         } catch (CertificateEncodingException e) {
            throw new SecurityException("Failed to encode certificate when comparing Proof-of-rotation record and signing certificate", e);
         }
      }

      return new V3SigningInfo(signingCertsArray, por);
   }

   /**
    * Copies the zip entry named inDir + inEntry out of inZip into outDir, under fileName when
    * given and inEntry otherwise, overwriting any existing file. Returns false when inZip does not
    * exist or on any exception, which is printed. The zip file, entry stream and output file are
    * closed in finally.
    */
   public static boolean extractZipEntry(String inZip, String outDir, String inDir, String inEntry, String reserved, String fileName) {
      File file = new File(inZip);
      if (!file.exists()) {
         return false;
      }

      ZipFile zipFile = null;
      InputStream is = null;
      FileOutputStream os = null;

      try {
         zipFile = new ZipFile(file);
         is = zipFile.getInputStream(zipFile.getEntry(inDir + inEntry));
         String outName = fileName != null ? fileName : inEntry;
         File outputFile = new File(outDir, outName);
         os = new FileOutputStream(outputFile);

         byte[] buffer = new byte[4096];
         int count;
         while((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
         }

         return true;
      } catch (Exception e) {
         e.printStackTrace();
         e.toString();
         return false;
      } finally {
         if (zipFile != null) {
            try {
               zipFile.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         if (is != null) {
            try {
               is.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         if (os != null) {
            try {
               os.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Hides the soft keyboard for the window of context, which must be an Activity; any other
    * context, or a missing window, throws inside the try and is silently ignored.
    */
   public static void hideSoftKeyboard(Context context) {
      try {
         InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
         imm.hideSoftInputFromWindow(((Activity)context).getWindow().getDecorView().getWindowToken(), 0);
      } catch (Exception ignored) {
      }

   }

   /**
    * Installs a plugin APK in a fixed order, timing each step with CostWatcher. The version
    * directory is cleared first so no files from an earlier attempt remain. Signature and
    * permission checks run before anything is copied, and the native-library copy and class-loader
    * step read the installed copy. The source file is deleted last because optimizeDex may still
    * read it. Returns true only when every step succeeds; a step's PluginIOException is logged
    * once more here.
    */
   public static boolean installPlugin(File pluginApkFile, String pkgName, int version, String initClass) {
      try {
         String initClassNameForCheckCost = "install:" + pkgName;
         CostWatcher costWatcher = new CostWatcher("mira/install", "PluginInstaller", initClassNameForCheckCost);
         LogDispatcher.getInstance().dispatch(20000, pkgName, version, -1L, null, System.currentTimeMillis());
         String pluginRootPath = PluginFileUtils.getVersionDir(pkgName, version);
         deleteDirByPath(pluginRootPath);
         costWatcher.logLap("cleanDir");
         verifyPluginSignature(pluginApkFile, pkgName, version);
         costWatcher.logLap("checkSignature");
         Objects.requireNonNull(ReceiverRegistry.getInstance());
         costWatcher.logLap("checkMathHostAbi");
         checkPluginPermissions(pluginApkFile, pkgName, version);
         costWatcher.logLap("checkPermissions");
         copyApkToPluginDir(pluginApkFile, pkgName, version);
         costWatcher.logLap("copyApk");
         copySoLibs(pkgName, version);
         costWatcher.logLap("copySo");
         optimizeDex(pluginApkFile, pkgName, version, initClass);
         costWatcher.logLap("dexOpt");
         deleteTree(pluginApkFile);
         costWatcher.logLap("cleanPluginApk");
         // The success event carries the milliseconds elapsed since CostWatcher's start time and
         // pairs with event 20000 sent at the start.
         LogDispatcher.getInstance().dispatch(21000, pkgName, version, System.currentTimeMillis() - costWatcher.startTime, null, System.currentTimeMillis());
         costWatcher.logTotal("success");
         return true;
      } catch (PluginIOException e) {
         ErrorLogger.logError("mira/install", "PluginInstaller " + pkgName + " install failed.", e);
      } catch (Exception e) {
         ErrorLogger.logError("mira/install", "PluginInstaller " + pkgName + " install failed unknown error.", e);
         LogDispatcher.getInstance().log(22000, pkgName, version, e, System.currentTimeMillis());
      }

      return false;
   }

   public static final boolean isHttpUrl(String $this$isHttpUrl) {
      String lower = $this$isHttpUrl != null ? $this$isHttpUrl.toLowerCase() : null;
      return lower != null && (lower.startsWith("http://") || lower.startsWith("https://"));
   }

   public static boolean isCollectionEmpty(Collection<?> collection) {
      return collection == null || collection.isEmpty();
   }

   /**
    * Joins the supported ABIs with # and lowercases them. Any x86 entry makes the result false
    * even when ARM ABIs are also listed; otherwise it is true when any entry contains arm.
    * Examples: arm64-v8a with armeabi-v7a gives true, x86_64 with arm64-v8a gives false, and an
    * empty list gives false.
    */
   public static boolean isArmDevice() {
      StringBuilder abis = new StringBuilder();

      for (String s : Build.SUPPORTED_ABIS) {
         abis.append(s).append('#');
      }

      String abisStr = abis.toString().toLowerCase(Locale.getDefault());
      if (!TextUtils.isEmpty(abisStr)) {
         if (abisStr.contains("x86")) {
            return false;
         } else {
            return abisStr.contains("arm");
         }
      } else {
         return false;
      }
   }

   /**
    * Clears one cache field of a Resources-like object by reflection and returns whether a
    * clearing path ran. The field is looked up on the object's class, then on Resources. Below
    * Android M, a color state list cache is cleared as a LongSparseArray; other caches go through
    * Resources' drawable-cache clearing methods or Map.clear. From M, the cache's class and
    * superclasses are searched for onConfigurationChange(int), called with -1, which sets every
    * bit of the argument. Any failure returns false.
    */
   @TargetApi(16)
   @SuppressLint({"NewApi"})
   public static boolean clearResourceCache(Object configToApply, String fieldName) {
      try {
         Field cachesField = FieldUtils.findField(configToApply.getClass(), fieldName);
         if (cachesField == null) {
            cachesField = FieldUtils.findField(Resources.class, fieldName);
         }

         Object caches = cachesField.get(configToApply);
         Class<?> cachesClass = cachesField.getType();
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if ("mColorStateListCache".equals(fieldName)) {
               if (caches instanceof LongSparseArray) {
                  ((LongSparseArray)caches).clear();
                  return true;
               }
            } else {
               Method token;
               // isAssignableFrom asks whether the field's declared type can hold an ArrayMap, so
               // a field declared as Map also takes this branch.
               if (cachesClass.isAssignableFrom(ArrayMap.class)) {
                  token = MethodUtils.findMethod(Resources.class, "clearDrawableCachesLocked", ArrayMap.class, Integer.TYPE);
                  token.invoke(configToApply, caches, -1);
                  return true;
               }

               if (cachesClass.isAssignableFrom(LongSparseArray.class)) {
                  token = MethodUtils.findMethod(Resources.class, "clearDrawableCacheLocked", LongSparseArray.class, Integer.TYPE);
                  token.invoke(configToApply, caches, -1);
                  return true;
               }

               if (caches instanceof Map) {
                  ((Map)caches).clear();
                  return true;
               }
            }
         } else {
            // A failure on one class is ignored and the search moves up to the superclass; the
            // first successful call ends it.
            for(; cachesClass != null; cachesClass = cachesClass.getSuperclass()) {
               try {
                  Method onConfigurationChangeMethod = MethodUtils.findMethod(cachesClass, "onConfigurationChange", Integer.TYPE);
                  onConfigurationChangeMethod.invoke(caches, -1);
                  return true;
               } catch (Throwable ignored) {
               }
            }
         }
      } catch (Throwable ignored) {
      }

      return false;
   }

   public static final Image createImageFromPath(String $this$createImageFromPath) {
      Image image = new Image();
      if ($this$createImageFromPath.startsWith("http")) {
         image.url = $this$createImageFromPath;
      } else if ($this$createImageFromPath.startsWith("content://")) {
         image.local_uri = $this$createImageFromPath;
      } else if ($this$createImageFromPath.startsWith("file://")) {
         image.local_uri = $this$createImageFromPath;
      } else {
         image.local_uri = "file://" + $this$createImageFromPath;
      }

      return image;
   }

   /**
    * Returns the file's MD5 as 32 lowercase hex characters, reading in 1 KiB blocks. An empty path
    * and any error both give an empty string, so callers cannot tell them apart; the stream is
    * closed in finally.
    */
   public static String getFileMd5(String filePath) {
      if (TextUtils.isEmpty(filePath)) {
         return "";
      } else {
         InputStream inputStream = null;

         try {
            inputStream = new FileInputStream(filePath);
            byte[] buf = new byte[1024];
            MessageDigest md = MessageDigest.getInstance("MD5");
            int len = 0;

            while (len != -1) {
               len = inputStream.read(buf);
               if (len > 0) {
                  md.update(buf, 0, len);
               }
            }

            return toHexString(md.digest());
         } catch (Exception e) {
            WebViewLogger.logDebug("calculate md5 error: " + e + " path: " + filePath);
            return "";
         } finally {
            if (inputStream != null) {
               try {
                  inputStream.close();
               } catch (Exception ignored) {
               }
            }

         }
      }
   }

   /**
    * Writes value into four bytes of result starting at offset, lowest byte first. Example:
    * 1,048,576 (0x100000) is written as 00 00 10 00. The caller must leave room up to offset + 3.
    */
   public static void writeIntLittleEndian(int value, byte[] result, int offset) {
      result[offset] = (byte)(value & 255);
      result[offset + 1] = (byte)(value >>> 8 & 255);
      result[offset + 2] = (byte)(value >>> 16 & 255);
      result[offset + 3] = (byte)(value >>> 24 & 255);
   }

   /**
    * Sends a sign-analysis monitor event whose category maps stage to 0. Every error, including
    * one from the reporter, is swallowed so reporting never changes the outcome of a verification.
    */
   public static void reportSignStage(String stage) {
      try {
         JSONObject category = new JSONObject();

         try {
            category.put(stage, "0");
         } catch (JSONException e) {
            e.printStackTrace();
         }

         ApmReporter.monitorEvent("mira_sign_analyze", category, (JSONObject)null, (JSONObject)null);
      } catch (Throwable ignored) {
      }
   }

   /**
    * Same event as reportSignStage, plus an extra object holding the exception's full stack trace
    * and the info text, each only when non-null; with both null no extra object is sent.
    */
   public static void reportSignError(String stage, Exception e, String info) {
      JSONObject extra = null;
      if (e != null || info != null) {
         extra = new JSONObject();
         JSONObject extraJson;
         if (e != null) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            extraJson = extra;

            try {
               extraJson.put("ext_exception", sw.toString());
            } catch (JSONException jsonError) {
               jsonError.printStackTrace();
            }
         }

         if (info != null) {
            extraJson = extra;

            try {
               extraJson.put("ext_info", info);
            } catch (JSONException jsonError) {
               jsonError.printStackTrace();
            }
         }
      }

      try {
         JSONObject category = new JSONObject();

         try {
            category.put(stage, "0");
         } catch (JSONException jsonError) {
            jsonError.printStackTrace();
         }

         ApmReporter.monitorEvent("mira_sign_analyze", category, (JSONObject)null, extra);
      } catch (Throwable ignored) {
      }

   }

   /**
    * Decides whether a background download may start and records the reason in shared prefs when
    * it may not. The Wi-Fi rule is skipped only when the ignore setting is on and either no
    * package is recorded, its classes.dex is absent, or the engine is inactive. Otherwise a
    * non-Wi-Fi network with a zero load count disables the download. A positive load count skips
    * the stability rule and is decremented. At zero, fewer app starts than the stable count
    * disables it. More than 100 MiB free is required.
    */
   public static boolean canStartBackgroundDownload(Context context) {
      String loadedPackageName = WebViewLoadContext.getInstance().getSharedPrefs().getDecompressMd5();
      boolean ignoreWifi;
      if (SettingsManager.getInstance().getBoolean("sdk_enable_background_download_ignore_wifitype", false)) {
         if (!TextUtils.isEmpty(loadedPackageName)) {
            ignoreWifi = !((new File(getDexPath(loadedPackageName))).exists() && WebViewLoadContext.isTtWebViewEngine());
         } else {
            ignoreWifi = true;
         }
      } else {
         ignoreWifi = false;
      }

      if (!ignoreWifi) {
         HttpClient checker = NetworkTypeProvider.provider;
         NetworkInfo info = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
         // Type 1 is ConnectivityManager.TYPE_WIFI; no active network counts as not Wi-Fi.
         boolean isWifi = info != null && info.getType() == 1;
         if (!isWifi) {
            WebViewLoadContext.getInstance();
            // A positive load count lets a non-Wi-Fi network through.
            if (WebViewLoadContext.loadCount.get() == 0) {
               WebViewLoadContext.getInstance().getSharedPrefs().setDownloadStatus(BridgeLog.DISABLED_BY_NO_WIFI);
               return false;
            }
         }
      }

      DownloadEnvFlag wifiFlag = DownloadEnvFlag.HasDownloadEnv_wifi_enable;
      StringBuffer traceBuffer = LoadTraceSupport.traceBuffer;
      WebViewLoadContext.getInstance();
      // Every call reaching here with a positive count decrements it, so repeated calls use up the
      // bypass one at a time.
      if (WebViewLoadContext.loadCount.get() > 0) {
         WebViewLoadContext.getInstance();
         WebViewLoadContext.loadCount.getAndDecrement();
      } else {
         WebViewLoadContext loadContext = WebViewLoadContext.getInstance();
         Objects.requireNonNull(loadContext);
         boolean notStable;
         try {
            // A stable count of 0 or less turns this rule off. Example: a count of 3 with 2
            // recorded starts disables the download. An error reading either value is logged and
            // treated as stable.
            int stableTimes = SettingsManager.getInstance().getInt("sdk_stable_times_for_app_start", 0);
            notStable = stableTimes > 0 && loadContext.getSharedPrefs().getAppStartTimes() < stableTimes;
         } catch (Throwable e) {
            WebViewLogger.logInfo("Error happened: " + e);
            notStable = false;
         }

         if (notStable) {
            WebViewLoadContext.getInstance().getSharedPrefs().setDownloadStatus(BridgeLog.DISABLED_BY_APP_NOT_STABLE);
            return false;
         }
      }

      // require more than 100 MB free on the data partition
      if (Environment.getDataDirectory().getFreeSpace() / 1024L / 1024L <= 100L) {
         WebViewLoadContext.getInstance().getSharedPrefs().setDownloadStatus(BridgeLog.DISABLED_BY_NO_MEMORY);
         return false;
      }

      DownloadEnvFlag memoryFlag = DownloadEnvFlag.HasDownloadEnv_memory_enable;
      return true;
   }

   /**
    * Clears cached resource objects of a Resources instance. It empties the TypedArray pool by
    * acquiring until null, then switches to the mResourcesImpl object when
    * TraceUtils.isApiAbove23() is true. Under that object's mAccessLock it clears the drawable,
    * color drawable and color state list caches. Animator caches are added when
    * TraceUtils.isApi23OrLater() is true, and two more caches for two vendor ResourcesEx class
    * names. Each step ignores its own failures.
    */
   public static void clearResourcesCaches(Object resources_impl) {
      try {
         Object mTypedArrayPool = FieldUtils.findField(Resources.class, "mTypedArrayPool").get(resources_impl);
         Method m_TypedArrayPool_acquire = MethodUtils.findMethod(mTypedArrayPool.getClass(), "acquire");

         while(m_TypedArrayPool_acquire.invoke(mTypedArrayPool) != null) {
         }
      } catch (Throwable ignored) {
      }

      if (TraceUtils.isApiAbove23()) {
         try {
            resources_impl = FieldUtils.findField(Resources.class, "mResourcesImpl").get(resources_impl);
         } catch (Throwable ignored) {
         }
      }

      Object mAccessLock = null;

      try {
         mAccessLock = FieldUtils.findField(resources_impl.getClass(), "mAccessLock").get(resources_impl);
      } catch (Throwable ignored) {
      }

      if (mAccessLock == null) {
         // Without an mAccessLock field, the ResourcesManager class object serves as the monitor,
         // so such calls still serialize with one another.
         mAccessLock = ResourcesManager.class;
      }

      synchronized(mAccessLock) {
         clearResourceCache(resources_impl, "mDrawableCache");
         clearResourceCache(resources_impl, "mColorDrawableCache");
         clearResourceCache(resources_impl, "mColorStateListCache");
         if (TraceUtils.isApi23OrLater()) {
            clearResourceCache(resources_impl, "mAnimatorCache");
            clearResourceCache(resources_impl, "mStateListAnimatorCache");
         }

         if (!resources_impl.getClass().getName().equals("com.huawei.android.content.res.ResourcesEx") && !resources_impl.getClass().getName().equals("android.content.res.ResourcesEx")) {
            return;
         }

         clearResourceCache(resources_impl, "mCacheColorInfoList");
         clearResourceCache(resources_impl, "mDrawableCacheEx");
      }

   }

   /**
    * Reads one int and requires it to equal expectedType, reporting both values in hex otherwise;
    * the reader has advanced four bytes either way.
    */
   public static final void checkChunkType(ChunkReader dataSource, int expectedType) throws IOException {
      int actualType = dataSource.readInt();
      if (actualType != expectedType) {
         throw new IOException("Expected chunk of type 0x" + Integer.toHexString(expectedType) + ", read 0x" + Integer.toHexString(actualType) + ".");
      }
   }

   /**
    * Copies a length-prefixed value into a new array and advances buffer. A negative or too-large
    * length throws IOException, while fewer than 4 bytes for the length throw
    * BufferUnderflowException from getInt.
    */
   public static byte[] readLengthPrefixedBytes(ByteBuffer buffer) throws IOException {
      int arrayLength = buffer.getInt();
      if (arrayLength < 0) {
         throw new IOException("Negative length");
      } else if (arrayLength > buffer.remaining()) {
         throw new IOException("Underflow while reading length-prefixed value. Length: " + arrayLength + ", available: " + buffer.remaining());
      } else {
         byte[] resArray = new byte[arrayLength];
         buffer.get(resArray);
         return resArray;
      }
   }

   /**
    * Checks the 40-byte verity digest: bytes 0 to 31 are the root hash and bytes 32 to 39 a
    * little-endian file size, which must equal the APK size minus the signing block's length.
    * Example: a 10,000,000-byte file whose block spans 9,000,000 to 9,008,192 must record
    * 9,991,808. Returns a copy of the root hash.
    */
   public static byte[] verifyVerityDigest(byte[] verityDigest, long fileSize, SigningBlockInfo signingBlockInfo) throws SecurityException {
      if (verityDigest.length != 40) {
         throw new SecurityException("Verity digest size is wrong: " + verityDigest.length);
      } else {
         ByteBuffer buffer = ByteBuffer.wrap(verityDigest).order(ByteOrder.LITTLE_ENDIAN);
         ((Buffer) buffer).position(32);
         long signedFileSize = buffer.getLong();
         long expectedVerityFileSize = fileSize - (signingBlockInfo.centralDirOffset - signingBlockInfo.apkSigningBlockOffset);
         if (signedFileSize != expectedVerityFileSize) {
            throw new SecurityException("APK content size did not verify");
         } else {
            return Arrays.copyOfRange(verityDigest, 0, 32);
         }
      }
   }

   /**
    * Checks APK contents against the signed digests. Keys 1 and 2 are verified together by
    * rehashing the file in chunks through verifyApkDigests. Key 3 compares the verity root hash
    * with one built by VerityUtils. At least one check must run, so a map holding only other keys
    * fails; an empty map fails at once. Any mismatch throws SecurityException.
    */
   public static void verifyContentDigests(Map<Integer, byte[]> expectedContentDigests, RandomAccessFile apk, SigningBlockInfo signingBlock) throws SecurityException {
      if (expectedContentDigests.isEmpty()) {
         throw new SecurityException("No digests provided");
      } else {
         boolean success = false;
         Map<Integer, byte[]> apkDigests = new ArrayMap<>();
         if (expectedContentDigests.containsKey(1)) {
            apkDigests.put(1, expectedContentDigests.get(1));
         }

         if (expectedContentDigests.containsKey(2)) {
            apkDigests.put(2, expectedContentDigests.get(2));
         }

         if (!apkDigests.isEmpty()) {
            try {
               FileDescriptor ufd = apk.getFD();
               verifyApkDigests(apkDigests, ufd, signingBlock);
               success = true;
            } catch (IOException e) {
               throw new SecurityException("Cannot get FD", e);
            }
         }

         if (expectedContentDigests.containsKey(3)) {
            byte[] dg = expectedContentDigests.get(3);
            try {
               byte[] verityRootHash = verifyVerityDigest(dg, apk.length(), signingBlock);
               byte[] rootHash = VerityUtils.generateVerityTree(apk, signingBlock, new ChunkDigestSink()).rootHash;
               if (!Arrays.equals(verityRootHash, rootHash)) {
                  throw new SecurityException("APK verity digest of contents did not verify");
               }

               success = true;
            } catch (DigestException | IOException | NoSuchAlgorithmException ne) {
               throw new SecurityException("Error during verification", ne);
            }
         }

         if (!success) {
            throw new SecurityException("No known digest exists for integrity check");
         }
      }
   }

   /**
    * Recomputes the chunked digests over three signed regions: the bytes before the signing block,
    * the central directory, and the end-of-central-directory record. In that record the central
    * directory offset is replaced by the signing block's offset. The signing block itself is never
    * hashed. Each computed digest is compared in constant time with the expected digest for the
    * same algorithm.
    */
   public static void verifyApkDigests(Map<Integer, byte[]> expectedContentDigests, FileDescriptor fd, SigningBlockInfo signingBlockInfo) throws SecurityException {
      FileDescriptorSection beforeCentralDir = new FileDescriptorSection(fd, 0L, signingBlockInfo.apkSigningBlockOffset);
      FileDescriptorSection centralDir = new FileDescriptorSection(fd, signingBlockInfo.centralDirOffset, signingBlockInfo.eocdOffset - signingBlockInfo.centralDirOffset);
      ByteBuffer eocd = signingBlockInfo.eocd.duplicate();
      eocd.order(ByteOrder.LITTLE_ENDIAN);
      long apkSigningBlockOffset = signingBlockInfo.apkSigningBlockOffset;
      checkLittleEndian(eocd);
      // 16 is the offset of the central directory offset field within the record, the same offset
      // findSigningBlock reads.
      int offsetToCdOffset = 4 + 2 + 2 + 2 + 2 + 4;
      int eocdCdOffsetFieldPosition = eocd.position() + offsetToCdOffset;
      // The offset must fit the unsigned 32-bit field it is written into.
      if (apkSigningBlockOffset >= 0L && apkSigningBlockOffset <= 4294967295L) {
         // the EOCD is digested as if the central directory started at the signing block
         eocd.putInt(eocd.position() + eocdCdOffsetFieldPosition, (int)apkSigningBlockOffset);
         ApkSection zipEocd = new VerityHeaderSection(eocd);
         // Algorithm IDs follow the map's iteration order, and the computed digests are matched
         // back by the same index.
         int[] digestAlgorithms = new int[expectedContentDigests.size()];
         int index = 0;

         for (Integer digestAlgorithm : expectedContentDigests.keySet()) {
            digestAlgorithms[index] = digestAlgorithm;
            ++index;
         }

         byte[][] computedContentDigests;
         try {
            computedContentDigests = computeContentDigests(digestAlgorithms, new ApkSection[]{beforeCentralDir, centralDir, zipEocd});
         } catch (DigestException e) {
            throw new SecurityException("Failed to compute digest(s) of contents", e);
         }

         for (int i = 0; i < digestAlgorithms.length; ++i) {
            int digestAlgorithm = digestAlgorithms[i];
            byte[] expectedDigest = expectedContentDigests.get(digestAlgorithm);
            byte[] computedDigest = computedContentDigests[i];
            if (!MessageDigest.isEqual(expectedDigest, computedDigest)) {
               throw new SecurityException(getDigestAlgorithmName(digestAlgorithm) + " digest of contents did not verify");
            }
         }

      } else {
         throw new IllegalArgumentException("uint32 value of out range: " + apkSigningBlockOffset);
      }
   }

   /**
    * Verifies one v2 signer block, made of length-prefixed signed data, signatures and public key.
    * It keeps the strongest supported signature, verifies it over the whole signed data, then
    * parses the signed data as digests, certificates and additional attributes. The digest list
    * must name the same algorithms in the same order as the signatures. The first certificate's
    * key must equal the public key. The chosen digest is merged into contentDigests and must match
    * any earlier signer's. Returns the certificate chain.
    */
   public static X509Certificate[] verifySignerV2(ByteBuffer signerBlock, Map<Integer, byte[]> contentDigests, CertificateFactory certFactory) throws SecurityException, IOException {
      ByteBuffer signedData = readLengthPrefixedBuffer(signerBlock);
      ByteBuffer signatures = readLengthPrefixedBuffer(signerBlock);
      byte[] publicKeyBytes = readLengthPrefixedBytes(signerBlock);
      List<Integer> signaturesSigAlgorithms = new ArrayList<>();
      byte[] contentDigest = null;
      int signatureAlgorithm = -1;
      int signatureCount = 0;
      byte[] signatureBytes = null;

      while (signatures.hasRemaining()) {
         ++signatureCount;
         try {
            ByteBuffer signature = readLengthPrefixedBuffer(signatures);
            if (signature.remaining() < 8) {
               throw new SecurityException("Signature record too short");
            }

            int sigAlgorithm = signature.getInt();
            signaturesSigAlgorithms.add(sigAlgorithm);
            boolean supported;
            switch (sigAlgorithm) {
               case 257:
               case 258:
               case 259:
               case 260:
               case 513:
               case 514:
               case 769:
               case 1057:
               case 1059:
               case 1061:
                  supported = true;
                  break;
               default:
                  supported = false;
                  break;
            }

            // Unsupported IDs are skipped, and a later signature replaces the kept one only when
            // strictly stronger. Example: 259, 258, 513 in that order keep 258, since 258 beats
            // 259 and 513 ranks below 258.
            if (!supported || signatureAlgorithm != -1 && compareSignatureAlgorithms(sigAlgorithm, signatureAlgorithm) <= 0) {
               continue;
            }

            signatureBytes = readLengthPrefixedBytes(signature);
            signatureAlgorithm = sigAlgorithm;
         } catch (IOException | BufferUnderflowException e) {
            throw new SecurityException("Failed to parse signature record #" + signatureCount, e);
         }
      }

      if (signatureAlgorithm == -1) {
         if (signatureCount == 0) {
            throw new SecurityException("No signatures found");
         } else {
            throw new SecurityException("No supported signatures found");
         }
      } else {
         String keyAlgorithm = getSignatureKeyAlgorithm(signatureAlgorithm);
         Pair<String, ? extends AlgorithmParameterSpec> sigAlgAndParams = getSignatureAlgorithmSpec(signatureAlgorithm);
         String jcaSignatureAlgorithm = sigAlgAndParams.first;
         AlgorithmParameterSpec jcaSignatureAlgorithmParams = (AlgorithmParameterSpec)sigAlgAndParams.second;

         boolean sigVerified;
         try {
            // The public key is decoded from its X.509 encoding with the key family of the chosen
            // algorithm.
            PublicKey publicKey = KeyFactory.getInstance(keyAlgorithm).generatePublic(new X509EncodedKeySpec(publicKeyBytes));
            java.security.Signature sig = java.security.Signature.getInstance(jcaSignatureAlgorithm);
            sig.initVerify(publicKey);
            if (jcaSignatureAlgorithmParams != null) {
               sig.setParameter(jcaSignatureAlgorithmParams);
            }

            sig.update(signedData);
            sigVerified = sig.verify(signatureBytes);
         } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | InvalidAlgorithmParameterException | SignatureException e) {
            throw new SecurityException("Failed to verify " + jcaSignatureAlgorithm + " signature", e);
         }

         if (!sigVerified) {
            throw new SecurityException(jcaSignatureAlgorithm + " signature did not verify");
         } else {
            ((Buffer) signedData).clear();
            // clear() above resets the consumed signedData to its start so its fields can be read
            // in order.
            ByteBuffer digests = readLengthPrefixedBuffer(signedData);
            List<Integer> digestsSigAlgorithms = new ArrayList<>();
            int digestCount = 0;

            while(digests.hasRemaining()) {
               ++digestCount;

               try {
                  ByteBuffer digest = readLengthPrefixedBuffer(digests);
                  if (digest.remaining() < 8) {
                     throw new IOException("Record too short");
                  }

                  int sigAlgorithm = digest.getInt();
                  digestsSigAlgorithms.add(sigAlgorithm);
                  if (sigAlgorithm == signatureAlgorithm) {
                     contentDigest = readLengthPrefixedBytes(digest);
                  }
               } catch (IOException | BufferUnderflowException e) {
                  throw new IOException("Failed to parse digest record #" + digestCount, e);
               }
            }

            // List equality checks order and count, so a reordered or partial digest list is
            // rejected.
            if (signaturesSigAlgorithms.equals(digestsSigAlgorithms)) {
               int contentDigestAlgorithm = getContentDigestAlgorithm(signatureAlgorithm);
               // put stores this digest before the comparison, keyed by content digest algorithm,
               // so signers whose algorithms share a digest must agree.
               byte[] previousSignerDigest = contentDigests.put(contentDigestAlgorithm, contentDigest);
               if (previousSignerDigest != null && !MessageDigest.isEqual(previousSignerDigest, contentDigest)) {
                  throw new SecurityException(getDigestAlgorithmName(contentDigestAlgorithm) + " contents digest does not match the digest specified by a preceding signer");
               } else {
                  ByteBuffer certificates = readLengthPrefixedBuffer(signedData);
                  List<X509Certificate> certs = new ArrayList<>();
                  int certificateCount = 0;

                  while(certificates.hasRemaining()) {
                     ++certificateCount;
                     byte[] encodedCert = readLengthPrefixedBytes(certificates);

                     X509Certificate x509Certificate;
                     try {
                        x509Certificate = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(encodedCert));
                     } catch (CertificateException e) {
                        throw new SecurityException("Failed to decode certificate #" + certificateCount, e);
                     }

                     certs.add(new CertificateWrapper(x509Certificate, encodedCert));
                  }

                  if (certs.isEmpty()) {
                     throw new SecurityException("No certificates listed");
                  } else if (!Arrays.equals(publicKeyBytes, certs.get(0).getPublicKey().getEncoded())) {
                     throw new SecurityException("Public key mismatch between certificate and signature record");
                  } else {
                     ByteBuffer additionalAttributes = readLengthPrefixedBuffer(signedData);

                     while(additionalAttributes.hasRemaining()) {
                        ByteBuffer attribute = readLengthPrefixedBuffer(additionalAttributes);
                        if (attribute.remaining() < 4) {
                           throw new IOException("Remaining buffer too short to contain additional attribute ID. Remaining: " + attribute.remaining());
                        }

                        // stripping protection attribute
                        if (attribute.getInt() != -1091571699) {
                           continue;
                        }

                        if (attribute.remaining() < 4) {
                           throw new IOException("V2 Signature Scheme Stripping Protection Attribute  value too small. Expected 4 bytes, but found " + attribute.remaining());
                        }

                        // An attribute with the checked ID whose value is 3 is rejected with the
                        // message below; other values and other attributes pass.
                        if (attribute.getInt() == 3) {
                           throw new SecurityException("V2 signature indicates APK is signed using APK Signature Scheme v3, but none was found. Signature stripped?");
                        }
                     }

                     return certs.toArray(new X509Certificate[certs.size()]);
                  }
               }
            } else {
               throw new SecurityException("Signature algorithms don't match between digests and signatures records");
            }
         }
      }
   }

   /**
    * Verifies one v3 signer block with the signature, digest and certificate rules of
    * verifySignerV2, plus SDK bounds. The unsigned minimum and maximum SDK follow the signed data.
    * If this device is outside them, V3UnsupportedException lets verifyV3Signers skip the signer
    * before any cryptographic work. The signed data repeats both bounds, which must match, and
    * ends with the attribute list handed to verifyProofOfRotation.
    */
   public static V3SigningInfo verifySignerV3(ByteBuffer signerBlock, Map<Integer, byte[]> contentDigests, CertificateFactory certFactory) throws SecurityException, IOException, V3UnsupportedException {
      ByteBuffer signedData = readLengthPrefixedBuffer(signerBlock);
      int signerMinSdkVersion = signerBlock.getInt();
      int signerMaxSdkVersion = signerBlock.getInt();
      if (Build.VERSION.SDK_INT < signerMinSdkVersion || Build.VERSION.SDK_INT > signerMaxSdkVersion) {
         throw new V3UnsupportedException("Signer not supported by this platform version. This platform: " + Build.VERSION.SDK_INT + ", signer minSdkVersion: " + signerMinSdkVersion + ", maxSdkVersion: " + signerMaxSdkVersion);
      }
      ByteBuffer signatures = readLengthPrefixedBuffer(signerBlock);
      byte[] publicKeyBytes = readLengthPrefixedBytes(signerBlock);
      List<Integer> signaturesSigAlgorithms = new ArrayList<>();
      int signatureAlgorithm = -1;
      int signatureCount = 0;
      byte[] signatureBytes = null;

      while (signatures.hasRemaining()) {
         ++signatureCount;
         try {
            ByteBuffer signature = readLengthPrefixedBuffer(signatures);
            if (signature.remaining() < 8) {
               throw new SecurityException("Signature record too short");
            }

            int sigAlgorithm = signature.getInt();
            signaturesSigAlgorithms.add(sigAlgorithm);
            boolean supported;
            switch (sigAlgorithm) {
               case 257:
               case 258:
               case 259:
               case 260:
               case 513:
               case 514:
               case 769:
               case 1057:
               case 1059:
               case 1061:
                  supported = true;
                  break;
               default:
                  supported = false;
                  break;
            }

            if (!supported || signatureAlgorithm != -1 && compareSignatureAlgorithms(sigAlgorithm, signatureAlgorithm) <= 0) {
               continue;
            }

            signatureBytes = readLengthPrefixedBytes(signature);
            signatureAlgorithm = sigAlgorithm;
         } catch (IOException | BufferUnderflowException e) {
            throw new SecurityException("Failed to parse signature record #" + signatureCount, e);
         }
      }

      if (signatureAlgorithm == -1) {
         if (signatureCount == 0) {
            throw new SecurityException("No signatures found");
         } else {
            throw new SecurityException("No supported signatures found");
         }
      } else {
         String keyAlgorithm = getSignatureKeyAlgorithm(signatureAlgorithm);
         Pair<String, ? extends AlgorithmParameterSpec> sigAlgAndParams = getSignatureAlgorithmSpec(signatureAlgorithm);
         String jcaSignatureAlgorithm = sigAlgAndParams.first;
         AlgorithmParameterSpec jcaSignatureAlgorithmParams = (AlgorithmParameterSpec)sigAlgAndParams.second;
         boolean sigVerified;
         try {
            PublicKey publicKey = KeyFactory.getInstance(keyAlgorithm).generatePublic(new X509EncodedKeySpec(publicKeyBytes));
            java.security.Signature sig = java.security.Signature.getInstance(jcaSignatureAlgorithm);
            sig.initVerify(publicKey);
            if (jcaSignatureAlgorithmParams != null) {
               sig.setParameter(jcaSignatureAlgorithmParams);
            }

            sig.update(signedData);
            sigVerified = sig.verify(signatureBytes);
         } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | InvalidAlgorithmParameterException | SignatureException e) {
            throw new SecurityException("Failed to verify " + jcaSignatureAlgorithm + " signature", e);
         }

         if (!sigVerified) {
            throw new SecurityException(jcaSignatureAlgorithm + " signature did not verify");
         } else {
            ((Buffer) signedData).clear();
            ByteBuffer digests = readLengthPrefixedBuffer(signedData);
            List<Integer> digestsSigAlgorithms = new ArrayList<>();
            byte[] contentDigest = null;
            int digestCount = 0;

            while(digests.hasRemaining()) {
               ++digestCount;

               try {
                  ByteBuffer digest = readLengthPrefixedBuffer(digests);
                  if (digest.remaining() < 8) {
                     throw new IOException("Record too short");
                  }

                  int sigAlgorithm = digest.getInt();
                  digestsSigAlgorithms.add(sigAlgorithm);
                  if (sigAlgorithm == signatureAlgorithm) {
                     contentDigest = readLengthPrefixedBytes(digest);
                  }
               } catch (IOException | BufferUnderflowException e) {
                  throw new IOException("Failed to parse digest record #" + digestCount, e);
               }
            }

            if (signaturesSigAlgorithms.equals(digestsSigAlgorithms)) {
               int contentDigestAlgorithm = getContentDigestAlgorithm(signatureAlgorithm);
               byte[] previousSignerDigest = contentDigests.put(contentDigestAlgorithm, contentDigest);
               if (previousSignerDigest != null && !MessageDigest.isEqual(previousSignerDigest, contentDigest)) {
                  throw new SecurityException(getDigestAlgorithmName(contentDigestAlgorithm) + " contents digest does not match the digest specified by a preceding signer");
               } else {
                  ByteBuffer certificates = readLengthPrefixedBuffer(signedData);
                  List<X509Certificate> certs = new ArrayList<>();
                  int certificateCount = 0;

                  while(certificates.hasRemaining()) {
                     ++certificateCount;
                     byte[] encodedCert = readLengthPrefixedBytes(certificates);

                     X509Certificate x509Certificate;
                     try {
                        x509Certificate = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(encodedCert));
                     } catch (CertificateException e) {
                        throw new SecurityException("Failed to decode certificate #" + certificateCount, e);
                     }

                     certs.add(new CertificateWrapper(x509Certificate, encodedCert));
                  }

                  if (certs.isEmpty()) {
                     throw new SecurityException("No certificates listed");
                  } else if (!Arrays.equals(publicKeyBytes, certs.get(0).getPublicKey().getEncoded())) {
                     throw new SecurityException("Public key mismatch between certificate and signature record");
                  } else {
                     int signedMinSdkVersion = signedData.getInt();
                     if (signedMinSdkVersion != signerMinSdkVersion) {
                        throw new SecurityException("minSdkVersion mismatch between signed and unsigned in v3 signer block.");
                     } else {
                        int signedMaxSdkVersion = signedData.getInt();
                        if (signedMaxSdkVersion != signerMaxSdkVersion) {
                           throw new SecurityException("maxSdkVersion mismatch between signed and unsigned in v3 signer block.");
                        } else {
                           // The signer's certificates become the history whose first entry the
                           // rotation chain's last certificate must equal.
                           ByteBuffer rotationAttr = readLengthPrefixedBuffer(signedData);
                           return verifyProofOfRotation(rotationAttr, certs, certFactory);
                        }
                     }
                  }
               }
            } else {
               throw new SecurityException("Signature algorithms don't match between digests and signatures records");
            }
         }
      }
   }

   public static final void show(View $this$show) {
      $this$show.setVisibility(View.VISIBLE);
   }

   public static final String toFlagString(boolean value) {
      return value ? "1" : "0";
   }
}
