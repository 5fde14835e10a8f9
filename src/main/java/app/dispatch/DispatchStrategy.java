package app.dispatch;

import android.net.Uri;

/**
 * How a dispatch rule rewrites a matched URL. The rule's "dispatch_strategy" value (0..5) is the
 * ordinal of the type.
 */
public abstract class DispatchStrategy {

    /**
     * Ordinal 1 maps hosts statically (StaticHostDispatch); every other type passes the URL
     * through unchanged (PassThroughRule). Ordinals 2..5 are accepted by the rule parser but have
     * no rewriting of their own.
     */
    public enum StrategyType {
        UNKNOWN_DISPATCH_STRATEGY,
        STATIC_DISPATCH_STRATEGY,
        RESERVED_DISPATCH_STRATEGY_2,
        RESERVED_DISPATCH_STRATEGY_3,
        RESERVED_DISPATCH_STRATEGY_4,
        RESERVED_DISPATCH_STRATEGY_5
    }

    public final StrategyType type;

    public DispatchStrategy(StrategyType type) {
        this.type = type;
    }

    /** The URL that {@code uri} is sent to instead. */
    public abstract String rewrite(Uri uri);

    /** Whether the rewritten URL is passed through asynchronously. */
    public abstract boolean isAsync();
}
