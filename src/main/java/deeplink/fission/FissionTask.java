/*
 * Runs the intent path for a zlink_data value found by FissionDispatcher.handleIntent. It looks up
 * the registered "fission" policy, parses ug_code from the JSON, saves it as the invitation code,
 * then passes the whole JSON object to processFissionResult with no clip and empty text. The
 * policy must be a FissionHandler or the cast throws; a missing matcher or policy skips
 * everything.
 */
package deeplink.fission;

import android.text.TextUtils;

import app.deeplink3.ClipboardMatcher;
import app.deeplink3.DeepLinkClipboardPolicy;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class FissionTask implements Runnable {
    public final FissionDispatcher owner;
    public final String text;

    public FissionTask(FissionDispatcher owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        FissionDispatcher fissionDispatcher = this.owner;
        String zlinkData = this.text;
        Objects.requireNonNull(fissionDispatcher);
        if (!TextUtils.isEmpty(zlinkData)) {
            ClipboardMatcher matcher = ClipboardMatcher.ClipboardMatcherHolder.instance;
            if (matcher != null) {
                DeepLinkClipboardPolicy policy = matcher.getHandler("fission");
                if (policy != null) {
                    FissionHandler handler = (FissionHandler) policy;
                    String ugCode = handler.parseUgCode(zlinkData);
                    handler.saveInvitationCode(ugCode);
                    // Saving runs before this check because saveInvitationCode already ignores
                    // empty codes. Invalid JSON never reaches here, since parseUgCode then returns
                    // null.
                    if (!TextUtils.isEmpty(ugCode)) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(zlinkData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonObject = null;
                        }
                        fissionDispatcher.processFissionResult(null, "", jsonObject);
                    }
                }
            }
        }
    }
}
