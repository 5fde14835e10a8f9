/*
 * Chooses, for each request, which CallFactory creates its Call: the shared MelveRenManager retry
 * interceptor when shouldUseMelveRen says so, otherwise the OkHttp client for the MelveRen
 * dependency's context.
 */
package j.g.w0.net;

import android.content.Context;

import com.bytedance.retrofit2.client.Request;
import com.bytedance.ttnet.TTNetInit;

import app.net.okhttp.Okhttp3Client;
import app.net.base.core.api.impl.event.dispatch.EventSender;
import app.runtime.PluginCompat;
import app.net.model.Call;
import app.net.model.CallFactory;
import app.melveren.MelveRenManager;
import app.net.melveren.config.TncEventListener;

import java.io.IOException;

public class MelveRenInterceptor implements CallFactory {

    @Override
    public Call newCall(Request request) throws IOException {
        request.getUrl();
        CallFactory client = null;
        // Each call goes either to the shared MelveRen retry interceptor or to the OkHttp client.
        if (MelveRenManager.shouldUseMelveRen()) {
            // The EventSender is looked up on every call but used only when the retry interceptor
            // is first created.
            EventSender eventSender = EventSender.forContext(TTNetInit.getMelveRenDepend()
                    .getContext());
            // The outer check skips locking once the instance exists; the inner check, under the
            // class lock, stops two racing callers from each creating one.
            if (MelveRenManager.RetryInterceptor.sInstance == null) {
                synchronized (MelveRenManager.RetryInterceptor.class) {
                    if (MelveRenManager.RetryInterceptor.sInstance == null) {
                        MelveRenManager.RetryInterceptor.sInstance = new MelveRenManager.RetryInterceptor(eventSender);
                    }
                }
            }
            client = MelveRenManager.RetryInterceptor.sInstance;
        } else {
            Context context = TTNetInit.getMelveRenDepend()
                    .getContext();
            client = Okhttp3Client.getInstance(context);
            // In the main process this path also sets the TncEventListener singleton as the OkHttp
            // event listener, on every such call.
            if (PluginCompat.isMainProcess(context)) {
                Okhttp3Client.eventListener = TncEventListener.getInstance();
            }
        }
        // Returns null instead of throwing when no client was obtained.
        return client != null ? client.newCall(request) : null;
    }
}
