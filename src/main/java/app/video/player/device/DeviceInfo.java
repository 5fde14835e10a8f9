package app.video.player.device;

/**
 * The device's capability levels as the app rates them (SDK, device, memory, screen, GPU, RAM,
 * storage); the player's controller sets them from its options and the engine reads them when it
 * chooses decoders and qualities. 0 means not rated.
 */
public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public volatile int sdkLevel;
    public volatile int deviceLevel;
    public volatile int memoryLevel;
    public volatile int screenLevel;
    public volatile int gpuLevel;
    public volatile int ramLevel;
    public volatile int storageLevel;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }
}
