/*
 * Strategy that leaves the URL unchanged, returning the URI's string form synchronously under the
 * unknown strategy type.
 */
package app.dispatch;

import android.net.Uri;

public class PassThroughRule extends DispatchStrategy {

    public PassThroughRule() {
        super(StrategyType.UNKNOWN_DISPATCH_STRATEGY);
    }

    @Override
    public String rewrite(Uri uri) {
        return uri.toString();
    }

    @Override
    public boolean isAsync() {
        return false;
    }

}
