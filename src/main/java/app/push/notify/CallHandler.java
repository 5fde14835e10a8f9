/*
 * Contract for handling a named call, turning argument Bundle data into a result Bundle.
 */
package app.push.notify;

import android.content.Context;
import android.os.Bundle;

public interface CallHandler {
    Bundle handle(Context context, String method, Bundle data, String preferencesType);
}
