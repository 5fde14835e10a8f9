/*
 * Declares a single read-only Boolean, so an implementation may compute it afresh on each read.
 */
package app.stats.api

interface StatsSwitch {
    /**
     * 配置开关是否打开
     */
    val isSwitchOn: Boolean
}
