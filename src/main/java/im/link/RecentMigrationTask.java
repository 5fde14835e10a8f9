/*
 * Task that moves a CacheEntry into mode 1 using the recent-link config from ImContext. It only
 * logs when the entry is already in mode 1, the config is disabled, or baseIndexV2 is not
 * positive. Otherwise it checks each configured inbox, then stores the base index, switches the
 * mode, reports status 9 for every inbox and records a migration metric. run returns null on every
 * path.
 */
package im.link;

import app.util.CommonUtils;
import app.conversation.sync.MessageReporter;
import app.im.sdk.core.client.task.Task;
import im.session.base.ImContext;
import app.im.sdk.core.config.RecentLinkConfig;
import im.metrics.MetricsRecorder;

public class RecentMigrationTask implements Task {

    public final CacheEntry entry;

    public RecentMigrationTask(CacheEntry entry) {
        this.entry = entry;
    }

    @Override
    public Object run() {
        int mode = entry.getMode();
        RecentLinkConfig config = ImContext.getInstance().getConfig().recentConfig;
        LinkLog.logDebug("LinkModeManager migrateRecent, mode:" + mode + ", config:" + config);
        if (mode == 1) {
            LinkLog.logInfo("LinkModeManager migrateRecent pulled mix on recent mode!!!");
        } else if (config.enable == 0) {
            LinkLog.logDebug("LinkModeManager migrateRecent config mix");
        } else if (config.baseIndexV2 > 0) {
            int[] inboxes = ImUtils.getConfigIntArray();
            // every inbox needs a valid version and cmd index before migrating
            for (int inbox : inboxes) {
                long version = ConfigProvider.initConfig().getVersion(inbox);
                // The first inbox that fails returns early, so no entry flag, base index or mode
                // has been changed yet.
                if (version <= 0) {
                    LinkLog.logInfo("LinkModeManager migrateRecent version illegal, inbox:" + inbox + ", version:" + version);
                    return null;
                }
                long cmdIndex = ConfigProvider.initConfig().getCmdIndex(inbox);
                if (cmdIndex <= 0) {
                    LinkLog.logInfo("LinkModeManager migrateRecent cmd_index illegal, inbox:" + inbox + ", cmdIndex:" + cmdIndex);
                    return null;
                }
            }
            LinkLog.logDebug("LinkModeManager migrateRecent start to migrate");
            // migrating is true only while the steps below run; if one of them throws, it stays
            // set and migrated stays false.
            entry.migrating = true;
            long baseIndex = config.baseIndexV2;
            ConfigProvider.initConfig().setBaseIndex(baseIndex);
            entry.setMode(1);
            for (int inbox2 : inboxes) {
                MessageReporter.getInstance().updateStatus(inbox2, 9);
            }
            entry.migrated = true;
            entry.migrating = false;
            MetricsRecorder.recordMigration(1, config);
            LinkLog.logDebug("LinkModeManager migrateRecent migrate success");
        } else {
            LinkLog.logInfo(CommonUtils.newBuilderWithText("LinkModeManager migrateRecent baseIndexV2 invalid:").append(config.baseIndexV2).toString());
        }
        return null;
    }
}
