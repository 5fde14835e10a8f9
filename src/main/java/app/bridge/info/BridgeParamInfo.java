/*
 * Describes one bridge method parameter: position, optional flag, name, type and a value.
 */
package app.bridge.info;

public class BridgeParamInfo {

    public int position;

    public boolean optional;

    public String name;

    public Class<?> type;

    public Object value;
}
