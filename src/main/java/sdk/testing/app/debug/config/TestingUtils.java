package sdk.testing.app.debug.config;

/**
 * Switches of the testing build. In sync mode requests of the SDKs are expected to run on the
 * caller's thread; the switch is read from the system property debug.testing.sync_model.
 */
public class TestingUtils {

    private static volatile TestingUtils instance;

    public static TestingUtils getInstance() {
        if (instance == null) {
            synchronized (TestingUtils.class) {
                if (instance == null) {
                    instance = new TestingUtils();
                }
            }
        }
        return instance;
    }

    public boolean isSyncModel() {
        return Boolean.parseBoolean(System.getProperty("debug.testing.sync_model", "false"));
    }
}
