/*
 * Holds shared, mutable static default values for string and int fields.
 */
package j.g.h.device;

public class Defaults {

    public static String DEFAULT_STRING = "";

    public static int DEFAULT_INT = -1;

}
