package lynx.gecko.manager

/**
 * Checks the oldest channel that markTemplateFailed queued again, bypassing the check interval.
 */
class RetryRunnable : Runnable {
    override fun run() {
        val manager = LynxGeckoXManager.getInstance()
        val channel = manager.pendingChannels.poll() ?: return
        manager.checkUpdateChannel(channel, true)
    }
}
