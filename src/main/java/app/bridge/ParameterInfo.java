/*
 * Describes one parameter by position, type, name, default value and optional flag.
 */
package app.bridge;

public class ParameterInfo {
    public Object defaultValue;
    public int index;
    public String name;
    public boolean optional = false;
    public Class<?> type;

    public ParameterInfo(int index, Class<?> type, String name, Object defaultValue, boolean optional) {
        this.index = index;
        this.type = type;
        this.name = name;
        this.defaultValue = defaultValue;
        this.optional = optional;
    }

    /**
     * Only the index is set; type, name and defaultValue stay null, and optional stays false.
     */
    public ParameterInfo(int index) {
        this.index = index;
    }
}
