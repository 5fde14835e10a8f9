package im.link;

/**
 * How the IM layer takes pushed new messages, from the IM settings store (ConfigProvider, key
 * "push_mode"): mode 1 saves command messages apart from chat messages and leaves the inbox
 * countdown of stranger messages alone; any other mode (0 by default) starts the inbox countdown
 * for stranger messages.
 */
public class PushConfig {

    public static final String KEY_PUSH_MODE = "push_mode";

    private static final PushConfig INSTANCE = new PushConfig();

    private PushConfig() {
    }

    public static PushConfig getInstance() {
        return INSTANCE;
    }

    public int getPushMode() {
        ConfigProvider.getInstance();
        return ConfigProvider.store.prefs.getInt(KEY_PUSH_MODE, 0);
    }
}
