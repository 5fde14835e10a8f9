/*
 * Describes a bridge method: its reflected Method, its parameter descriptions and a call-mode
 * value.
 */
package app.bridge.info;

import java.lang.reflect.Method;

public class BridgeMethodInfo {

    public Method method;

    public BridgeParamInfo[] params;

    public BridgeCallMode owner;
}
