package app.player;

/**
 * Video quality levels, lowest first. The five concrete levels form the ladder that
 * getAllResolutions() returns; Auto lets the engine choose, Undefine means none was set.
 * toString(0) gives the definition label a source is listed under.
 */
public enum Resolution {
    Standard(0, "360p"),
    High(1, "480p"),
    H_High(2, "540p"),
    SuperHigh(3, "720p"),
    ExtremelyHigh(4, "1080p"),
    Auto(5, "auto"),
    Undefine(-1, "undefine");

    private static final Resolution[] LADDER = {Standard, High, H_High, SuperHigh, ExtremelyHigh};

    private final int index;
    private final String label;

    Resolution(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    /** Type 0 is the definition label ("720p"); any other type gives the level's name. */
    public String toString(int type) {
        return type == 0 ? label : name();
    }

    /** The concrete levels, lowest first (a new array each call). */
    public static Resolution[] getAllResolutions() {
        return LADDER.clone();
    }

    /** The level with this index, or null when no level has it. */
    public static Resolution valueOf(int index) {
        for (Resolution r : values()) {
            if (r.index == index) {
                return r;
            }
        }
        return null;
    }
}
