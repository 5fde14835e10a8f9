package im.link;

/**
 * The IM layer's process-wide holder of message observers. ImDatabaseDao only needs the single
 * instance; the observer members its other users call are added with them.
 */
public class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();

    private ConfigHolder() {
    }

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }
}
