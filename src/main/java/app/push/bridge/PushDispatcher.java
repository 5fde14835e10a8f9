/*
 * Takes a context, a PushBody and an int message id in one call.
 */
package app.push.bridge;

import android.content.Context;

import com.bytedance.push.PushBody;

public interface PushDispatcher {
    
    void dispatch(Context context, PushBody pushBody, int pushMessageId);
}
