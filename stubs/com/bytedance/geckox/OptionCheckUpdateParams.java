// Stand-in for the per-check options of the Gecko resource client (com.bytedance.geckox, not
// served by any registry): how one check-update run behaves.
package com.bytedance.geckox;

public class OptionCheckUpdateParams {
    /** Whether a failed package download is retried with the next url of the package. */
    public boolean enableDownloadAutoRetry = true;

    public boolean isEnableDownloadAutoRetry() {
        return enableDownloadAutoRetry;
    }

    /** Priority of the channels of this run (1 normal, 2 high): higher runs its downloads first. */
    public int channelUpdatePriority = 1;

    public int getChannelUpdatePriority() {
        return channelUpdatePriority;
    }
}
