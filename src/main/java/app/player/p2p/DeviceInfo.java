package app.player.p2p;

/**
 * The process-wide P2P policy of the players: whether P2P delivery is on (mode 1), the switches
 * that let a long stall, an error or a long leave wait turn it off for later plays (flags[3],
 * flags[5], flags[2] while enabled is nonzero), the limits for those, and the time P2P was last
 * turned off that way. Players read and write it under the object's own lock.
 */
public final class DeviceInfo {
    public static final class Holder {
        public static final DeviceInfo INSTANCE = new DeviceInfo();
    }

    /** P2P mode: 1 keeps P2P delivery, anything else marks URLs with p2p=0. */
    public int mode;
    /** Nonzero when the policy's switches apply. */
    public int enabled;
    /** Switches by index: 2 leave wait, 3 stall, 5 error. */
    public final int[] flags = new int[8];
    /** Speed flags by index, as the speed probe set them. */
    public final int[] speedFlags = new int[4];
    public int probeSpeed;
    /** Plays started in this process. */
    public long playCount;
    /** Plays after which the speed flags apply. */
    public long threshold;
    /** A stall longer than this (ms) turns P2P off. */
    public long maxBufferMs;
    /** A leave wait longer than this (ms) turns P2P off; 0 or less never does. */
    public int maxLeaveWaitMs;
    /** Wall-clock time P2P was last turned off by the policy, or 0. */
    public long p2pBlockedAt;

    private DeviceInfo() {
    }

    public synchronized int getMode() {
        return mode;
    }

    public synchronized void setMode(int mode) {
        this.mode = mode;
    }

    /** True once a stall, an error or a leave wait has turned P2P off. */
    public synchronized boolean isP2pBlocked() {
        return p2pBlockedAt > 0;
    }
}
