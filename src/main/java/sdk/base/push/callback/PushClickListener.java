package sdk.base.push.callback;

import android.content.Context;

import org.json.JSONObject;

import app.push.callback.PushCallback;
import com.bytedance.push.PushBody;

/**
 * Told when the user taps a push; the result, when not null, is reported with the click.
 */
public interface PushClickListener extends PushCallback {
    JSONObject onClickPush(Context context, int from, PushBody body);
}
