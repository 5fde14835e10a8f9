/*
 * Reads the bundled asset lynxLocalModule.json as UTF-8 text and parses it with GsonConverter into
 * a LynxCardInfo. It then publishes the result, paired with a new BaseResp, in the static
 * LynxModuleProvider.lynxModules. It runs as a shared singleton Runnable. Any failure, including a
 * checked IO error from opening or reading the asset, leaves run through sneakyThrow.
 */
package app.lynx.loader;

import android.content.Context;

import com.bytedance.android.pi.network.entity.BaseResp;
import com.bytedance.android.pi.party.bean.lynx.LynxCardInfo;
import com.bytedance.android.pi.party.bean.lynx.LynxMoudleList;

import app.download.progress.GsonConverter;
import app.hybrid.monitor.util.CommonUtils;
import app.io.StreamUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class LynxLocalModuleLoader implements Runnable {
    public static final LynxLocalModuleLoader INSTANCE = new LynxLocalModuleLoader();

    @Override
    public final void run() {
        try {
            BaseResp baseResp = new BaseResp();
            Context context = CommonUtils.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext()");
            Intrinsics.checkNotNullParameter(context, "context");
            InputStream open = context.getAssets().open("lynxLocalModule.json");
            Intrinsics.checkNotNullExpressionValue(open, "context.assets.open(\"lynxLocalModule.json\")");
            Charset charset = Charsets.UTF_8;
            InputStreamReader inputReader = new InputStreamReader(open, charset);
            BufferedReader reader;
            // An InputStreamReader is never a BufferedReader, so the else branch always runs and
            // wraps it with an 8192-char buffer.
            if ((Object) inputReader instanceof BufferedReader) {
                reader = (BufferedReader) (Object) inputReader;
            } else {
                reader = new BufferedReader(inputReader, 8192);
            }
            String text;
            // If reading throws, the reader is closed with that exception passed to closeFinally
            // and the exception is rethrown; on success it is closed with null.
            try {
                text = StreamUtils.readText(reader);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    StreamUtils.closeFinally(reader, e);
                }
            }
            StreamUtils.closeFinally(reader, null);
            GsonConverter converter = GsonConverter.INSTANCE;
            LynxCardInfo data = GsonConverter.fromJson(text, LynxCardInfo.class);
            // Replaces any earlier list. Because a failure leaves run before this line, a failed
            // run leaves the previous value in place.
            LynxModuleProvider.lynxModules = new LynxMoudleList(baseResp, data);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
