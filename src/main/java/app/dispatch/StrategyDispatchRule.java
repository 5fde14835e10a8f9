/*
 * Dispatch rule that, on parse, picks a URL rewrite strategy from a numeric code and, on dispatch,
 * rewrites a matching URL through it. Codes outside 0 to 5 fail parse, and any valid code other
 * than the static host one falls back to an unchanged-URL strategy.
 */
package app.dispatch;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

public class StrategyDispatchRule extends ActionRule {
    @Override
    public boolean parseDetails(JSONObject detail, List<Boolean> passThrough, String defaultService, long defaultTime) {
        parseGroups(detail);
        String str = detail.optString("service_name");
        if (!TextUtils.isEmpty(str)) {
            serviceName = str;
        }
        int dispatchStrategy = detail.optInt("dispatch_strategy", 0);
        JSONObject strategyInfo = detail.optJSONObject("strategy_info");
        if (dispatchStrategy < 0 || dispatchStrategy > 5) {
            strategy = null;
            return false;
        }
        DispatchStrategy.StrategyType strategyType = DispatchStrategy.StrategyType.values()[dispatchStrategy];
        // ordinal 1 selects the static host mapping
        if (strategyType.ordinal() == 1) {
            strategy = new StaticHostDispatch(strategyInfo);
        } else {
            strategy = new PassThroughRule();
        }
        // The pass-through flag mirrors the strategy's isAsync, which is false for both strategies
        // built here.
        passThrough.set(0, strategy.isAsync());
        return true;
    }

    @Override
    public DispatchResult dispatch(String sourceURL, List<String> passThroughUrl) {
        DispatchResult result = DispatchResult.DISPATCH_NONE;
        Uri uri = Uri.parse(sourceURL);
        // A URL without a host, a failed match or a missing strategy returns DISPATCH_NONE and
        // leaves the caller's list untouched.
        if (uri.getHost() == null) {
            return result;
        }

        if (!matches2(uri)) {
            return result;
        }

        if (strategy == null) {
            return result;
        }
        result = DispatchResult.DISPATCH_HIT;
        String url = strategy.rewrite(uri);
        // On a hit slot 0 receives the outcome whether rewritten or not, so the list must already
        // hold one element.
        if (!sourceURL.equals(url)) {
            passThroughUrl.set(0, url);
        } else {
            passThroughUrl.set(0, sourceURL);
        }
        return result;
    }

    @Override
    public int getDispatchType() {
        return strategy.type.ordinal();
    }

    public DispatchStrategy strategy;
}
