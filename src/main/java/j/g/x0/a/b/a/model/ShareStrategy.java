package j.g.x0.a.b.a.model;

/**
 * How a share is delivered to its channel: the channel's SDK (NORMAL), the system share sheet aimed
 * at the channel's app (component), a copied text token, an image carrying the token, a saved
 * video, or the component share with the QR-code image.
 */
public enum ShareStrategy {
    NORMAL("normal"),
    SHARE_WITH_COMPONENT("component"),
    SHARE_WITH_TOKEN("token"),
    SHARE_WITH_IMAGE_TOKEN("image_token"),
    SHARE_WITH_VIDEO("video"),
    SHARE_WITH_COMPONET_OPTIMIZE("component_optimize");

    private final String strategyStr;

    ShareStrategy(String strategyStr) {
        this.strategyStr = strategyStr;
    }

    /**
     * The name logged as share_type; null counts as NORMAL.
     */
    public static String getStrategyStr(ShareStrategy strategy) {
        return strategy == null ? NORMAL.strategyStr : strategy.strategyStr;
    }
}
