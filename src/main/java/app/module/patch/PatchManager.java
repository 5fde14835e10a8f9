/*
 * Applies a list of patch descriptions. applyFetchInfos compares the new list with currentInfos,
 * clears the redirect fields of classes whose patches were dropped, and carries over patched state
 * for patches that remain. It then stores the list, builds a new RobustPatchManager engine with a
 * 60-second downloader, and starts it. If the previous engine's executor is still running, the
 * list goes into a PatchRequest and is reposted to the main-looper handler after 3 seconds;
 * handleMsg feeds it back in, so the call repeats until that executor is idle. applyFetchInfos is
 * synchronized, so only one call at a time changes currentInfos and engine.
 */
package app.module.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchExecutor;
import com.meituan.robust.PatchedClassInfo;

import app.patch.model.PatchInfo;
import app.patch.store.PatchStore;
import app.reflect.FieldUtils;
import app.reflect.TraceUtils;
import app.network.util.NetworkUtils;
import app.timing.ErrorLogger;
import j.g.w.patch.AbstractDownloader;
import j.g.w.patch.PatchBase;
import j.g.w.patch.PatchHolder;
import j.g.w.patch.RobustPatchManager;
import app.net.BaseMessageHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PatchManager implements WeakHandler.IHandler {
    public Context context;
    /**
     * Replaced on each successful apply; its executor's running flag decides whether a new list
     * must wait.
     */
    public volatile RobustPatchManager engine;
    public final WeakHandler handler;
    public static volatile PatchManager instance;
    public static final Object lock = new Object();
    /**
     * The list applied last, matched against the next list with equals.
     */
    public List<PatchInfo> currentInfos = new ArrayList<>();

    public static class PatchRequest {
        public List<PatchInfo> fetchInfos;

        public PatchRequest() {
        }
    }

    public PatchManager(Context context) {
        this.context = context;
        this.handler = new WeakHandler(Looper.getMainLooper(), this);
    }

    /**
     * Loads each patched class by its trimmed name through PatchExecutor's class loader. It sets
     * to null the first field the class itself declares with type ChangeQuickRedirect. A class
     * that fails to load or write is caught and skipped.
     */
    public final void applyPatchInfo(PatchInfo patchInfo) {
        List<PatchedClassInfo> list = patchInfo.patchedClasses;
        if (!NetworkUtils.isEmptyCollection(list)) {
            for (PatchedClassInfo patchedClassInfo : list) {
                try {
                    String str = patchedClassInfo.patchedClassName;
                    Class<?> loadClass = PatchExecutor.class.getClassLoader().loadClass(str.trim());
                    for (Field field : loadClass.getDeclaredFields()) {
                        if (TextUtils.equals(field.getType().getCanonicalName(), ChangeQuickRedirect.class.getCanonicalName()) && TextUtils.equals(field.getDeclaringClass().getCanonicalName(), loadClass.getCanonicalName())) {
                            Map<String, Field> map = FieldUtils.FIELD_CACHE;
                            TraceUtils.requireNonNull(field, "The field must not be null");
                            // A null target writes the field as a static field.
                            FieldUtils.writeField(field, (Object) null, (Object) null);
                            break;
                        }
                    }
                } catch (Throwable unused) {
                }
            }
        }
    }

    /**
     * A null list is dropped without retry, while an empty list clears every current patch.
     */
    public final synchronized void applyFetchInfos(List<PatchInfo> list) {
        if (list == null) {
            return;
        }
        // A patch task is still running: try again later
        if (this.engine != null && this.engine.executor.running) {
            // Code 1000 matches handleMsg. Each deferred call posts its own message, and none
            // replaces an earlier one.
            Message obtainMessage = this.handler.obtainMessage(1000);
            PatchRequest patchRequest = new PatchRequest();
            patchRequest.fetchInfos = list;
            obtainMessage.obj = patchRequest;
            this.handler.sendMessageDelayed(obtainMessage, 3000);
            return;
        }
        ErrorLogger.logError("saveu", "start patch, newFetchInfos=" + list, null);
        try {
            // Example: current [A,B] and new [B,C]: A's classes are cleared, B is kept, C is new.
            for (PatchInfo patchInfo : this.currentInfos) {
                if (!list.contains(patchInfo)) {
                    applyPatchInfo(patchInfo);
                }
            }
            // Continuing the example, the new B takes patched and patchedClasses from the old B,
            // so a later removal can still clear its classes; C keeps its own values.
            for (PatchInfo patchInfo2 : list) {
                for (PatchInfo next : this.currentInfos) {
                    if (patchInfo2.equals(next)) {
                        patchInfo2.patched = next.patched;
                        patchInfo2.patchedClasses = next.patchedClasses;
                    }
                }
            }
            // Only a change from a non-empty to an empty list clears patch_key; commit writes
            // synchronously.
            if (!NetworkUtils.isEmptyCollection(this.currentInfos) && NetworkUtils.isEmptyCollection(list)) {
                SharedPreferences.Editor edit = this.context.getSharedPreferences("ies_patch", Context.MODE_PRIVATE).edit();
                edit.putString("patch_key", "");
                edit.commit();
            }
            // Set before the engine is built, so a failure below still leaves this list recorded,
            // because the catch does not restore the old one.
            this.currentInfos = list;
            PatchStore.savePatchList(this.context, list);
            RobustPatchManager.Builder builder = new RobustPatchManager.Builder(this.context);
            builder.patchBase = new PatchBase() {
            };
            // Each download call uses 60000 ms connect and read timeouts and retries on failure.
            builder.downloader = new AbstractDownloader() {
                @Override
                public BaseMessageHandler createCall() {
                    BaseMessageHandler.Builder newBuilder = new BaseMessageHandler.Builder();
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    newBuilder.connectTimeout(60000, timeUnit);
                    newBuilder.readTimeout(60000, timeUnit);
                    newBuilder.retryOnFailure = true;
                    return new BaseMessageHandler(newBuilder);
                }
            };
            builder.patchHolder = new PatchHolder() {
            };
            builder.callback = null;
            this.engine = new RobustPatchManager(builder, null);
            this.engine.executor.start();
            ErrorLogger.logError("saveu", "patch succeed. newFetchInfos=" + list, null);
        } catch (Throwable th) {
            ErrorLogger.logError("saveu", "patch failed. newFetchInfos=" + list, th);
        }
    }

    /**
     * Runs on the main looper and re-enters applyFetchInfos, which may defer the same list again;
     * instanceof already rules out null.
     */
    @Override
    public void handleMsg(Message message) {
        PatchRequest patchRequest;
        if (message.what == 1000) {
            Object obj = message.obj;
            if ((obj instanceof PatchRequest) && (patchRequest = (PatchRequest) obj) != null) {
                applyFetchInfos(patchRequest.fetchInfos);
            }
        }
    }
}
