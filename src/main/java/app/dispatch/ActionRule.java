/*
 * Base for rules that act on a URL: parse hands subclasses a one-slot Boolean list as an
 * out-parameter, then copies slot 0 into passThrough; dispatch writes its result URL into slot 0
 * of the caller's list.
 */
package app.dispatch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class ActionRule extends DispatchRule {

    @Override
    public boolean parse(JSONObject detail, String defaultService, long defaultTime) {
        List<Boolean> passThrough = new ArrayList<>();
        passThrough.add(0, false);
        boolean result = parseDetails(detail, passThrough, defaultService, defaultTime);
        this.passThrough = passThrough.get(0);
        return result;
    }

    public abstract boolean parseDetails(JSONObject detail, List<Boolean> passThrough, String defaultService, long defaultTime);

    public abstract DispatchResult dispatch(String sourceURL, List<String> passThroughUrl);

    public abstract int getDispatchType();

    public boolean passThrough;
}
