/*
 * Shared mutable state in static fields, so every reader in the process sees the same level
 * bounds, current level and tuning numbers. Only the three level fields have setters, and nothing
 * here checks that min ≤ current ≤ max.
 */
package media.abr;

public class AbrSettings {
    public static int minLevel = 1;

    public static int maxLevel = 2;

    public static int currentLevel = 0;

    public static float upgradeThreshold = 9;

    public static float downgradeRatio = 0.9f;

    public static float bufferFactor = 2f;

    public static float speed = 1;

    public static int mode;

    public static void setMaxLevel(int level) {
        maxLevel = level;
    }

    public static void setCurrentLevel(int level) {
        currentLevel = level;
    }
    public static void setMinLevel(int level) {
        minLevel = level;
    }
}
