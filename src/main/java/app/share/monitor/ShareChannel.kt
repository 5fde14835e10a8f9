/*
 * Pairs share channels with the tag strings that ShareMonitor.mapChannelName returns.
 */
package app.share.monitor

enum class ShareChannel(val type: String) {
    ALL("all"),
    DOUYIN("douyin"),
    WX("wechat_message"),
    WX_TIMELINE("wechat_moment"),
    QQ("qq"),
    QZONE("qq_zone")
}
