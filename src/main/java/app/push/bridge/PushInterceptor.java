/*
 * Two boolean checks taking a context, an int push style and a PushBody; PushHandler extends it.
 */
package app.push.bridge;

import android.content.Context;

import com.bytedance.push.PushBody;

public interface PushInterceptor {
    boolean shouldIntercept(Context context, int pushStyle, PushBody pushBody);

    boolean shouldSuppress(Context context, int pushStyle, PushBody pushBody);
}
