package im.link;

/**
 * Whether updated messages are queued for leak repair, from the IM settings store (ConfigProvider,
 * key "leak_msg_repair_enabled"); off by default.
 */
public class RepairSettings {

    public static final String KEY_LEAK_REPAIR_ENABLED = "leak_msg_repair_enabled";

    private static final RepairSettings INSTANCE = new RepairSettings();

    private RepairSettings() {
    }

    public static RepairSettings getInstance() {
        return INSTANCE;
    }

    public boolean isLeakRepairEnabled() {
        ConfigProvider.getInstance();
        return ConfigProvider.store.prefs.getBoolean(KEY_LEAK_REPAIR_ENABLED, false);
    }
}
