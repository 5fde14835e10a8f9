/*
 * Speed bands from POOR to EXCELLENT, plus UNKNOWN for when no estimate exists yet.
 */
package app.network;

public enum NetworkQuality {
    POOR, MODERATE, GOOD, EXCELLENT, UNKNOWN
}
